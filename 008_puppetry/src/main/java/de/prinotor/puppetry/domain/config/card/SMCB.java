/*
 * Holds the configuration of one SMC-B or HBA card for JAXB and Jackson mapping. Unlike EHC, it
 * stores the holder name and the certificate expiry date in its own fields, and it has no insured
 * id. The static factories assign an IdGenerator id, and copy clones an instance without its id so
 * it can be stored as a new card. The card type starts as SMCB and can be switched to HBAX, and
 * new instances count as administrated.
 */
package de.prinotor.puppetry.domain.config.card;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.util.jaxb.KeyPairAdapter;

import java.security.KeyPair;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Configuration class for configuring the SMC-B or HBA cards in the Database Sections
 *
 *
 */
@XmlRootElement
public class SMCB implements Card, Cloneable {

  public static SMCB createPersistentSMCB()
  {
    // The private constructor sets only the id, so every other field keeps its declared default.
    return new SMCB(IdGenerator.generateId());
  }

  public static SMCB createPersistentSMCB(SMCB smcb)
  {
    // Changes the given instance in place and replaces any id it already had.
    smcb.id = IdGenerator.generateId();
    return smcb;
  }

  /**
   * Shallow copy without the database id.
   */
  public static SMCB copy(SMCB smcb)
  {
    // The clone is shallow, so the key pair and certificate store objects are shared between
    // original and copy.
    SMCB cpy = (SMCB)smcb.clone();
    cpy.id = null;
    return cpy;
  }

  /**
   * Database ID
   */
  @XmlAttribute(name = "id", required = true)
  protected String id;

  private String label;

  private String iccsn;

  private String cardHolderName;

  /**
   * No default is set here, unlike in EHC, so it stays null until setInitialPinStatus is called.
   */
  private PINStatus initialPinStatus;

  private Date certExpirationDate;

  private CardVersion cardVersion;

  private CardType cardType = CardType.SMCB;

  private String description;

  private KeyPair subjectKeyPair;

  private CardCertificateStore certStore;

  /**
   * Defaults to true, so a card counts as administrated unless it is turned off explicitly.
   */
  private boolean administrated = true;

  /**
   * Left out of JSON and XML, so the flag is lost when the object is written and read back.
   */
  @JsonIgnore
  @XmlTransient
  private boolean isProtected = false;

  public SMCB() {
  }

  private SMCB(String id) {
    super();

    this.id = id;
  }

  @Override
  public String getId()
  {
    return id;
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

  /**
   * @deprecated use {@link #setCardType}
   */
  @Deprecated
  public void setHBA(boolean newValue)
  {
    // true sets HBAX and false sets SMCB, which replaces any other type chosen earlier.
    setCardType(newValue ? CardType.HBAX : CardType.SMCB);
  }

  @Override
  public String getCardHolderName()
  {
    return cardHolderName;
  }

  public void setCardHolderName(String cardHolderName)
  {
    this.cardHolderName = cardHolderName;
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

  public PINStatus getInitialPinStatus()
  {
    return initialPinStatus;
  }

  public void setInitialPinStatus(PINStatus initialPinStatus)
  {
    this.initialPinStatus = initialPinStatus;
  }

  @Override
  public Date getCertExpirationDate()
  {
    return certExpirationDate;
  }

  public void setCertExpirationDate(Date certExpirationDate)
  {
    this.certExpirationDate = certExpirationDate;
  }

  @Override
  public String getInsuredId()
  {
    // Always null, since this card type has no insured person.
    return null;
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
  @XmlJavaTypeAdapter(KeyPairAdapter.class)
  public KeyPair getSubjectKeyPair()
  {
    return subjectKeyPair;
  }

  public void setSubjectKeyPair(KeyPair subjectKeyPair)
  {
    this.subjectKeyPair = subjectKeyPair;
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

  public boolean isProtected()
  {
    return isProtected;
  }

  public void setProtected(boolean isProtected)
  {
    this.isProtected = isProtected;
  }

  public boolean isAdministrated()
  {
    return administrated;
  }

  public void setAdministrated(boolean administrated)
  {
    this.administrated = administrated;
  }

  @Override
  public Object clone()
  {
    try {
      // Because the class implements Cloneable, super.clone does not throw, and every field
      // including id is copied.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

}
