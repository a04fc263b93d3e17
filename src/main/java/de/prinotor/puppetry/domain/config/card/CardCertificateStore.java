package de.prinotor.puppetry.domain.config.card;

import de.prinotor.puppetry.domain.config.util.jaxb.CardCertificatesAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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

	@XmlJavaTypeAdapter(CardCertificatesAdapter.class)
	public Map<String, CardCertificate> getCertificates() {
		return certificates;
	}

	public void setCertificates(Map<String, CardCertificate> certificates) {
		this.certificates = certificates;
	}
}
