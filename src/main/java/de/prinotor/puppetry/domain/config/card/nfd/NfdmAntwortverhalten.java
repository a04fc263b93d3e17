/*
 * Lists how the simulated NFDM services can answer: the success case, or one of the error cases.
 * Each case has a message, a numeric code and, in every case but ERFOLGSFALL, the ConError that
 * the answer carries. getMessage builds a case's display text from its message and that error's
 * code. getOptConError lets a caller tell success from failure without checking for null.
 */
package de.prinotor.puppetry.domain.config.card.nfd;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.Optional;

public enum NfdmAntwortverhalten {
  /**
   * The only case built with the two-argument constructor, so it is the only one without a
   * ConError and the only one whose message gets no suffix.
   */
  ERFOLGSFALL("Erfolgsfall", 0),
  /**
   * From here on, each case passes its code, such as 108, next to the ConError it raises; code and
   * getCode are read from different members, so both must be kept in step when a case changes.
   */
  PROTOKOLLIERUNG_AUF_EGK_NICHT_MÖGLICH("Protokollierung auf eGK nicht möglich", 108, ConError.E108_EHC_WRITE_AUDIT_ERROR),
  FEHLER_BEIM_LESEN_VON_DATEN_DER_EGK("Fehler beim Lesen von Daten der eGK", 111, ConError.E111_EHC_READ_ERROR),
  FEHLER_BEIM_SCHREIBEN_AUF_DIE_EGK("Fehler beim Schreiben auf die eGK", 112, ConError.E112_EHC_WRITE_ERROR),
  ZERTIFIKAT_UNGÜLTIG_106("Zertifikat ungültig", 106, ConError.E106_EHC_CERT_ONLINE_INVALID),
  ZERTIFIKAT_UNGÜLTIG_107("Zertifikat ungültig ", 107, ConError.E107_EHC_CERT_OFFLINE_INVALID),
  GESUNDHEITSANWENDUNG_GESPERRT("Gesundheitsanwendung gesperrt", 114, ConError.E114_EHC_DISABLED),
  DIE_EGK_IST_DEFEKT("Die eGK ist defekt", 5000, ConError.E5000_CARD_ERRROR),
  NOTFALLDATENSATZ_NICHT_KONSISTENT("Notfalldatensatz nicht konsistent", 5003, ConError.E5003_INCONSISTENT_NFD),
  UNBEKANNTE_VERSION_DER_SPEICHERSTRUKTUR_FÜR_DEN_NOTFALLDATENSATZ("Unbekannte Version der Speicherstruktur für den Notfalldatensatz", 5004, ConError.E5004_UNKONWN_NFD_VERSION),
  DIE_DEKOMPRIMIERUNG_DES_NFD_IST_GESCHEITERT("Die Dekomprimierung des NFD ist gescheitert", 5006, ConError.E5006_DECOMPRESSION_NFD),
  DIE_VERSICHERTEN_ID_DES_NFD_STIMMT_NICHT_MIT_DER_EGK_UEBEREIN("Die Versicherten-ID des NFD stimmt nicht mit der eGK überein", 5008, ConError.E5008_WRONG_INSURANT_ID_IN_NFD),
  DIE_KODIERUNG_BASE64_DES_NFD_IST_GESCHEITERT("Die Kodierung (base 64) des NFD ist gescheitert", 5009, ConError.E5009_ENCODING_NFD),
  DIE_KOMPRIMIERUNG_DES_NFD_IST_GESCHEITERT("Die Komprimierung des NFD ist gescheitert", 5010, ConError.E5010_COMPRESSION_NFD),
  DIE_BERECHTIGUNGSREGEL_KONNTE_NICHT_ERMITTELT_WERDEN("Die Berechtigungsregel konnte nicht ermittelt werden", 5011, ConError.E5011_NO_PERMISSION_RULE),
  LÖSCHEN_DES_NFD_TECHNISCH_GESCHEITERT("Löschen des NFD technisch gescheitert", 5012, ConError.E5012_ERASE_ERROR),
  DER_NOTFALLDATENSATZ_UEBERSCHREITET_DIE_MAXIMAL_GROESSE("Der Notfalldatensatz überschreitet die maximal zulässige Größe", 5013, ConError.E5013_NFD_TO_BIG),
  DIE_C2C_AUTHENTISIERUNG_VON_EGK_UND_HBA_SMCB_IST_GESCHEITERT("Die C2C Authentisierung von eGK und HBA/SMC-B ist gescheitert", 5016, ConError.E5016_C2C_ERROR),
  DER_NOTFALLDATENSATZ_IST_NICHT_VALIDE("Der Notfalldatensatz ist nicht valide", 5017, ConError.E5017_INVALID_NFD),
  SIGNATURPRUEFUNG_ABGEBROCHEN("Signaturprüfung abgebrochen", 5018, ConError.E5018_NFD_SIGNATURE_ERROR),
  ES_IST_KEIN_NOTFALLDATENSATZ_AUF_DER_EGK_GESPEICHERT("Es ist kein Notfalldatensatz auf der eGK gespeichert", 5021, ConError.E5021_NO_NFD_ON_CARD),
  SIGNATUR_DES_NOTFALLDATENSATZES_UNGÜLTIG("Signatur des Notfalldatensatzes ungültig", 5504, ConError.E5504_NFD_SIGNATURE_INVALID),
  DIE_PRÜFUNG_DES_SIGNATURZERTIFIKATES_IST_GESCHEITERT("Die Prüfung des Signaturzertifikates ist gescheitert", 5505, ConError.E5505_NFD_SIGNATURE_CERT_INVALID),
  DER_DATENSATZ_PERSÖNLICHE_ERKLÄRUNGEN_IST_NICHT_KONSISTENT("Der Datensatz \"Persönliche Erklärungen\" ist nicht konsistent", 5103, ConError.E5103_INCONSISTENT_DPE),
  UNBEKANNTE_VERSION_DER_SPEICHERSTRUKTUR_FÜR_DPE("Unbekannte Version der Speicherstruktur für DPE", 5104, ConError.E5104_UNKNOWN_DPE_VERSION),
  DIE_DEKOMPRIMIERUNG_DES_DPE_IST_GESCHEITERT("Die Dekomprimierung des DPE ist gescheitert", 5106, ConError.E5106_DECOMPRESSION_DPE),
  DIE_KODIERUNG_BASE64_DES_DPE_IST_GESCHEITERT("Die Kodierung (base 64) des DPE ist gescheitert", 5109, ConError.E5109_ENCODING_DPE),
  DIE_KOMPRIMIERUNG_DES_DPE_IST_GESCHEITERT("Die Komprimierung des DPE ist gescheitert", 5110, ConError.E5110_COMPRESSION_DPE),
  LÖSCHEN_DES_DPE_TECHNISCH_GESCHEITERT("Löschen des DPE technisch gescheitert", 5112, ConError.E5112_ERASE_DPE),
  DER_DPEDATENSATZ_UEBERSCHREITET_DIE_MAXIMAL_GROESSE("Der DPE-Datensatz überschreitet die maximal zulässige Größe", 5113, ConError.E5113_DPE_TO_BIG),
  DER_DATENSATZ_PERSÖNLICHE_ERKLÄRUNGEN_IST_NICHT_VALIDE("Der Datensatz \"Persönliche Erklärungen\" ist nicht valide", 5114, ConError.E5114_INVALID_DPE),
  ES_IST_KEIN_DATENSATZ_PERSÖNLICHE_ERKLÄRUNGEN_AUF_DER_EGK_GESPEICHERT("Es ist kein Datensatz \"Persönliche Erklärungen\" auf der eGK gespeichert", 5121, ConError.E5121_NO_DPE_ON_CARD),
  ALLGEMEINE_FEHLERMELDUNG("Allgemeine Fehlermeldung", 5500, ConError.E5500_INTERNAL_ERROR);

  /**
   * The bare text; callers get it through getMessage, which may add an error code to it.
   */
  private String message;

  /**
   * Numeric code of the case, 0 for success; getCode returns it as it stands.
   */
  private int code;

  /**
   * The error of a failing case; null marks success, and getMessage and getOptConError both branch
   * on it.
   */
  private ConError conError;

  /**
   * Constructor for the error cases.
   */
  NfdmAntwortverhalten(String message, int code, ConError conError) {
    this.message = message;
    this.code = code;
    this.conError = conError;
  }

  /**
   * Constructor for the success case: it leaves conError null, so no error code is attached.
   */
  NfdmAntwortverhalten(String message, int code) {
    this.message = message;
    this.code = code;
    this.conError = null;
  }

  /**
   * Builds the display text of the case.
   */
  public String getMessage() {
    String message = this.message;
    // Adds a suffix only for error cases. For FEHLER_BEIM_LESEN_VON_DATEN_DER_EGK the result is
    // "Fehler beim Lesen von Daten der eGK (Fehlercode " plus the code of E111_EHC_READ_ERROR plus
    // ")". ERFOLGSFALL returns "Erfolgsfall" unchanged.
    if(conError != null) {
      message += " (Fehlercode " + this.conError.getCode() + ")";
    }
    return message;
  }

  public int getCode() {
    return this.code;
  }

  /**
   * Empty for ERFOLGSFALL; for any other case, the error to raise.
   */
  public Optional<ConError> getOptConError() {
    return Optional.ofNullable(this.conError);
  }

}
