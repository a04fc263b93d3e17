package de.prinotor.commons.crypt.cms;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.Attributes;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.Store;

/**
 * CMS (RFC 5652) signed and enveloped data: verification of signatures with the signer
 * certificates the structure carries, and hybrid encryption for certificate holders.
 */
public enum CmsCrypto {
	;

	/**
	 * Whether a signer certificate of the signed data carries the QC compliance statement of a
	 * qualified certificate.
	 */
	public static boolean isQualified(final byte[] signedData) throws CMSException {
		final CMSSignedData cms = new CMSSignedData(signedData);
		for (final X509CertificateHolder holder : signerCertificates(cms)) {
			final Extension statements = holder.getExtension(Extension.qCStatements);
			if (statements != null) {
				final ASN1Sequence sequence = ASN1Sequence.getInstance(statements.getParsedValue());
				for (int i = 0; i < sequence.size(); i++) {
					if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance
							.equals(QCStatement.getInstance(sequence.getObjectAt(i)).getStatementId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Verifies a detached signature over the content: true when every signer verifies with its
	 * certificate, false when one does not or the content does not match its digest.
	 */
	public static boolean verifyDetached(final byte[] content, final byte[] signature)
			throws CMSException, OperatorCreationException, CertificateException {
		return verify(new CMSSignedData(new CMSProcessableByteArray(content), signature));
	}

	/**
	 * Verifies signed data that holds its content, and writes the content to the stream.
	 */
	public static boolean verifyEncapsulated(final byte[] signedData, final OutputStream content)
			throws CMSException, OperatorCreationException, CertificateException, IOException {
		final CMSSignedData cms = new CMSSignedData(signedData);
		if (cms.getSignedContent() == null) {
			throw new CMSException("The signed data holds no content");
		}
		cms.getSignedContent().write(content);
		return verify(cms);
	}

	/**
	 * Enveloped data (AES-256) for the holders of the certificates; the attributes, if any, are
	 * added unprotected.
	 */
	public static byte[] encryptForRecipients(final byte[] data, final List<X509Certificate> certificates,
			final Attributes unprotectedAttributes) throws CMSException, CertificateEncodingException, IOException {
		final CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		for (final X509Certificate certificate : certificates) {
			generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(certificate));
		}
		if (unprotectedAttributes != null) {
			generator.setUnprotectedAttributeGenerator(new SimpleAttributeTableGenerator(new AttributeTable(unprotectedAttributes)));
		}
		return generator.generate(new CMSProcessableByteArray(data),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build()).getEncoded();
	}

	/**
	 * Opens enveloped data with the key of the recipient the certificate names.
	 */
	public static byte[] decryptWithKey(final byte[] envelopedData, final X509Certificate certificate,
			final PrivateKey privateKey) throws CMSException, IOException {
		final RecipientInformation recipient = new CMSEnvelopedData(envelopedData).getRecipientInfos()
				.get(new JceKeyTransRecipientId(certificate));
		if (recipient == null) {
			throw new CMSException("The data is not encrypted for " + certificate.getSubjectX500Principal());
		}
		return recipient.getContent(new JceKeyTransEnvelopedRecipient(privateKey));
	}

	/**
	 * True when every signer verifies with its certificate, false when one does not or the content
	 * does not match its digest.
	 */
	public static boolean verify(final CMSSignedData cms) throws CMSException, OperatorCreationException, CertificateException {
		final Collection<SignerInformation> signers = cms.getSignerInfos().getSigners();
		if (signers.isEmpty()) {
			return false;
		}
		for (final SignerInformation signer : signers) {
			@SuppressWarnings("unchecked")
			final Collection<X509CertificateHolder> matches = cms.getCertificates().getMatches(signer.getSID());
			if (matches.isEmpty()) {
				return false;
			}
			try {
				if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(matches.iterator().next()))) {
					return false;
				}
			} catch (final CMSSignerDigestMismatchException e) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private static Collection<X509CertificateHolder> signerCertificates(final CMSSignedData cms) {
		final Store<X509CertificateHolder> certificates = cms.getCertificates();
		final List<X509CertificateHolder> holders = new ArrayList<>();
		for (final SignerInformation signer : cms.getSignerInfos().getSigners()) {
			holders.addAll(certificates.getMatches(signer.getSID()));
		}
		return holders;
	}
}
