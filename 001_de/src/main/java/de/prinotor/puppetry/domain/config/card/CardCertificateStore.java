package de.prinotor.puppetry.domain.config.card;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Certificates configured for a card, by certificate reference (the value of CertRefEnum, e.g.
 * "C.AUT"). A reference without an entry uses the card's subject key pair.
 */
@XmlRootElement
public class CardCertificateStore {

	private Map<String, CardCertificate> certificates = new HashMap<>();

	/**
	 * The certificate configured for the reference, or empty.
	 */
	public Optional<CardCertificate> getCertificate(String certRef) {
		return Optional.ofNullable(certificates.get(certRef));
	}

	public Map<String, CardCertificate> getCertificates() {
		return certificates;
	}

	public void setCertificates(Map<String, CardCertificate> certificates) {
		this.certificates = certificates;
	}
}
