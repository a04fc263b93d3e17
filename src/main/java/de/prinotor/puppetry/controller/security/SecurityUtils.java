package de.prinotor.puppetry.controller.security;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Checks the security preconditions that a part of the simulator needs before it runs, one flag
 * each; a part names the flags it needs.
 */
public final class SecurityUtils
{
	/**
	 * The BouncyCastle provider is registered, as Starter registers it: the connector's TLS and
	 * card cryptography use it.
	 */
	public static final int BOUNCY_CASTLE_PROVIDER = 0x1;

	private SecurityUtils()
	{
	}

	/**
	 * @throws IllegalStateException when a precondition of the flags is not met
	 */
	public static void check(int preconditions)
	{
		if ((preconditions & BOUNCY_CASTLE_PROVIDER) != 0 && Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
		{
			throw new IllegalStateException("Der BouncyCastle-Provider ist nicht registriert.");
		}
	}
}
