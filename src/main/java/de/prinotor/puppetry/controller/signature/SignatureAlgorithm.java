/*
 * Signature operations over already prepared input, one constant per scheme, each overriding sign.
 * PKCS#1 v1.5 runs a JCE RSA cipher with the private key over the bytes it gets. PSS builds a
 * Bouncy Castle PSS signer around a 32-byte hash, and ECDSA only throws. None of them hashes the
 * caller's data itself.
 */
package de.prinotor.puppetry.controller.signature;

import de.prinotor.commons.annotation.spec.SpecReference;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.jcajce.provider.util.DigestFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SpecReference(
		document = "gemSpec_COS",
		section = "Tabelle 270: AlgorithmIdentifier f\u00fcr Integrit\u00e4t und Authentizit\u00e4t"
)
public enum SignatureAlgorithm
{
	SIGN_PKCS1_V1_5
	{
		@Override
		public byte[] sign(byte[] aDataToCompute, PrivateKey key) 
		{
			try
			{
				// Non-RSA keys are rejected; this SecurityException is not in the catch list and
				// leaves the method as it is.
				if ( ! (key instanceof RSAPrivateKey))
				{
					throw new SecurityException("Could not sign data. Key is not supported");
				}
				final Cipher signer = Cipher.getInstance("RSA/NONE/PKCS1Padding");
				// Encrypting with the private key performs the RSA private-key operation, so the
				// input is expected to be the DigestInfo built by SignatureUtil.buildDigestInput.
				signer.init(Cipher.ENCRYPT_MODE, key);
				signer.update(aDataToCompute);
				return signer.doFinal();
			}
			catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e)
			{
				logger.error("Unable to compute digital signature. Reason: {}", e);
				throw new SecurityException("Unable to compute digital signature", e);
			}
		}
	},
	SIGN_PSS
	{
		@Override
		public byte[] sign(byte[] aDataToCompute, PrivateKey key)
		{
			try
			{
				if ( ! (key instanceof RSAPrivateKey))
				{
					throw new SecurityException("Could not sign data. Key is not supported");
				}
				final Digest digest = DigestFactory.getDigest("SHA-256");
				// The buffering digest passes the given hash through unchanged as the message hash
				// on its first output and hashes with SHA-256 on its second, while the plain
				// SHA-256 digest drives the mask generation.
				final Digest bufferDigest = new BufferingDigest(digest);
				// Salt length 32 bytes and trailer byte 0xBC.
				final PSSSigner signer = new PSSSigner(new RSABlindedEngine(), bufferDigest, digest, 32, (byte) 0xBC);
				signer.init(true, toRsaKeyParameters((RSAPrivateKey) key));
				signer.update(aDataToCompute, 0, aDataToCompute.length);
				return signer.generateSignature();
			}
			catch (DataLengthException | CryptoException e)
			{
				logger.error("Unable to compute digital signature. Reason: {}", e);
				throw new SecurityException("Unable to compute digital signature", e);
			}
		}
	},
	SIGN_ECDSA
	{ 
		@Override
		public byte[] sign(byte[] aDataToCompute, PrivateKey key)
		{
		  // Always throws, so requests resolved to ECDSA by SignatureUtil fail at signing time.
		  throw new UnsupportedOperationException("Could not sign data");
		}
	};

	private static final Logger logger = LoggerFactory.getLogger(SignatureAlgorithm.class);

	public byte[] sign(byte[] aDataToCompute, PrivateKey key)
	{
	  throw new UnsupportedOperationException("Could not sign data");
	}

	/**
	 * Uses the CRT components when the key provides them, otherwise only modulus and private
	 * exponent, marked as a private key by the true flag.
	 */
	static RSAKeyParameters toRsaKeyParameters(RSAPrivateKey key)
	{
		if (key instanceof RSAPrivateCrtKey)
		{
			RSAPrivateCrtKey prv = (RSAPrivateCrtKey) key;

			return new RSAPrivateCrtKeyParameters(prv.getModulus(),
					prv.getPublicExponent(),
					prv.getPrivateExponent(),
					prv.getPrimeP(),
					prv.getPrimeQ(),
					prv.getPrimeExponentP(),
					prv.getPrimeExponentQ(),
					prv.getCrtCoefficient());
		}

		return new RSAKeyParameters(true, key.getModulus(), key.getPrivateExponent());
	}
}
