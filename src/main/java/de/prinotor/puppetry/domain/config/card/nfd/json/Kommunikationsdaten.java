/*
 * Serializable bean of three optional contact strings; the setters store any value, null included,
 * without checks or formatting.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;

/**
 * Phone, fax and e-mail of an NFDM data set.
 */
public class Kommunikationsdaten implements Serializable {

  /**
   * Changing this value makes objects serialized with the old value unreadable.
   */
  private static final long serialVersionUID = 1L;

  private String telefonnummer;
  private String faxnummer;
  private String eMail;

  public String getTelefonnummer() {
    return telefonnummer;
  }

  public void setTelefonnummer(String telefonnummer) {
    this.telefonnummer = telefonnummer;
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
