package de.prinotor.puppetry.domain.config.card.nfd.json;

import java.io.Serializable;
import java.util.Date;

/**
 * Personal declarations (DPE) as the program shows and edits it, after the sections of the DPE
 * document: the insured person, the consent, the declaration on tissue and organ donation, the
 * power of attorney and the patient directive, and the date of the last update. Serializable,
 * because the data set is also held in serialized form.
 */
public class DatensatzPersoenlicheErklaerung implements Serializable {

  private static final long serialVersionUID = 1L;

  private Versicherter versicherter;
  private NFDMVersicherterEinwilligung versicherterEinwilligung;
  private GewebeOrganspendeerklaerung gewebeOrganspendeerklaerung;
  private Vorsorgevollmacht vorsorgevollmacht;
  private Patientenverfuegung patientenverfuegung;
  private Date letzteAktualisierungDate;

  public Versicherter getVersicherter() {
    return versicherter;
  }

  public void setVersicherter(Versicherter versicherter) {
    this.versicherter = versicherter;
  }

  public NFDMVersicherterEinwilligung getVersicherterEinwilligung() {
    return versicherterEinwilligung;
  }

  public void setVersicherterEinwilligung(NFDMVersicherterEinwilligung versicherterEinwilligung) {
    this.versicherterEinwilligung = versicherterEinwilligung;
  }

  public GewebeOrganspendeerklaerung getGewebeOrganspendeerklaerung() {
    return gewebeOrganspendeerklaerung;
  }

  public void setGewebeOrganspendeerklaerung(GewebeOrganspendeerklaerung gewebeOrganspendeerklaerung) {
    this.gewebeOrganspendeerklaerung = gewebeOrganspendeerklaerung;
  }

  public Vorsorgevollmacht getVorsorgevollmacht() {
    return vorsorgevollmacht;
  }

  public void setVorsorgevollmacht(Vorsorgevollmacht vorsorgevollmacht) {
    this.vorsorgevollmacht = vorsorgevollmacht;
  }

  public Patientenverfuegung getPatientenverfuegung() {
    return patientenverfuegung;
  }

  public void setPatientenverfuegung(Patientenverfuegung patientenverfuegung) {
    this.patientenverfuegung = patientenverfuegung;
  }

  public Date getLetzteAktualisierungDate() {
    return letzteAktualisierungDate;
  }

  public void setLetzteAktualisierungDate(Date letzteAktualisierungDate) {
    this.letzteAktualisierungDate = letzteAktualisierungDate;
  }
}
