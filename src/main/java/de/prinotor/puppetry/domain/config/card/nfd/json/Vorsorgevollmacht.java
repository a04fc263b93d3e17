/*
 * Serializable bean holding a power of attorney: the same location, description and date fields as
 * the patient directive, plus a nested Bevollmaechtigter. Serializing it therefore serializes that
 * person and both addresses.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;
import java.util.Date;

/**
 * Power of attorney: where it is kept, its description, the date of its last update and the
 * authorised person.
 */
public class Vorsorgevollmacht implements Serializable {

  /**
   * Changing it breaks reading of previously serialized data sets.
   */
  private static final long serialVersionUID = 1L;

  private NFDMAdresse ablageort;
  private String beschreibung;
  private Date letzteAktualisierung;
  /**
   * May be null; the getter returns whatever the setter stored, without creating one.
   */
  private Bevollmaechtigter bevollmaechtigter;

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

  public Bevollmaechtigter getBevollmaechtigter() {
    return bevollmaechtigter;
  }

  public void setBevollmaechtigter(Bevollmaechtigter bevollmaechtigter) {
    this.bevollmaechtigter = bevollmaechtigter;
  }
}
