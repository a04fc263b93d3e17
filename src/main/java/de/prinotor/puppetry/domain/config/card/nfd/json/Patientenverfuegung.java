/*
 * Serializable bean with the same three fields as the donation declaration, held by
 * DatensatzPersoenlicheErklaerung. Nothing relates the fields to each other or checks them.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;
import java.util.Date;

/**
 * Patient directive: where it is kept, its description and the date of its last update.
 */
public class Patientenverfuegung implements Serializable {

  /**
   * Changing it breaks deserialization of data sets serialized before.
   */
  private static final long serialVersionUID = 1L;

  private NFDMAdresse ablageort;
  private String beschreibung;
  /**
   * Date is mutable and stored as given, so changing the passed or returned Date alters this
   * object.
   */
  private Date letzteAktualisierung;

  public NFDMAdresse getAblageort() {
    return ablageort;
  }

  public void setAblageort(NFDMAdresse ablageort) {
    this.ablageort = ablageort;
  }

  public String getBeschreibung() {
    return beschreibung;
  }

  public void setBeschreibung(String beschreibung) {
    this.beschreibung = beschreibung;
  }

  public Date getLetzteAktualisierung() {
    return letzteAktualisierung;
  }

  public void setLetzteAktualisierung(Date letzteAktualisierung) {
    this.letzteAktualisierung = letzteAktualisierung;
  }
}
