/*
 * Holds the configuration of one EHC card, with its patient data, card state data, XML data, key
 * pair and certificate store, and is mapped to XML by JAXB and to JSON by Jackson. The static
 * factories give an instance a fresh id from IdGenerator, and copy clones an instance and clears
 * the id so the copy counts as not yet stored. Some getters derive their value from the nested
 * data instead of storing it: the holder name comes from given name and surname, and the insured
 * id and certificate expiry come from the patient and state objects, with null when those are
 * absent.
 */
package de.prinotor.puppetry.domain.config.card;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.card.ehc.EHCStateData;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.prinotor.puppetry.domain.config.util.jaxb.KeyPairAdapter;

import java.beans.Transient;
import java.security.KeyPair;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *
 * Configuration class for configuring the EHC in the database sections
 *
 *
 * @see VSDMData
 * @see XMLData
 */
@XmlRootElement
public class EHC implements Card, Cloneable {

  public static EHC createPersistentEHC()
  {
    // The new instance keeps its field defaults, card type EHC and initial PIN status
    // TRANSPORT_PIN, before it gets an id.
    return createPersistentEHC(new EHC());
  }

  public static EHC createPersistentEHC(EHC ehc)
  {
    // Any existing id is overwritten, and the same instance is changed and returned rather than a
    // new one.
    ehc.id = IdGenerator.generateId();
    return ehc;
  }

  /**
   * Shallow copy without the database id.
   */
  public static EHC copy(EHC ehc)
  {
    // Object.clone copies field references, so the copy shares data, status, xmlData, the key pair
    // and the certificate store with the original, and a change to one of these shows in both.
    EHC cpy = (EHC)ehc.clone();
    // With a null id the copy can be passed to createPersistentEHC to receive its own id.
    cpy.id = null;
    return cpy;
  }

  /**
   * Database Id
   */
  @XmlAttribute(name = "id", required = true)
  protected String id;

  private String label;

  private String iccsn;

  private PINStatus initialPinStatus = PINStatus.TRANSPORT_PIN;

  /*
   * Patient data stored on EHC.
   */
  private VSDMData data;

  /*
   * Certificate and other administrative informations.
   */
  private EHCStateData status;

  /*
   * Data from the XML files.
   */
  private XMLData xmlData;

  private CardVersion cardVersion;

  private CardType cardType = CardType.EHC;

  private String description;

  private KeyPair subjectKeyPair;

  private CardCertificateStore certStore;

  /**
   * Excluded from both JSON and XML output, so a reloaded instance is unprotected until
   * setProtected is called again.
   */
  @JsonIgnore
  @XmlTransient
  private boolean isProtected = false;

  public EHC() {
  }

  @Override
  public String getId()
  {
    return id;
  }

  @Override
  public String getCardHolderName()
  {
    // Example: given name "Anna" and surname "Muster" give "Anna Muster", a surname alone gives
    // "Muster", and a null data object or two empty names give "", so the result is never null.
    StringBuilder sb = new StringBuilder();

    if (data != null) {
      if (data.getGivenName() != null && !data.getGivenName().isEmpty()) {
        sb.append(data.getGivenName());
      }

      if (data.getSurname() != null && !data.getSurname().isEmpty()) {
        // The space is added only after a given name, so a surname alone has no leading blank.
        if (sb.length() > 0) {
          sb.append(" ");
        }
        sb.append(data.getSurname());
      }
    }

    return sb.toString();
  }

  @Override
  public CardVersion getCardVersion()
  {
    return cardVersion;
  }

  public void setCardVersion(CardVersion cardVersion)
  {
    this.cardVersion = cardVersion;
  }

  @Override
  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  @Override
  public String getIccsn()
  {
    return iccsn;
  }

  public void setIccsn(String iccsn)
  {
    this.iccsn = iccsn;
  }

  @Override
  public PINStatus getInitialPinStatus()
  {
    return initialPinStatus;
  }

  public void setInitialPinStatus(PINStatus initialPinStatus)
  {
    this.initialPinStatus = initialPinStatus;
  }

  public VSDMData getData()
  {
    return data;
  }

  public void setData(VSDMData data)
  {
    this.data = data;
  }

  public EHCStateData getStatus()
  {
    return status;
  }

  public void setStatus(EHCStateData status)
  {
    this.status = status;
  }

  public XMLData getXmlData()
  {
    return xmlData;
  }

  public void setXmlData(XMLData xmlData)
  {
    this.xmlData = xmlData;
  }

  /**
   * @deprecated Use {@link EHC#setCardType}
   */
  @Deprecated
  public void setKVK(boolean newValue)
  {
    // true sets KVK and false sets EHC, so any other card type set before is replaced.
    setCardType(newValue ? CardType.KVK : CardType.EHC);
  }

  @Override
  public CardType getCardType()
  {
    return cardType;
  }

  public void setCardType(CardType cardType)
  {
    this.cardType = cardType;
  }

  @Override
  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  @Override
  @Transient
  public String getInsuredId()
  {
    // Read from the patient data each time, so it follows later changes to that object and is null
    // while no data is set.
    return data != null ? data.getInsuredId() : null;
  }

  @Override
  @Transient
  public Date getCertExpirationDate()
  {
    // Read from the state data, with null while no state object is set.
    return status != null ? status.getCertExpirationDate() : null;
  }

  /**
   * JAXB writes the key pair through KeyPairAdapter, because a KeyPair cannot be mapped directly.
   */
  @Override
  @XmlJavaTypeAdapter(KeyPairAdapter.class)
  public KeyPair getSubjectKeyPair()
  {
    return subjectKeyPair;
  }

  @Override
  public CardCertificateStore getCertStore()
  {
    return certStore;
  }

  public void setCertStore(CardCertificateStore certStore)
  {
    this.certStore = certStore;
  }

  public void setSubjectKeyPair(KeyPair subjectKeyPair)
  {
    this.subjectKeyPair = subjectKeyPair;
  }

  public boolean isProtected()
  {
    return isProtected;
  }

  public void setProtected(boolean isProtected)
  {
    this.isProtected = isProtected;
  }

  @Override
  public Object clone()
  {
    try {
      // The class implements Cloneable, so this call copies every field, including id and
      // isProtected, and the catch branch does not run.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

}
