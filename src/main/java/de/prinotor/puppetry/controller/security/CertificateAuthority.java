package de.prinotor.puppetry.controller.security;

import de.prinotor.commons.annotation.marker.StaticUtility;
import de.prinotor.commons.crypt.keystore.KeyStoreAccessor;
import de.prinotor.commons.crypt.keystore.KeyStoreContainer;
import de.prinotor.commons.crypt.keystore.KeyStoreEntry;
import de.prinotor.commons.crypt.keystore.builder.type.KeyStoreType;
import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.CardCertificate;
import de.prinotor.puppetry.domain.config.card.CardCertificateStore;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.isismtt.x509.AdmissionSyntax;
import org.bouncycastle.asn1.isismtt.x509.Admissions;
import org.bouncycastle.asn1.isismtt.x509.ProfessionInfo;
import org.bouncycastle.asn1.x500.DirectoryString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The simulator's certificate authority: the human CA (key pair and self-signed certificate, kept
 * as PKCS#12 in the authentication store) and the card certificates it issues after the
 * {@link CertificateProfile}s.
 */
@StaticUtility
public enum CertificateAuthority
{
	/**
	 * No constants: the enum only holds static methods and cannot be instantiated.
	 */
	;

	/**
	 * Alias of the CA entry in the PKCS#12 key store.
	 */
	private static final String HUMAN_CA_ALIAS = "humanca";
	private static final String KEY_ALGORITHM = "RSA";
	private static final int KEY_SIZE = 2048;
	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A new RSA key pair, as a card's subject key pair.
	 */
	public static KeyPair generateKeyPair() throws NoSuchAlgorithmException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(KEY_SIZE, RANDOM);
		return generator.generateKeyPair();
	}

	/**
	 * Creates the human CA: a new key pair and a self-signed certificate after
	 * {@link CertificateProfile#CA_HUMAN}, valid for 20 years, stored as PKCS#12 protected with
	 * {@link AuthenticationData#STORE_PASS}.
	 */
	public static byte[] createHumanCa() throws GeneralSecurityException
	{
		KeyPair keyPair = generateKeyPair();
		Calendar notAfter = Calendar.getInstance();
		notAfter.add(Calendar.YEAR, 20);
		X500Name name = CertificateProfile.CA_HUMAN.getSubjectName();
		X509Certificate certificate = build(CertificateProfile.CA_HUMAN, name, name, keyPair.getPublic(),
				keyPair.getPublic(), keyPair.getPrivate(), notAfter.getTime(), null);

		KeyStore keyStore = KeyStore.getInstance(KeyStoreType.PKCS12.name());
		try
		{
			keyStore.load(null, null);
		}
		catch (IOException e)
		{
			throw new KeyStoreException("Could not create key store: " + e.getMessage(), e);
		}
		keyStore.setKeyEntry(HUMAN_CA_ALIAS, keyPair.getPrivate(), AuthenticationData.STORE_PASS,
				new Certificate[]
				{certificate});
		return KeyStoreSerializer.serialize(new KeyStoreContainer(keyStore, AuthenticationData.STORE_PASS));
	}

	/**
	 * The human CA of the store; when the store holds none yet, one is created and put into the
	 * store (it is saved with the configuration).
	 */
	public static KeyStoreEntry getHumanCa(AuthenticationStore store) throws GeneralSecurityException
	{
		if (store.getHumanCA() == null)
		{
			store.setHumanCA(createHumanCa());
		}
		KeyStoreAccessor ks = KeyStoreAccessor.builder().data(store.getHumanCA()).type(KeyStoreType.PKCS12)
				.password(AuthenticationData.STORE_PASS);
		KeyStoreEntry entry = ks.findPrivateKeyEntry()
				.orElseThrow(() -> new KeyStoreException("The human CA holds no private key"));
		if (!entry.getCertificate().isPresent())
		{
			throw new KeyStoreException("The human CA holds no certificate");
		}
		return entry;
	}

	/**
	 * The key pair of the human CA of the store (created as {@link #getHumanCa} does).
	 */
	public static KeyPair getIssuerKeyPair(AuthenticationStore store) throws GeneralSecurityException
	{
		KeyStoreEntry ca = getHumanCa(store);
		return new KeyPair(ca.getCertificate().get().getPublicKey(), ca.getPrivateKey().get());
	}

	/**
	 * A copy of the certificate (issuer and subject name, serial, validity, extensions) for the
	 * public key of the subject key pair, signed with the issuer key pair.
	 */
	public static X509Certificate resign(X509Certificate certificate, KeyPair subjectKeyPair, KeyPair issuerKeyPair)
			throws GeneralSecurityException
	{
		try
		{
			X509CertificateHolder original = new X509CertificateHolder(certificate.getEncoded());
			X509v3CertificateBuilder builder = new X509v3CertificateBuilder(original.getIssuer(),
					original.getSerialNumber(), original.getNotBefore(), original.getNotAfter(), original.getSubject(),
					SubjectPublicKeyInfo.getInstance(subjectKeyPair.getPublic().getEncoded()));
			for (Object oid : original.getExtensionOIDs())
			{
				builder.copyAndAddExtension((ASN1ObjectIdentifier) oid, original.getExtension((ASN1ObjectIdentifier) oid).isCritical(), original);
			}
			return new JcaX509CertificateConverter().getCertificate(
					builder.build(new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(issuerKeyPair.getPrivate())));
		}
		catch (IOException | OperatorCreationException e)
		{
			throw new GeneralSecurityException("Could not re-sign certificate: " + e.getMessage(), e);
		}
	}

	/**
	 * Issues the certificates of a card with the human CA for the card's subject public key, one
	 * per certificate reference of its card type: eGK C.AUT and C.ENC; SMC-B C.AUT, C.ENC and
	 * C.SIG; HBA C.AUT, C.ENC and C.QES. Other card types get an empty store. The certificates
	 * expire at the card's certificate expiration date (five years from now where it has none).
	 */
	public static CardCertificateStore issueCardCertificates(AuthenticationStore store, Card card)
			throws GeneralSecurityException
	{
		CardCertificateStore certStore = new CardCertificateStore();
		Map<CertRefEnum, CertificateProfile> profiles = profilesFor(card);
		if (profiles.isEmpty())
		{
			return certStore;
		}
		KeyStoreEntry ca = getHumanCa(store);
		X509Certificate caCertificate = ca.getCertificate().get();
		Date notAfter = card.getCertExpirationDate();
		if (notAfter == null)
		{
			Calendar fiveYears = Calendar.getInstance();
			fiveYears.add(Calendar.YEAR, 5);
			notAfter = fiveYears.getTime();
		}
		for (Map.Entry<CertRefEnum, CertificateProfile> profile : profiles.entrySet())
		{
			X509Certificate certificate = build(profile.getValue(),
					X500Name.getInstance(caCertificate.getSubjectX500Principal().getEncoded()),
					profile.getValue().subjectFor(card), card.getSubjectKeyPair().getPublic(),
					caCertificate.getPublicKey(), ca.getPrivateKey().get(), notAfter, card);
			CardCertificate cardCertificate = new CardCertificate();
			cardCertificate.setBytes(certificate.getEncoded());
			certStore.getCertificates().put(profile.getKey().value(), cardCertificate);
		}
		return certStore;
	}

	/**
	 * The certificate profile per certificate reference of the card's type, as
	 * {@link CardCertificates#selectCertProfile} chooses them for plugged cards.
	 */
	private static Map<CertRefEnum, CertificateProfile> profilesFor(Card card)
	{
		Map<CertRefEnum, CertificateProfile> profiles = new EnumMap<>(CertRefEnum.class);
		if (card.getCardType() == null)
		{
			return profiles;
		}
		switch (card.getCardType())
		{
			case EHC:
			case EHC_G21:
			case EHC_G1P:
				profiles.put(CertRefEnum.C_AUT, CertificateProfile.EGK_AUT);
				profiles.put(CertRefEnum.C_ENC, CertificateProfile.EGK_ENC);
				break;
			case SMCB:
			case SMCB_G21:
				profiles.put(CertRefEnum.C_AUT, CertificateProfile.SMC_AUT);
				profiles.put(CertRefEnum.C_ENC, CertificateProfile.SMC_ENC);
				profiles.put(CertRefEnum.C_SIG, CertificateProfile.SMC_OSIG);
				break;
			case HBAX:
			case HBA_G21:
			case HBA_VK_QSIG:
			case HBA_VK_ZOD:
				profiles.put(CertRefEnum.C_AUT, CertificateProfile.HP_AUT);
				profiles.put(CertRefEnum.C_ENC, CertificateProfile.HP_ENC);
				profiles.put(CertRefEnum.C_QES, CertificateProfile.HP_QES);
				break;
			default:
				break;
		}
		return profiles;
	}

	/**
	 * Builds and signs one certificate. The profile's key length field holds the key usage bits;
	 * its critical flag marks the key usage critical; a CA profile (keyCertSign) gets the basic
	 * constraints of a CA. A qualified profile with a profession carries the admission
	 * ({@link CertificateProfile#policyOid}), with the card id as registration number where the
	 * profile enables the subject id; a profile that requires QES carries the QC compliance
	 * statement.
	 */
	private static X509Certificate build(CertificateProfile profile, X500Name issuer, X500Name subject,
			PublicKey subjectKey, PublicKey issuerKey, PrivateKey signingKey, Date notAfter, Card card)
			throws GeneralSecurityException
	{
		try
		{
			JcaX509ExtensionUtils extensionUtils = new JcaX509ExtensionUtils();
			X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer,
					new BigInteger(64, RANDOM).add(BigInteger.ONE), new Date(), notAfter, subject, subjectKey);
			builder.addExtension(Extension.subjectKeyIdentifier, false,
					extensionUtils.createSubjectKeyIdentifier(subjectKey));
			builder.addExtension(Extension.authorityKeyIdentifier, false,
					extensionUtils.createAuthorityKeyIdentifier(issuerKey));
			builder.addExtension(Extension.keyUsage, profile.isCritical(), new KeyUsage(profile.getKeyLength()));
			if ((profile.getKeyLength() & KeyUsage.keyCertSign) != 0)
			{
				builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
			}
			if (profile.getKeyPurposes() != null)
			{
				builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(profile.getKeyPurposes()));
			}
			if (profile.getPolicyInformations().length > 0)
			{
				builder.addExtension(Extension.certificatePolicies, false,
						new CertificatePolicies(profile.getPolicyInformations()));
			}
			if (profile.isQualified() && profile.getProfession() != null)
			{
				ProfessionInfo professionInfo = new ProfessionInfo(null, new DirectoryString[]
				{new DirectoryString(profile.getProfession().getLabel())}, new ASN1ObjectIdentifier[]
				{new ASN1ObjectIdentifier(profile.getProfession().getOid())},
						profile.isSubjectIdEnabled() && card != null ? card.getId() : null, null);
				builder.addExtension(CertificateProfile.policyOid, false, new AdmissionSyntax(null,
						new DERSequence(new Admissions(null, null, new ProfessionInfo[]
						{professionInfo}))));
			}
			if (profile.requiresQes())
			{
				builder.addExtension(Extension.qCStatements, false,
						new DERSequence(new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance)));
			}
			return new JcaX509CertificateConverter().getCertificate(
					builder.build(new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(signingKey)));
		}
		catch (IOException | OperatorCreationException e)
		{
			throw new GeneralSecurityException("Could not issue certificate: " + e.getMessage(), e);
		}
	}
}
