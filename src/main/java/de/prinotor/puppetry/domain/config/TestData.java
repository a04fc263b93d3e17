/*
 * Holds the test data content as a JAXB bean: the content version and lists of clients, eHCs,
 * SMC-Bs and client systems. JAXB binds the fields directly, and each list is written inside a
 * wrapper element, one named item per entry. The constructor sets the format version from VERSION
 * and starts every list empty, so a new or partly loaded instance has no null list. contentVersion
 * has no default and stays null until it is set or loaded.
 */
package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TestData {

  public static String VERSION = "1";

  @XmlAttribute private String version;

  private String contentVersion;

  /**
   * A field-bound list, written inside a wrapper with one client element per entry.
   */
  @XmlElementWrapper @XmlElement(name = "client")
  private List<Client> clients;

  @XmlElementWrapper @XmlElement(name = "ehc")
  private List<EHC> ehcs;

  @XmlElementWrapper @XmlElement(name = "smcb")
  private List<SMCB> smcbs;

  @XmlElementWrapper @XmlElement(name = "clientSystem")
  private List<ClientSystem> clientSystems;

  public TestData() {
    this.version = VERSION;
    this.clients = new ArrayList<>();
    this.ehcs = new ArrayList<>();
    this.smcbs = new ArrayList<>();
    this.clientSystems = new ArrayList<>();
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getContentVersion() {
    return contentVersion;
  }

  public void setContentVersion(String contentVersion) {
    this.contentVersion = contentVersion;
  }

  /**
   * Each list getter returns the stored list itself, so adding to or removing from it changes the
   * data that will be saved.
   */
  public List<Client> getClients() {
    return clients;
  }

  /**
   * Field access already binds the lists, and marking each setter transient keeps JAXB from
   * binding it as a second property.
   */
  @XmlTransient
  public void setClients(List<Client> clients) {
    this.clients = clients;
  }

  public List<EHC> getEhcs() {
    return ehcs;
  }

  @XmlTransient
  public void setEhcs(List<EHC> ehcs) {
    this.ehcs = ehcs;
  }

  public List<SMCB> getSmcbs() {
    return smcbs;
  }

  @XmlTransient
  public void setSmcbs(List<SMCB> smcbs) {
    this.smcbs = smcbs;
  }

  public List<ClientSystem> getClientSystems() {
    return clientSystems;
  }

  @XmlTransient
  public void setClientSystems(List<ClientSystem> clientSystems) {
    this.clientSystems = clientSystems;
  }
}
