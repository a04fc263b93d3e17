/*
 * Holds the configuration of an SMC-KT card. Only the ICCSN, certificate expiry, card version, key
 * pair and certificate store are stored, each with its own setter. The other Card properties are
 * fixed: the type is SMCKT, label and description are "SMC-KT", the initial PIN status is
 * NO_ERROR, the insured id is null and the holder name is the ICCSN. Unlike the other card classes
 * it has no copy or clone support.
 */
package de.prinotor.puppetry.domain.config.card;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.util.jaxb.KeyPairAdapter;

import java.security.KeyPair;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Configuration class for configuring the SMC-KT in the database sections
 *
 *
 */
@XmlRootElement
public class SMCKT implements Card {

  public static SMCKT createPersistentSMCKT()
  {
    // Every field except the id keeps its default, null, until its setter is called.
    return new SMCKT(IdGenerator.generateId());
  }

  public static SMCKT createPersistentSMCKT(SMCKT smckt)
  {
    // Replaces any id the given instance had and returns the same object.
    smckt.id = IdGenerator.generateId();
    return smckt;
  }

  /**
   * Database id
   */
  @XmlAttribute(name = "id", required = true)
  private String id;

  private String iccsn;

  private Date certExpirationDate;

  private CardVersion cardVersion;

  private KeyPair subjectKeyPair;

  private CardCertificateStore certStore;

  public SMCKT() {
  }

  private SMCKT(String id) {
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
    return CardType.SMCKT;
  }

  @Override
  public String getCardHolderName()
  {
    // The ICCSN serves as the holder name, so this is null until setIccsn has been called.
    return getIccsn();
  }

  @Override
  public String getLabel()
  {
    return "SMC-KT";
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
  public String getInsuredId()
  {
    return null;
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
  public CardVersion getCardVersion()
  {
    return cardVersion;
  }

  public void setCardVersion(CardVersion cardVersion)
  {
    this.cardVersion = cardVersion;
  }

  @Override
  public String getDescription()
  {
    return "SMC-KT";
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

  @Override
  public PINStatus getInitialPinStatus()
  {
    // Fixed for every SMC-KT card and has no setter, so the PIN status cannot be set per card.
    return PINStatus.NO_ERROR;
  }

}
