package de.prinotor.puppetry.controller.security;

import de.prinotor.commons.crypt.keystore.KeyStoreContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Collections;

/**
 * Writes key stores in the format the configuration keeps them in: PKCS#12 bytes.
 */
public enum KeyStoreSerializer
{
	/**
	 * No constants: the enum only holds static methods and cannot be instantiated.
	 */
	;

	/**
	 * Copies every entry of the container's key store into a PKCS#12 key store protected with the
	 * container's password and returns its bytes.
	 */
	public static byte[] serialize(KeyStoreContainer keyStoreContainer) throws KeyStoreException
	{
		final KeyStore source = keyStoreContainer.getKeyStore();
		final char[] password = keyStoreContainer.getPassword();
		try
		{
			final KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
			pkcs12.load(null, null);
			for (String alias : Collections.list(source.aliases()))
			{
				if (source.isKeyEntry(alias))
				{
					final Key key = source.getKey(alias, password);
					pkcs12.setKeyEntry(alias, key, password, source.getCertificateChain(alias));
				}
				else
				{
					pkcs12.setCertificateEntry(alias, source.getCertificate(alias));
				}
			}
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			pkcs12.store(out, password);
			return out.toByteArray();
		}
		catch (IOException | GeneralSecurityException e)
		{
			throw new KeyStoreException("Could not serialize key store: " + e.getMessage(), e);
		}
	}
}
