/*
 * Configuration model for an EHC card, also used for a KVK card through its card type, which the
 * XML and JSON layers read and write. Card data is kept in nested objects: VSDM data, state data,
 * XML data, NFDM, AMTS and EPA. Several Card methods are worked out from those objects rather than
 * stored. getCardHolderName joins the given name and surname. getInsuredId and
 * getCertExpirationDate pass through to the data or status object. getInitialPinStatusList builds
 * the full PIN table and uses NFDM and AMTS settings where they are present. Persistent copies get
 * a fresh id from IdGenerator, while copy clears the id.
 */
package de.prinotor.puppetry.domain.config.card;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.amts.AMTS;
import de.prinotor.puppetry.domain.config.card.ehc.EHCStateData;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.prinotor.puppetry.domain.config.card.epa.EPA;
import de.prinotor.puppetry.domain.config.card.nfd.NFDM;
import de.prinotor.puppetry.domain.helper.xmlAdapter.KeyPairAdapter;

import java.beans.Transient;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class EHC implements Card, Cloneable{

	
	/**
	 * Required XML attribute; it stays null until createPersistentEHC assigns one, and copy resets
	 * it to null.
	 */
	@XmlAttribute(name = "id", required = true)
	protected String id;
	
	private String label;
	private String iccsn;
	/**
	 * Defaults to TRANSPORT_PIN; getInitialPinStatusList uses it for the EHC_BASIC entry.
	 */
	private PINStatus initialPinStatus = PINStatus.TRANSPORT_PIN;
	private VSDMData data;
	private EHCStateData status;
	private XMLData xmlData;
	private NFDM nfdm;
	private AMTS amts;
	private EPA epa;
	private CardVersion cardVersion;
	
	/**
	 * Defaults to EHC; setKVK or setCardType can switch it to KVK.
	 */
	private CardType cardType = CardType.EHC;
	
	private String description;



	private KeyPair subjectKeyPair;
	private CardCertificateStore certStore;

	private Application application;
	
	/**
	 * Excluded from both JSON and XML, so a deserialized card always starts unprotected.
	 */
	@JsonIgnore
	@XmlTransient
	private boolean isProtected = false;

	public EHC() { }
	

	/**
	 * Links the card to its application; the no-argument constructor leaves the application null.
	 */
	public EHC(Application application) {
		this.application = application;
	}


	public static EHC createPersistentEHC() {
		return createPersistentEHC(new EHC());
	}
	
	/**
	 * Overwrites any existing id on the given card and returns the same instance, not a new one.
	 */
	public static EHC createPersistentEHC(EHC ehc) {
		ehc.id = IdGenerator.generateId();
		return ehc;
	}

    /**
     * Object.clone makes a shallow copy, so the copy shares data, status, nfdm, amts, epa, the key
     * pair and the cert store with the source. Only the id is cleared.
     */
    public static EHC copy(EHC p) {
		EHC c = (EHC)p.clone();
		c.id = null;
		return c;
	}

	@Override
	public String getId() {
		return id;
	}
	

	/**
	 * Joins the given name and surname with a single space, skipping null or empty parts. For
	 * example, "Anna" and "Berg" give "Anna Berg", a surname of "Berg" alone gives "Berg", and
	 * null data gives "".
	 */
	@Override
	@JsonIgnore
	public String getCardHolderName() {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			if (data.getGivenName() != null && !data.getGivenName().isEmpty()) {
				sb.append(data.getGivenName());
			}
			if (data.getSurname() != null && !data.getSurname().isEmpty()) {
				if (sb.length() > 0)
					sb.append(" ");
				sb.append(data.getSurname());
			}
		}
		return sb.toString();
	}

	@Override
	public CardVersion getCardVersion() {
		return cardVersion;
	}

	public void setCardVersion(CardVersion cardVersion) {
		this.cardVersion = cardVersion;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getIccsn() {
		return iccsn;
	}

	public void setIccsn(String iccsn) {
		this.iccsn = iccsn;
	}
	
	public PINStatus getInitialPinStatus() {
		return initialPinStatus;
	}

	public void setInitialPinStatus(PINStatus initialPinStatus) {
		this.initialPinStatus = initialPinStatus;
	}
	
	/**
	 * Always returns 10 entries in a fixed order: BASIC, NFD, NFD_READ, DPE, DPE_READ, GDD, OSE,
	 * AMTS_G2, AMTS_G21, AMTS_REP. Every entry except BASIC defaults to RETRY_COUNTER with MR-PIN
	 * active unless NFDM or AMTS settings replace it.
	 */
	@Override
	@XmlTransient
	public List<InitialPinStatus> getInitialPinStatusList() {
		List<InitialPinStatus> iplist = new ArrayList<InitialPinStatus>();
		iplist.add(new InitialPinStatus(PINRef.EHC_BASIC, this.initialPinStatus, true));
		InitialPinStatus nfdPinStatus = new InitialPinStatus(PINRef.EHC_NFD, PINStatus.RETRY_COUNTER, true);
		InitialPinStatus nfdReadPinStatus = new InitialPinStatus(PINRef.EHC_NFD_READ, PINStatus.RETRY_COUNTER, true);
		InitialPinStatus dpePinStatus = new InitialPinStatus(PINRef.EHC_DPE, PINStatus.RETRY_COUNTER, true);
		InitialPinStatus dpeReadPinStatus =new InitialPinStatus(PINRef.EHC_DPE_READ, PINStatus.RETRY_COUNTER, true);
		// When NFD or DPE details exist, their PIN status and MR-PIN flag replace the defaults for
		// both the write entry and the read entry of that application.
		if (nfdm != null) {
			if (nfdm.getNfdDetails() != null) {
				nfdPinStatus = new InitialPinStatus(PINRef.EHC_NFD, nfdm.getNfdDetails().getPinStatus(), nfdm.getNfdDetails().getMrpinActive());
				nfdReadPinStatus = new InitialPinStatus(PINRef.EHC_NFD_READ, nfdm.getNfdDetails().getPinStatus(), nfdm.getNfdDetails().getMrpinActive());
			}
			if (nfdm.getDpeDetails() != null) {
				dpePinStatus = new InitialPinStatus(PINRef.EHC_DPE, nfdm.getDpeDetails().getPinStatus(), nfdm.getDpeDetails().getMrpinActive());
				dpeReadPinStatus = new InitialPinStatus(PINRef.EHC_DPE_READ, nfdm.getDpeDetails().getPinStatus(), nfdm.getDpeDetails().getMrpinActive());
			}
		}
		iplist.add(nfdPinStatus);
		iplist.add(nfdReadPinStatus);
		iplist.add(dpePinStatus);
		iplist.add(dpeReadPinStatus);		
		iplist.add(new InitialPinStatus(PINRef.EHC_GDD, PINStatus.RETRY_COUNTER, true));
		iplist.add(new InitialPinStatus(PINRef.EHC_OSE, PINStatus.RETRY_COUNTER, true));
		// If amts is null, or a getter returns null, the status falls back to RETRY_COUNTER and
		// the MR-PIN flag falls back to true.
		Optional<AMTS> amts = Optional.ofNullable(this.amts);
		PINStatus amtsEHCPinStatus = amts.map(AMTS::getPinStatus).orElse(PINStatus.RETRY_COUNTER);
		PINStatus amtsRepPinStatus = amts.map(AMTS::getPinStatusVertreterPin).orElse(PINStatus.RETRY_COUNTER);
		// One MR-PIN flag covers all three AMTS entries, while the representative PIN has its own
		// status.
		boolean amtsMrpin = amts.map(AMTS::getMrpin).orElse(Boolean.TRUE);
		iplist.add(new InitialPinStatus(PINRef.EHC_AMTS_G2, amtsEHCPinStatus, amtsMrpin));
		iplist.add(new InitialPinStatus(PINRef.EHC_AMTS_G21, amtsEHCPinStatus, amtsMrpin));
		iplist.add(new InitialPinStatus(PINRef.EHC_AMTS_REP, amtsRepPinStatus, amtsMrpin));

		return iplist;
	}

	public VSDMData getData() {
		return data;
	}

	public void setData(VSDMData data) {
		this.data = data;
	}

	public EHCStateData getStatus() {
		return status;
	}

	public void setStatus(EHCStateData status) {
		this.status = status;
	}

	public XMLData getXmlData() {
		return xmlData;
	}

	public void setXmlData(XMLData xmlData) {
		this.xmlData = xmlData;
	}

	/**
	 * Maps true to KVK and false to EHC.
	 */
	@Deprecated
	public void setKVK(boolean kvk) {
		setCardType(kvk ? CardType.KVK : CardType.EHC);
	}

	@Override
	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	@Override
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns null when no VSDM data is set.
	 */
	@Override
	@Transient
	public String getInsuredId() {
		return (data != null)? data.getInsuredId() : null;
	}

	/**
	 * Reads the expiry date from the state data, or returns null when no state data is set.
	 */
	@Override
	@Transient
	public Date getCertExpirationDate() {
		return (status != null) ? status.getCertExpirationDate() : null;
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

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}
    
    /**
     * The class implements Cloneable, so super.clone returns a field-by-field copy; the catch
     * exists only because Object.clone declares the checked exception.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

	/**
	 * Fixed admission for every card of this class, whatever its settings.
	 */
	@Override
	@JsonIgnore
	public Admission getAdmission() {
		return Admission.VERSICHERTER;
	}

	public NFDM getNfdm() {
		return nfdm;
	}

	public void setNfdm(NFDM nfdm) {
		this.nfdm = nfdm;
	}

	public AMTS getAmts() {
		return amts;
	}

	public void setAmts(AMTS amts) {
		this.amts = amts;
	}

	public EPA getEpa() {
		return epa;
	}

	public void setEpa(EPA epa) {
		this.epa = epa;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	
}
