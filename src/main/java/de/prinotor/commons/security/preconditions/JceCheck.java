package de.prinotor.commons.security.preconditions;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * Checks that the Java installation allows unlimited-strength cryptography (the Java
 * Cryptography Extension policy), as 256-bit AES keys need.
 */
public final class JceCheck {

	private JceCheck() {
	}

	/**
	 * @throws IllegalStateException when AES keys of 256 bits are not allowed
	 */
	public static void verify() {
		try {
			if (Cipher.getMaxAllowedKeyLength("AES") < 256) {
				throw new IllegalStateException("The Java Cryptography Extension with unlimited strength is not installed.");
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("AES is not available.", e);
		}
	}
}
