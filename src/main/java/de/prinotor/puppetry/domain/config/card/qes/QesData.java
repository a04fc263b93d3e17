/*
 * JAXB root element bundling one configured answer per card operation. ExternalAuthenticate,
 * EncryptDocument and DecryptDocument are enums that JAXB writes and reads by constant name, so
 * renaming a constant breaks saved configurations. The six fields are independent and may be set
 * in any order.
 */
package de.prinotor.puppetry.domain.config.card.qes;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Answers an SMC-B or HBA gives to the signature, encryption and certificate operations. An
 * operation without an answer set behaves as ERFOLGSFALL.
 */
@XmlRootElement
public class QesData {

	/**
	 * The getters return null here, not ERFOLGSFALL, when nothing was set.
	 */
	private SignDocument signDocument;
	/**
	 * Its enum formats messages with getDescription, unlike the two document enums.
	 */
	private ExternalAuthenticate externalAuthenticate;
	/**
	 * The encrypt and decrypt answers are set separately; configuring one leaves the other unset.
	 */
	private EncryptDocument encryptDocument;
	private DecryptDocument decryptDocument;
	private ReadCardCertificate readCardCertificate;
	private VerifyCertificate verifyCertificate;

	public SignDocument getSignDocument() {
		return signDocument;
	}

	public void setSignDocument(SignDocument signDocument) {
		this.signDocument = signDocument;
	}

	public ExternalAuthenticate getExternalAuthenticate() {
		return externalAuthenticate;
	}

	public void setExternalAuthenticate(ExternalAuthenticate externalAuthenticate) {
		this.externalAuthenticate = externalAuthenticate;
	}

	public EncryptDocument getEncryptDocument() {
		return encryptDocument;
	}

	public void setEncryptDocument(EncryptDocument encryptDocument) {
		this.encryptDocument = encryptDocument;
	}

	public DecryptDocument getDecryptDocument() {
		return decryptDocument;
	}

	public void setDecryptDocument(DecryptDocument decryptDocument) {
		this.decryptDocument = decryptDocument;
	}

	public ReadCardCertificate getReadCardCertificate() {
		return readCardCertificate;
	}

	public void setReadCardCertificate(ReadCardCertificate readCardCertificate) {
		this.readCardCertificate = readCardCertificate;
	}

	public VerifyCertificate getVerifyCertificate() {
		return verifyCertificate;
	}

	public void setVerifyCertificate(VerifyCertificate verifyCertificate) {
		this.verifyCertificate = verifyCertificate;
	}
}
