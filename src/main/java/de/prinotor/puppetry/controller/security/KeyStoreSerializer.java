package de.prinotor.puppetry.controller.security;

import de.prinotor.commons.crypt.keystore.KeyStoreContainer;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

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
	 * Creates a truststore for a client system: a new RSA key pair with a self-signed certificate
	 * for the subject "CN=" + name, valid for five years, as the one key entry (alias name) of a
	 * PKCS#12 key store protected with {@link AuthenticationData#STORE_PASS}. The client system
	 * authenticates with the key and certificate; the connector trusts the certificate.
	 *
	 * @return the PKCS#12 bytes
	 */
	public static byte[] create(String name) throws KeyException, InvalidKeySpecException, NoSuchAlgorithmException,
			KeyStoreException, CertificateException, IOException
	{
		return create(name, name);
	}

	/**
	 * Creates the connector's own key store for TLS: as {@link #create(String)}, for the subject
	 * "CN=" + host ("CN=puppetry" for the wildcard address 0.0.0.0, the name TlsContextFactory
	 * expects), with the key entry under the alias "valid" that the connector's socket factory
	 * chooses.
	 */
	public static byte[] generateClientKeystore(String host) throws GeneralSecurityException, IOException
	{
		return create(commonName(host), "valid");
	}

	/**
	 * Creates the key store of the connector's LDAPS server: as {@link #create(String)}, for the
	 * subject "CN=" + host ("CN=puppetry" for the wildcard address 0.0.0.0).
	 */
	public static byte[] generateLdapKeystore(String host) throws GeneralSecurityException, IOException
	{
		return create(commonName(host));
	}

	private static String commonName(String host)
	{
		return "0.0.0.0".equals(host) ? "puppetry" : String.valueOf(host);
	}

	private static byte[] create(String name, String alias) throws KeyException, InvalidKeySpecException,
			NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException
	{
		final BouncyCastleProvider provider = new BouncyCastleProvider();
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", provider);
		generator.initialize(2048);
		final KeyPair keyPair = generator.generateKeyPair();

		final X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, name).build();
		final ZonedDateTime notBefore = ZonedDateTime.now();
		final X509CertificateHolder holder;
		try
		{
			holder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(System.currentTimeMillis()),
					Date.from(notBefore.toInstant()), Date.from(notBefore.plusYears(5).toInstant()), subject,
					keyPair.getPublic())
					.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(provider).build(keyPair.getPrivate()));
		}
		catch (OperatorCreationException e)
		{
			throw new KeyException("Could not sign the certificate: " + e.getMessage(), e);
		}
		final X509Certificate certificate = new JcaX509CertificateConverter().setProvider(provider).getCertificate(holder);

		final KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
		pkcs12.load(null, null);
		pkcs12.setKeyEntry(alias, keyPair.getPrivate(), AuthenticationData.STORE_PASS, new X509Certificate[] { certificate });
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		pkcs12.store(out, AuthenticationData.STORE_PASS);
		return out.toByteArray();
	}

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
