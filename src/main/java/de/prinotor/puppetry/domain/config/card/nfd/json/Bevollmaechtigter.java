/*
 * Plain serializable bean holding the name, address and contact data of the authorised person.
 * Vorsorgevollmacht holds one, so it is serialized along with the DPE data set.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;

/**
 * Person authorised by a power of attorney.
 */
public class Bevollmaechtigter implements Serializable {

  /**
   * Java serialization checks this value on reading, so changing it makes objects serialized
   * before the change fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  private String name;
  private String vorname;
  /**
   * Held by reference: the setter stores and the getter returns the same NFDMAdresse, with no copy
   * or null check.
   */
  private NFDMAdresse adresse;
  private String telefon;
  private String faxnummer;
  private String eMail;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVorname() {
    return vorname;
  }

  public void setVorname(String vorname) {
    this.vorname = vorname;
  }

  public NFDMAdresse getAdresse() {
    return adresse;
  }

  public void setAdresse(NFDMAdresse adresse) {
    this.adresse = adresse;
  }

  public String getTelefon() {
    return telefon;
  }

  public void setTelefon(String telefon) {
    this.telefon = telefon;
  }

  public String getFaxnummer() {
    return faxnummer;
  }

  public void setFaxnummer(String faxnummer) {
    this.faxnummer = faxnummer;
  }

  public String geteMail() {
    return eMail;
  }

  public void seteMail(String eMail) {
    this.eMail = eMail;
  }
}
