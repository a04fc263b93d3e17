/*
 * Checks three kinds of card records (address, insured person and contact data) against presence
 * and maximum-length rules, and records each breach as a warning in one result object. Subclasses
 * implement the abstract entry point for their own record type and call these shared overloads for
 * nested parts, passing in a dotted path prefix. Each overload appends a field name to that prefix
 * to form the warning key, for example "dpe.versicherter" becomes "dpe.versicherter.vorname".
 * Every check writes into the same instance field, so all warnings from one run end up in the
 * result that the subclass returns.
 */
package de.prinotor.puppetry.rest.validation.nfdm;

import de.prinotor.puppetry.domain.config.card.nfd.json.Kommunikationsdaten;
import de.prinotor.puppetry.domain.config.card.nfd.json.NFDMAdresse;
import de.prinotor.puppetry.domain.config.card.nfd.json.Versicherter;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;

import static de.prinotor.puppetry.domain.validation.WarningId.EMPTY;
import static de.prinotor.puppetry.domain.validation.WarningId.INVALID;

/**
 * T is the record type that a concrete subclass validates through its own override of the abstract
 * method; the overloads below are shared by all subclasses.
 */
abstract class AbstractNfdmValidator<T> {

  /**
   * Created once per validator instance. The checks only ever add to it, and nothing here clears
   * it, so calling validate twice on the same instance returns a result that still holds the
   * warnings from the first call.
   */
  CardValidationResult validationResult = new CardValidationResult();

  /**
   * In these message names, X and Y stand for %s placeholders that are filled through
   * String.format, e.g. the maximum-length text formatted with 10 reads "Die maximale Länge
   * beträgt 10 Zeichen."
   */
  static final String ES_MUSS_EIN_GUELTIGES_DATUM_ANGEGEBEN_WERDEN = "Es muss ein gültiges Datum angegeben werden.";
  static final String DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN = "Die maximale Länge beträgt %s Zeichen.";
  static final String DER_WERT_DARF_NICHT_LEER_SEIN = "Der Wert darf nicht leer sein.";
  static final String DER_WERT_MUSS_AUS_MINDESTENS_X_ZEICHEN_BESTEHEN = "Der Wert muss aus mindestens %s Zeichen bestehen";
  static final String DER_WERT_MUSS_FOLGENDEM_SCHEMA_ENTSPRECHEN_X = "Der Wert muss folgendem Schema entsprechen: %s";
  static final String DOSIERUNG_TYP = "^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$";
  static final String DAS_ELEMENT_MUSS_VORHANDEN_SEIN = "Das Element muss vorhanden sein.";
  static final String DAS_ELEMENT_DARF_NICHT_VORHANDEN_SEIN = "Das Element darf nicht vorhanden sein.";
  static final String ES_MUSS_MINDESTENS_EIN_ELEMENT_MIT_DEN_ATTRIBUTEN_W_UND_S_ODER_GWE_ANGEGEBEN_WERDEN = "Es muss mindestens ein Element mit den Attributen w und (s oder gwe) angegeben werden.";
  static final String ES_SIND_MAXIMAL_X_ELEMENTE_ERLAUBT = "Es sind maximal %s Elemente erlaubt.";
  static final String ES_MUSS_EIN_NUMMERISCHER_WERT_ZWISCHEN_X_UND_Y_ANGEGEBEN_WERDEN = "Es muss ein nummerischer Wert zwischen %s und %s angegeben werden.";
  static final String DAS_FELD_MUSS_FOLGENDEN_WERT_HABEN_X = "Das Feld muss folgenden Wert haben: %s";
  static final String DAS_ATTRIBUT_DARF_NICHT_MEHR_ALS_X_TILDEZEICHEN_ENTHALTEN = "Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").";
  static final String VERSICHERTEN_ID_DOKUMENTATION = "Alpha-Zeichen (Wertebereich A - Z, ohne Umlaute), 2. bis 9. Stelle: 8-stellige lfd. Zaehlnummer (Eine Ziffernfolge, in der mehr als drei gleiche Ziffern hintereinander auftreten, ist auszuschliessen), 10. Stelle: Pruefziffer";

  /**
   * Implementations check t under the given path prefix and return the shared result with all
   * warnings collected so far.
   */
  abstract CardValidationResult validate(T t, String path);

  /**
   * Postleitzahl, hausnummer, ort and strasse are required: null gives an EMPTY warning, and a
   * value longer than 10, 9, 40 or 46 characters gives an INVALID warning with that limit. Only
   * length is measured, so an empty string passes. For example, a 12-character postcode under path
   * "x.adresse" is reported at "x.adresse.postleitzahl" with the limit 10.
   */
  void validate(NFDMAdresse adresse, String path){
    if(adresse.getPostleitzahl() == null){
      validationResult.addWarning(path + ".postleitzahl",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(adresse.getPostleitzahl().length()>10){
      validationResult.addWarning(path + ".postleitzahl", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 10)));
    }
    if(adresse.getHausnummer() == null){
      validationResult.addWarning(path + ".hausnummer",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(adresse.getHausnummer().length()>9){
      validationResult.addWarning(path + ".hausnummer", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 9)));
    }
    if(adresse.getOrt() == null){
      validationResult.addWarning(path + ".ort",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(adresse.getOrt().length()>40){
      validationResult.addWarning(path + ".ort", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 40)));
    }
    if(adresse.getStrasse() == null){
      validationResult.addWarning(path + ".strasse",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(adresse.getStrasse().length()>46){
      validationResult.addWarning(path + ".strasse", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 46)));
    }
    // Anschriftenzusatz and wohnsitzlaendercode are optional: null is accepted, and only an
    // over-long value is reported.
    if(adresse.getAnschriftenzusatz() != null && adresse.getAnschriftenzusatz().length()>40){
      validationResult.addWarning(path + ".anschriftenzusatz", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 40)));
    }
    if(adresse.getWohnsitzlaendercode() != null && adresse.getWohnsitzlaendercode().length()>3){
      validationResult.addWarning(path + ".wohnsitzlaendercode", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 3)));
    }
  }
  /**
   * Checks the insured person's ID format, the birth date's presence, name lengths and sex. Each
   * field is judged on its own, so one call can add several warnings.
   */
  void validate(Versicherter versicherter, String path){
    if(versicherter.getVersichertenID() == null){
      validationResult.addWarning(path + ".versichertenID",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else {
      // digits 2-9 must not contain a run of more than three identical digits
      if(!versicherter.getVersichertenID().matches("^[A-Z][0-9]{8}[0-9]$") ||
              versicherter.getVersichertenID().substring(1, 9).
                      matches(".*(0{4,}|1{4,}|2{4,}|3{4,}|4{4,}|5{4,}|6{4,}|7{4,}|8{4,}|9{4,}).*")){
        // Reached either when the ID is not one uppercase letter followed by nine digits, or when
        // characters 2 to 9 contain four or more equal digits in a row. Because || short-circuits,
        // substring(1, 9) only runs after the format has matched, so a short ID cannot make it
        // throw. For example, "A111123456" fits the format, but its slice "11112345" contains
        // "1111", so it is flagged.
        validationResult.addWarning(path + ".versichertenID", new Warning(INVALID, VERSICHERTEN_ID_DOKUMENTATION));
      }
    }
    // A missing birth date is reported as INVALID with the date message rather than as EMPTY; a
    // non-null date gets no further check here.
    if(versicherter.getGeburtsdatum() == null){
      validationResult.addWarning(path + ".geburtsdatum",new Warning(INVALID, ES_MUSS_EIN_GUELTIGES_DATUM_ANGEGEBEN_WERDEN));
    }
    if(versicherter.getVorname() == null){
      validationResult.addWarning(path + ".vorname",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(versicherter.getVorname().length()>45){
      validationResult.addWarning(path + ".vorname", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 45)));
    }
    if(versicherter.getNachname() == null){
      validationResult.addWarning(path + ".nachname",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(versicherter.getNachname().length()>45){
      validationResult.addWarning(path + ".nachname", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 45)));
    }
    if(versicherter.getVorsatzwort() != null && versicherter.getVorsatzwort().length()>20){
      validationResult.addWarning(path + ".vorsatzwort", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 20)));
    }
    if(versicherter.getNamenszusatz() != null && versicherter.getNamenszusatz().length()>20){
      validationResult.addWarning(path + ".namenszusatz", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 20)));
    }
    if(versicherter.getTitel() != null && versicherter.getTitel().length()>20){
      validationResult.addWarning(path + ".titel", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 20)));
    }

    // A null geschlecht means the element is missing; a present one whose getValue() is the empty
    // string gets the "must not be empty" message instead.
    if(versicherter.getGeschlecht() == null){
      validationResult.addWarning(path + ".geschlecht", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(versicherter.getGeschlecht().getValue().isEmpty()){
      validationResult.addWarning(path + ".geschlecht", new Warning(EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
    }
  }
  /**
   * Telefonnummer is required with at most 25 characters; faxnummer (25) and eMail (40) are
   * optional and only length-checked.
   */
  void validate(Kommunikationsdaten kommunikationsdaten, String path){
    if(kommunikationsdaten.getTelefonnummer() == null){
      validationResult.addWarning(path + ".telefonnummer",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
    }else if(kommunikationsdaten.getTelefonnummer().length() > 25){
      validationResult.addWarning(path + ".telefonnummer", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 25)));
    }
    if(kommunikationsdaten.getFaxnummer() != null && kommunikationsdaten.getFaxnummer().length() > 25){
      validationResult.addWarning(path + ".faxnummer", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 25)));
    }
    if(kommunikationsdaten.geteMail() != null && kommunikationsdaten.geteMail().length() > 40){
      validationResult.addWarning(path + ".eMail", new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 40)));
    }
  }
}
