/*
 * Serializable bean naming the consenting doctor together with an address;
 * DatensatzPersoenlicheErklaerung holds it as versicherterEinwilligung.
 */
package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;

/**
 * Consent of the insured person: the doctor and the address where it is kept.
 */
public class NFDMVersicherterEinwilligung implements Serializable {

  /**
   * Changing this value makes previously serialized data sets fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  private String arztNachname;
  private String arztVorname;
  /**
   * Shared reference: changes to the returned NFDMAdresse change this object too.
   */
  private NFDMAdresse adresse;

  public String getArztNachname() {
    return arztNachname;
  }

  public void setArztNachname(String arztNachname) {
    this.arztNachname = arztNachname;
  }

  public String getArztVorname() {
    return arztVorname;
  }

  public void setArztVorname(String arztVorname) {
    this.arztVorname = arztVorname;
  }

  public NFDMAdresse getAdresse() {
    return adresse;
  }

  public void setAdresse(NFDMAdresse adresse) {
    this.adresse = adresse;
  }
}
