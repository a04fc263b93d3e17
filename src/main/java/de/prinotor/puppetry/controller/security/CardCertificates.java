package de.prinotor.puppetry.controller.security;

import de.prinotor.commons.annotation.marker.StaticUtility;
import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.commons.crypt.keystore.KeyStoreAccessor;
import de.prinotor.commons.crypt.keystore.KeyStoreEntry;
import de.prinotor.commons.crypt.keystore.builder.type.KeyStoreType;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.card.CardCertificate;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.Optional;

/**
 * Utility class for operations on the certificates of cards.
 */
@StaticUtility
public enum CardCertificates
{
	/**
	 * No constants: the enum only holds static methods and cannot be instantiated.
	 */
	;

	/**
	 * Selects the certificate profile matching a card and certificate reference.
	 * 
	 * @param card card.
	 * @param cre  certificate reference.
	 */
	public static CertificateProfile selectCertProfile(PluggedCard card, CertRefEnum cre)
			throws ConnectorException
	{
		CertificateProfile certProfile;
		// Switching on a null reference throws NullPointerException. On HBAX cards, C_SIG yields
		// the same HP_QES profile as C_QES.
		switch (cre)
		{
			case C_AUT:
				certProfile = card.isHBAX() ? CertificateProfile.HP_AUT : CertificateProfile.SMC_AUT;
				break;
			case C_ENC:
				certProfile = card.isHBAX() ? CertificateProfile.HP_ENC : CertificateProfile.SMC_ENC;
				break;
			case C_SIG:
				certProfile = card.isHBAX() ? CertificateProfile.HP_QES : CertificateProfile.SMC_OSIG;
				break;
			case C_QES:
				// Only HBAX cards have C_QES; every other card fails with E4149.
				if (card.isHBAX())
				{
					certProfile = CertificateProfile.HP_QES;
				}
				else
				{
					throw new ConnectorException(ConError.E4149_INVALID_CERT_REFERENCE,
							"Es wurde kein C_QES in der gesteckten Karte gefunden");
				}
				break;
			default:
				throw new ConnectorException(ConError.E4149_INVALID_CERT_REFERENCE);
		}
		return certProfile;
	}

	/**
	 * Offers the certificate configured for a subject of a {@link PluggedCard}, either from the
	 * configured certificate bytes or from the configured keystore. If none is configured for the
	 * certificate reference, an empty optional is returned.
	 * 
	 * @param card plugged card
	 * @param cre  certificate reference
	 * @return certificate.
	 */
	public static Optional<CertificateConverter> getCertificate(PluggedCard card, CertRefEnum cre)
	{
		// Configured certificate bytes take precedence over a keystore. Parse failures throw
		// IllegalArgumentException rather than returning empty.
		if (card.getCard().getCertStore() != null)
		{
			Optional<CardCertificate> certConfig = card.getCard().getCertStore()
					.getCertificate(cre.value());
			if (certConfig.isPresent())
			{
				byte[] bCert = certConfig.get().getBytes();
				if (bCert != null)
				{
					try
					{
						return Optional.of(CertificateConverter.fromEncoded(bCert));
					}
					catch (CertificateException | IOException e)
					{
						throw new IllegalArgumentException("Could not parse the configured certificate of card [" + card.getCardHandle()
								+ " - " + cre.value() + "]!", e);
					}
				}
				// Reached only when no certificate bytes are configured.
				byte[] bKeystore = certConfig.get().getKeystore();
				if (bKeystore != null)
				{
					KeyStoreEntry key = loadKeystore(card, cre.value(), certConfig, bKeystore);
					// Only an entry fetched by alias can lack a certificate here; that case ends
					// in the empty result.
					if (key.getCertificate().isPresent())
					{
						try
						{
							return Optional.of(CertificateConverter.fromCertificate(key.getCertificate().get()));
						}
						catch (CertificateException | IOException e)
						{
							throw new IllegalArgumentException("Could not read the configured certificate of card [" + card.getCardHandle()
									+ " - " + cre.value() + "]!", e);
						}
					}
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * Returns for the subject of the plugged in card the private key configured for the provided
	 * certificate reference, or else the private key of the subject key pair.
	 */
	public static PrivateKey getPrivateKey(PluggedCard card, CertRefEnum cre)
	{
		if (card.getCard().getCertStore() != null)
		{
			Optional<CardCertificate> certConfig = card.getCard().getCertStore()
					.getCertificate(cre.value());
			if (certConfig.isPresent())
			{
				// Certificate bytes carry no key, so only a keystore can override the subject key
				// pair.
				byte[] bKeystore = certConfig.get().getKeystore();
				if (bKeystore != null)
				{
					KeyStoreEntry keyStoreEntry = loadKeystore(card, cre.value(), certConfig, bKeystore);
					if (keyStoreEntry.getPrivateKey().isPresent())
					{
						return keyStoreEntry.getPrivateKey().get();
					}
				}
			}
		}
		// Also reached when the keystore entry has no private key.
		return card.getCard().getSubjectKeyPair().getPrivate();
	}

	/**
	 * Offers the public key configured for a subject of a {@link PluggedCard}. If the
	 * certificate reference is available, the configured public key of the referenced certificate
	 * will be offered. If the certificate reference is not available a default public key will be
	 * offered.
	 * 
	 * @param card plugged card
	 * @param cre  certificate reference
	 * @return public key.
	 */
	public static PublicKey getPublicKey(PluggedCard card, CertRefEnum cre)
	{
		// Only the keystore certificate is consulted; configured certificate bytes are ignored
		// here.
		if (card.getCard().getCertStore() != null)
		{
			Optional<CardCertificate> certConfig = card.getCard().getCertStore()
					.getCertificate(cre.value());
			if (certConfig.isPresent())
			{
				byte[] bKeystore = certConfig.get().getKeystore();
				if (bKeystore != null)
				{
					KeyStoreEntry keyStoreEntry = loadKeystore(card, cre.value(), certConfig, bKeystore);
					if (keyStoreEntry.getCertificate().isPresent())
					{
						return keyStoreEntry.getCertificate().get().getPublicKey();
					}
				}
			}
		}
		return card.getCard().getSubjectKeyPair().getPublic();
	}

	/**
	 * Requires a present certConfig, since get() throws otherwise. Entry order: the configured
	 * alias, else a private key entry with a certificate, else any entry with a certificate, else
	 * IllegalArgumentException.
	 */
	public static KeyStoreEntry loadKeystore(PluggedCard card, String certRef,
			Optional<CardCertificate> certConfig, byte[] bKeystore)
	{
		String type = certConfig.get().getKeystoreType();
		KeyStoreType sktype;
		// A null or unrecognised type falls back to PKCS12; the match against JKS ignores case.
		if (type != null && type.equalsIgnoreCase(KeyStoreType.JKS.name()))
		{
			sktype = KeyStoreType.JKS;
		}
		else
		{
			sktype = KeyStoreType.PKCS12;
		}
		String store = certConfig.get().getPassword();
		// Without a configured password, the shared STORE_PASS is used.
		char[] pass = (store != null) ? store.toCharArray() : AuthenticationData.STORE_PASS;
		KeyStoreAccessor ks = KeyStoreAccessor.builder().data(bKeystore).type(sktype).password(pass);
		if (certConfig.get().getAlias() != null)
		{
			return ks.getEntry(certConfig.get().getAlias());
		}
		else
		{
			Optional<KeyStoreEntry> privateKey = ks.findPrivateKeyEntry();
			if (!privateKey.isPresent() || !privateKey.get().getCertificate().isPresent())
			{
				Optional<KeyStoreEntry> randomEntry = ks.findAnyEntry();
				if (!randomEntry.isPresent() || !randomEntry.get().getCertificate().isPresent())
				{
					throw new IllegalArgumentException("An invalid keystore (without a certifcate) is confugured) for card [" + card.getCardHandle()
							+ " - " + certRef + "]!");
				}
				else
				{
					return randomEntry.get();
				}
			}
			else
			{
				return privateKey.get();
			}
		}
	}
}
