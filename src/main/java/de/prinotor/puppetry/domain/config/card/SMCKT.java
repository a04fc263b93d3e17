/*
 * Configuration model for an SMC-KT card, stored through XML with a required id attribute. Only
 * the ICCSN, certificate expiry date, card version, key pair and certificate store are settable.
 * Card type, label and description are fixed, and the ICCSN also serves as the holder name. The
 * class has no PINs and no admission, so the PIN list is empty and the admission is null. Unlike
 * the other card models, it does not implement Cloneable and offers no copy method. Persistent
 * instances get their id from IdGenerator.
 */
package de.prinotor.puppetry.domain.config.card;

import com.fasterxml.jackson.annotation.JsonIgnore;
import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.helper.xmlAdapter.KeyPairAdapter;

import java.security.KeyPair;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *  Klasse für die SMC-KT
 */
@XmlRootElement
public class SMCKT implements Card {


	@XmlAttribute(name = "id", required = true)
	private String id;

	private String iccsn;
	private Date certExpirationDate;
	private CardVersion cardVersion;
	private KeyPair subjectKeyPair;
	private CardCertificateStore certStore;


	/**
	 * Creates a card whose only set value is a newly generated id.
	 */
	public static SMCKT createPersistentSMCKT() {
		return new SMCKT(IdGenerator.generateId());
	}
	
	/**
	 * Overwrites the id of the given card in place and returns that same card.
	 */
	public static SMCKT createPersistentSMCKT(SMCKT card) {
		card.id = IdGenerator.generateId();
		return card;
	}

	public SMCKT() {
	}
	
	private SMCKT(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public CardType getCardType() {
		return CardType.SMCKT;
	}

	/**
	 * Returns the ICCSN, so the holder name is null until setIccsn is called.
	 */
	@Override
	public String getCardHolderName() {
		return getIccsn();
	}
	
	@Override
	public String getLabel() {
		// Fixed label that no setter can change.
		return "SMC-KT";
	}

	@Override
	public String getIccsn() {
		return iccsn;
	}

	public void setIccsn(String iccsn) {
		this.iccsn = iccsn;
	}

	/**
	 * This card type carries no insured id.
	 */
	@Override
	public String getInsuredId() {
		return null;
	}
	
	@Override
	public Date getCertExpirationDate() {
		return certExpirationDate;
	}

	public void setCertExpirationDate(Date certExpirationDate) {
		this.certExpirationDate = certExpirationDate;
	}

	@Override
	public CardVersion getCardVersion() {
		return cardVersion;
	}

	public void setCardVersion(CardVersion cardVersion) {
		this.cardVersion = cardVersion;
	}

	@Override
	public String getDescription() {
		return "SMC-KT";
	}

	@Override
	@XmlJavaTypeAdapter(value = KeyPairAdapter.class)
	// The private key stays out of the REST API; Jackson can neither write nor read a KeyPair.
	@JsonIgnore
	public KeyPair getSubjectKeyPair() {
		return subjectKeyPair;
	}

	public void setSubjectKeyPair(KeyPair subjectKeyPair) {
		this.subjectKeyPair = subjectKeyPair;
	}

	@Override
	public CardCertificateStore getCertStore() {
		return certStore;
	}

	public void setCertStore(CardCertificateStore certStore) {
		this.certStore = certStore;
	}

	/**
	 * Collections.emptyList is immutable, so callers must not add entries to the returned list.
	 */
	@Override
	@XmlTransient
	public List<InitialPinStatus> getInitialPinStatusList() {
		return Collections.emptyList();

	}

	/**
	 * Returns null rather than an Admission value; callers must handle the missing admission.
	 */
	@Override
	public Admission getAdmission() {
		return null;
	}
}
