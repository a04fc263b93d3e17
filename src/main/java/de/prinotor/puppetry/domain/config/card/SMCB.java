/*
 * Configuration model for an SMC-B card, also used for HBA-type cards through its card type, and
 * stored through XML and JSON. Unlike the EHC model, the holder name and certificate expiry date
 * are plain fields, and the admission is settable. The card type decides the PIN table: SMC-B
 * types get one basic PIN, and every other type gets an HBA basic PIN plus a QES PIN. It also
 * carries the QES response behaviour, QES and KIM data, and an administrated flag that starts as
 * true. Persistent cards get their id from IdGenerator, and copy makes a shallow clone with a
 * cleared id.
 */
package de.prinotor.puppetry.domain.config.card;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.kim.KimData;
import de.prinotor.puppetry.domain.config.card.qes.QesData;
import de.prinotor.puppetry.domain.helper.xmlAdapter.KeyPairAdapter;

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
public class SMCB implements Card, Cloneable{

	@XmlAttribute(name = "id", required = true)
	protected String id;

	private String label;
	private String iccsn;
	private String cardHolderName;
	/**
	 * No default is set, so the BASIC entry of getInitialPinStatusList carries null until this is
	 * set.
	 */
	private PINStatus initialPinStatus;
	private PINStatus qesPinStatus;
	private QESAntwortverhalten qesAntwortverhalten;
	private Date certExpirationDate;

	private CardVersion cardVersion;
	
	/**
	 * Defaults to SMCB; setHBA or setCardType changes it, and that changes the PIN list.
	 */
	private CardType cardType = CardType.SMCB;
	
	private String description;

	private KeyPair subjectKeyPair;
	private CardCertificateStore certStore;
	/**
	 * Starts as true for new cards; a stored value replaces it on load.
	 */
	private boolean administrated = true;

	/**
	 * Excluded from both JSON and XML, so a loaded card starts unprotected.
	 */
	@JsonIgnore
	@XmlTransient
	private boolean isProtected = false;
	private Admission admission;
	private QesData qesData;
	private KimData kimData;
	private Application application;

	/**
	 * Uses the private id constructor, so the new card has an id and default values everywhere
	 * else.
	 */
	public static SMCB createPersistentSMCB() {
		return new SMCB(IdGenerator.generateId());
	}
	
	/**
	 * Replaces the id on the given card in place and returns the same instance.
	 */
	public static SMCB createPersistentSMCB(SMCB card) {
		card.id = IdGenerator.generateId();
		return card;
	}
	
	/**
	 * Shallow copy: the key pair, cert store, QES data, KIM data and application are shared with
	 * the source, and only the id is cleared.
	 */
	public static SMCB copy(SMCB p) {
		SMCB c = (SMCB)p.clone();
		c.id = null;
		return c;
	}

	public SMCB() {}
	
	private SMCB(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}
	
	/**
	 * Maps true to HBAX and false to SMCB.
	 */
	@Deprecated
	public void setHBA(boolean hba) {
		setCardType(hba ? CardType.HBAX : CardType.SMCB);
	}

	@Override
	public String getCardHolderName() {
		return cardHolderName;
	}
	
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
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

    @Override
    @XmlTransient
    public List<InitialPinStatus> getInitialPinStatusList() {
        List<InitialPinStatus> iplist = new ArrayList<InitialPinStatus>();
        
        // Only SMCB and SMCB_G21 give a single SMC_BASIC entry. Any other type, such as HBAX,
        // gives two entries: HBA_BASIC, then HBA_QES.
        if (getCardType() == CardType.SMCB || getCardType() == CardType.SMCB_G21) {
            iplist.add(new InitialPinStatus(PINRef.SMC_BASIC, this.initialPinStatus, true));
        } else {
            iplist.add(new InitialPinStatus(PINRef.HBA_BASIC, this.initialPinStatus, true));
            // An unset QES PIN status falls back to RETRY_COUNTER, while the basic PIN status is
            // passed on even when it is null.
            PINStatus qesInitialPinStatus = Optional.ofNullable(getQesPinStatus()).orElse(PINStatus.RETRY_COUNTER);
            iplist.add(new InitialPinStatus(PINRef.HBA_QES, qesInitialPinStatus, true));
        }
        return iplist;
    }
	
	public PINStatus getInitialPinStatus() {
		return initialPinStatus;
	}

	public void setInitialPinStatus(PINStatus initialPinStatus) {
		this.initialPinStatus = initialPinStatus;
	}
	
	@Override
	public Date getCertExpirationDate() {
		return certExpirationDate;
	}
	
	public void setCertExpirationDate(Date certExpirationDate) {
		this.certExpirationDate = certExpirationDate;
	}

	/**
	 * This card type has no insured id.
	 */
	@Override
	public String getInsuredId() {
		return null;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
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
	
	public boolean isAdministrated() {
		return this.administrated;
	}
	
	/**
	 * Ändern der Verwaltungskonfiguration der Karte.
	 */
	public void setAdministrated(boolean administrated) {
		this.administrated = administrated;
	}
	
	/**
	 * Because the class implements Cloneable, super.clone succeeds here; the catch only satisfies
	 * the checked exception Object.clone declares.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public Admission getAdmission() {
		return admission;
	}

	public void setAdmission(Admission admission) {
		this.admission = admission;
	}

    public void setQesAntwortverhalten(QESAntwortverhalten qesAntwortverhalten) {
        this.qesAntwortverhalten = qesAntwortverhalten;
    }
    
    public QESAntwortverhalten getQesAntwortverhalten() {
        return qesAntwortverhalten;
    }

    public void setQesPinStatus(PINStatus qesPinStatus) {
        this.qesPinStatus = qesPinStatus;
    }
    
    public PINStatus getQesPinStatus() {
        return qesPinStatus;
    }

    public QesData getQesData() {
        return qesData;
    }

    public void setQesData(QesData qesData) {
        this.qesData = qesData;
    }

    public KimData getKimData() {
        return kimData;
    }

    public void setKimData(KimData kimData) {
        this.kimData = kimData;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
	
	
}
