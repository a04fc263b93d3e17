/*
 * Describes one card terminal: ids, name, network addresses, slot count, physical and local flags,
 * and its SMC-KT card. The id comes from one of three factories: a new generated id, a generated
 * id written into an existing instance, or an id supplied by the caller for merging. The public
 * constructor leaves the id null. A protection flag is kept in memory only and is not written to
 * XML.
 */
package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.card.SMCKT;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class Terminal {

  /**
   * There is no setter, so the id is set only by the factories, the private constructor or JAXB
   * through this attribute.
   */
  @XmlAttribute(name = "id", required = true)
  protected String id;

  private String ctId;
  private String name;
  private String macAddress;
  private String ipv4Address;
  private String ipv6Address;

  private int numberOfSlots;
  private boolean isPhysical;
  private boolean isLocal;

  /**
   * Not saved to XML, so a loaded terminal always starts unprotected.
   */
  @XmlTransient private boolean isProtected = false;

  private SMCKT smcKT;

  public static Terminal createPersistentTerminal() {
    return new Terminal(IdGenerator.generateId());
  }

  /**
   * Overwrites the id of the given instance and returns that same object, not a copy.
   */
  public static Terminal createPersistentTerminal(Terminal terminal) {
    terminal.id = IdGenerator.generateId();
    return terminal;
  }

  /**
   * Unlike the persistent factories, this keeps the id the caller passes in.
   */
  public static Terminal createMergeTerminal(String id) {
    return new Terminal(id);
  }

  public Terminal() {}

  private Terminal(String terminalId) {
    this.id = terminalId;
  }

  public String getId() {
    return id;
  }

  /**
   * When no ctId is set, it copies the current name and keeps that copy. For example, with name
   * "T1" this returns "T1". A later setName("T2") still returns "T1", because ctId is no longer
   * null.
   */
  public String getCtId() {
    if (ctId == null) {
      ctId = name;
    }
    return ctId;
  }

  public void setCtId(String ctId) {
    this.ctId = ctId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getMacAddress() {
    return macAddress;
  }

  public void setMacAddress(String macAddress) {
    this.macAddress = macAddress;
  }

  public String getIpv4Address() {
    return ipv4Address;
  }

  public void setIpv4Address(String ipv4Address) {
    this.ipv4Address = ipv4Address;
  }

  public String getIpv6Address() {
    return ipv6Address;
  }

  public void setIpv6Address(String ipv6Address) {
    this.ipv6Address = ipv6Address;
  }

  public int getNumberOfSlots() {
    return numberOfSlots;
  }

  public void setNumberOfSlots(int numberOfSlots) {
    this.numberOfSlots = numberOfSlots;
  }

  public boolean isPhysical() {
    return isPhysical;
  }

  public void setPhysical(boolean isPhysical) {
    this.isPhysical = isPhysical;
  }

  public boolean isLocal() {
    return isLocal;
  }

  public void setLocal(boolean isLocal) {
    this.isLocal = isLocal;
  }

  public boolean isProtected() {
    return isProtected;
  }

  public void setProtected(boolean isProtected) {
    this.isProtected = isProtected;
  }

  public SMCKT getSmcKT() {
    return smcKT;
  }

  public void setSmcKT(SMCKT smcKT) {
    this.smcKT = smcKT;
  }
}
