/*
 * Serializable bean of address parts, all plain strings with no validation. Bevollmaechtigter,
 * NFDMVersicherterEinwilligung and the ablageort of each declaration section share this type, so a
 * field added here appears in all of them.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;

/**
 * Address of an NFDM data set.
 */
public class NFDMAdresse implements Serializable {

  /**
   * Java serialization compares this value on reading; changing it breaks decoding of data
   * serialized earlier.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Kept as a string, so leading zeros of a postcode survive.
   */
  private String postleitzahl;
  private String hausnummer;
  private String ort;
  private String strasse;
  private String anschriftenzusatz;
  private String wohnsitzlaendercode;

  public String getPostleitzahl() {
    return postleitzahl;
  }

  public void setPostleitzahl(String postleitzahl) {
    this.postleitzahl = postleitzahl;
  }

  public String getHausnummer() {
    return hausnummer;
  }

  public void setHausnummer(String hausnummer) {
    this.hausnummer = hausnummer;
  }

  public String getOrt() {
    return ort;
  }

  public void setOrt(String ort) {
    this.ort = ort;
  }

  public String getStrasse() {
    return strasse;
  }

  public void setStrasse(String strasse) {
    this.strasse = strasse;
  }

  public String getAnschriftenzusatz() {
    return anschriftenzusatz;
  }

  public void setAnschriftenzusatz(String anschriftenzusatz) {
    this.anschriftenzusatz = anschriftenzusatz;
  }

  public String getWohnsitzlaendercode() {
    return wohnsitzlaendercode;
  }

  public void setWohnsitzlaendercode(String wohnsitzlaendercode) {
    this.wohnsitzlaendercode = wohnsitzlaendercode;
  }
}
