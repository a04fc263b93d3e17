/*
 * Serializable bean of the insured person's identity, used by both Notfalldaten and
 * DatensatzPersoenlicheErklaerung, so a change here alters both serialized data sets. Fields are
 * set and read independently, with no check on format or presence.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;
import java.util.Date;

/**
 * Insured person of an NFDM data set.
 */
public class Versicherter implements Serializable {

  /**
   * Java serialization compares this value on reading; changing it makes data sets of both types
   * serialized earlier unreadable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Free-form string; nothing here checks its length or characters.
   */
  private String versichertenID;
  /**
   * The setter keeps the passed Date itself and the getter returns it, so outside changes to that
   * object show here.
   */
  private Date geburtsdatum;
  private String vorname;
  private String nachname;
  private String vorsatzwort;
  private String namenszusatz;
  private String titel;
  private Gender geschlecht;

  public String getVersichertenID() {
    return versichertenID;
  }

  public void setVersichertenID(String versichertenID) {
    this.versichertenID = versichertenID;
  }

  public Date getGeburtsdatum() {
    return geburtsdatum;
  }

  public void setGeburtsdatum(Date geburtsdatum) {
    this.geburtsdatum = geburtsdatum;
  }

  public String getVorname() {
    return vorname;
  }

  public void setVorname(String vorname) {
    this.vorname = vorname;
  }

  public String getNachname() {
    return nachname;
  }

  public void setNachname(String nachname) {
    this.nachname = nachname;
  }

  public String getVorsatzwort() {
    return vorsatzwort;
  }

  public void setVorsatzwort(String vorsatzwort) {
    this.vorsatzwort = vorsatzwort;
  }

  public String getNamenszusatz() {
    return namenszusatz;
  }

  public void setNamenszusatz(String namenszusatz) {
    this.namenszusatz = namenszusatz;
  }

  public String getTitel() {
    return titel;
  }

  public void setTitel(String titel) {
    this.titel = titel;
  }

  public Gender getGeschlecht() {
    return geschlecht;
  }

  public void setGeschlecht(Gender geschlecht) {
    this.geschlecht = geschlecht;
  }
}
