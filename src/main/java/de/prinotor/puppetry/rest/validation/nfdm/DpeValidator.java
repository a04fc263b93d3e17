/*
 * Validates a personal-declaration record: the insured person and the last-update date must be
 * present, and whichever optional declaration parts exist are checked in turn. Each nested part
 * has its own private validate overload, which extends the dotted path and reuses the inherited
 * address, person and contact checks, so all warnings land in the single shared result. Optional
 * parts that are absent produce no warnings. A null record returns the result without adding
 * anything.
 */
package de.prinotor.puppetry.rest.validation.nfdm;

import de.prinotor.puppetry.domain.config.card.nfd.json.Bevollmaechtigter;
import de.prinotor.puppetry.domain.config.card.nfd.json.DatensatzPersoenlicheErklaerung;
import de.prinotor.puppetry.domain.config.card.nfd.json.GewebeOrganspendeerklaerung;
import de.prinotor.puppetry.domain.config.card.nfd.json.NFDMVersicherterEinwilligung;
import de.prinotor.puppetry.domain.config.card.nfd.json.Patientenverfuegung;
import de.prinotor.puppetry.domain.config.card.nfd.json.Vorsorgevollmacht;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;

import static de.prinotor.puppetry.domain.validation.WarningId.EMPTY;
import static de.prinotor.puppetry.domain.validation.WarningId.INVALID;

/**
 * Inherits the result field, so each new record needs a new DpeValidator if its result is not to
 * include warnings from earlier runs.
 */
public class DpeValidator extends AbstractNfdmValidator<DatensatzPersoenlicheErklaerung> {

    /**
     * With path "dpe", a missing first name is reported at "dpe.versicherter.vorname". If dpe is
     * null, no check runs and the result comes back as it was.
     */
    @Override
    public CardValidationResult validate(DatensatzPersoenlicheErklaerung dpe, String path) {
        if (dpe != null) {
            if (dpe.getVersicherter() != null){
                // Overload resolution picks the inherited Versicherter check based on the getter's
                // static type.
                validate(dpe.getVersicherter(), path + ".versicherter");
            }else{
                validationResult.addWarning(path + ".versicherter", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
            }
            // VersicherterEinwilligung, gewebeOrganspendeerklaerung, vorsorgevollmacht and
            // patientenverfuegung are optional: each is checked only when present.
            if (dpe.getVersicherterEinwilligung() != null){
                validate(dpe.getVersicherterEinwilligung(), path + ".versicherterEinwilligung");
            }
            if (dpe.getGewebeOrganspendeerklaerung() != null) {
                validate(dpe.getGewebeOrganspendeerklaerung(), path + ".gewebeOrganspendeerklaerung");
            }
            if (dpe.getVorsorgevollmacht() != null) {
                validate(dpe.getVorsorgevollmacht(), path + ".vorsorgevollmacht");
            }
            if (dpe.getPatientenverfuegung() != null) {
                validate(dpe.getPatientenverfuegung(), path + ".patientenverfuegung");
            }
            // The record's own last-update date is required, and a null value adds an EMPTY
            // warning.
            if (dpe.getLetzteAktualisierungDate() == null) {
                validationResult.addWarning(path + ".letzteAktualisierungDate", new Warning(EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
            }
        }
        return validationResult;
    }

    /**
     * Ablageort is optional and, when present, goes to the validate overload that matches its
     * type. Beschreibung is required with at most 200 characters, and letzteAktualisierung is
     * required.
     */
    private void validate(Patientenverfuegung patientenverfuegung, String path){
        if(patientenverfuegung.getAblageort()!=null){
            validate(patientenverfuegung.getAblageort(), path + ".ablageort");
        }
        if(patientenverfuegung.getBeschreibung() == null){
            validationResult.addWarning(path + ".beschreibung",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(patientenverfuegung.getBeschreibung().length()>200){
            validationResult.addWarning(path + ".beschreibung",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 200)));
        }
        if(patientenverfuegung.getLetzteAktualisierung() == null){
            validationResult.addWarning(path + ".letzteAktualisierung", new Warning(EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
        }
    }
    /**
     * Applies the same ablageort, beschreibung and letzteAktualisierung rules as
     * patientenverfuegung, and also requires a bevollmaechtigter, which is then checked in depth.
     */
    private void validate(Vorsorgevollmacht vorsorgevollmacht, String path){
        if(vorsorgevollmacht.getAblageort()!=null){
            validate(vorsorgevollmacht.getAblageort(), path + ".ablageort");
        }
        if(vorsorgevollmacht.getBeschreibung() == null){
            validationResult.addWarning(path + ".beschreibung",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(vorsorgevollmacht.getBeschreibung().length()>200){
            validationResult.addWarning(path + ".beschreibung",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 200)));
        }
        if(vorsorgevollmacht.getLetzteAktualisierung() == null){
            validationResult.addWarning(path + ".letzteAktualisierung", new Warning(EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
        }
        if(vorsorgevollmacht.getBevollmaechtigter() != null){
            validate(vorsorgevollmacht.getBevollmaechtigter(), path + ".bevollmaechtigter");
        }else{
            validationResult.addWarning(path + ".bevollmaechtigter", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }
    }
    /**
     * The adresse is required and is checked by the inherited address rules under
     * "<path>.adresse". Name, vorname (45 each) and telefon (25) are required, while eMail (40)
     * and faxnummer (25) are optional and only length-checked.
     */
    private void validate(Bevollmaechtigter bevollmaechtigter, String path){
        if(bevollmaechtigter.getAdresse() != null){
            validate(bevollmaechtigter.getAdresse(), path + ".adresse");
        }else{
            validationResult.addWarning(path + ".adresse", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }
        if(bevollmaechtigter.geteMail() != null && bevollmaechtigter.geteMail().length()>40){
            validationResult.addWarning(path + ".eMail",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 40)));
        }
        if(bevollmaechtigter.getFaxnummer() != null && bevollmaechtigter.getFaxnummer().length()>25){
            validationResult.addWarning(path + ".faxnummer",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 25)));
        }
        if(bevollmaechtigter.getName() == null){
            validationResult.addWarning(path + ".name", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(bevollmaechtigter.getName().length()>45){
            validationResult.addWarning(path + ".name",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 45)));
        }
        if(bevollmaechtigter.getVorname() == null){
            validationResult.addWarning(path + ".vorname", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(bevollmaechtigter.getVorname().length()>45){
            validationResult.addWarning(path + ".vorname",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 45)));
        }
        if(bevollmaechtigter.getTelefon() == null){
            validationResult.addWarning(path + ".telefon", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(bevollmaechtigter.getTelefon().length()>25){
            validationResult.addWarning(path + ".telefon",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 25)));
        }
    }
    /**
     * The adresse is required and is checked with the inherited address rules. ArztVorname and
     * arztNachname are both required with at most 45 characters each.
     */
    private void validate(NFDMVersicherterEinwilligung einwilligung, String path){
        if(einwilligung.getAdresse() != null){
            validate(einwilligung.getAdresse(), path + ".adresse");
        }else{
            validationResult.addWarning(path + ".adresse", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }
        if(einwilligung.getArztVorname() == null){
            validationResult.addWarning(path + ".arztVorname", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(einwilligung.getArztVorname().length()>45){
            validationResult.addWarning(path + ".arztVorname",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 45)));
        }
        if(einwilligung.getArztNachname() == null){
            validationResult.addWarning(path + ".arztNachname", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(einwilligung.getArztNachname().length()>45){
            validationResult.addWarning(path + ".arztNachname",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 45)));
        }
    }
    /**
     * Uses the same three rules as patientenverfuegung: an optional ablageort, a required
     * beschreibung of up to 200 characters and a required letzteAktualisierung.
     */
    private void validate(GewebeOrganspendeerklaerung organspendeerklaerung, String path){
        if(organspendeerklaerung.getAblageort() != null){
            validate(organspendeerklaerung.getAblageort(), path + ".ablageort");
        }
        if(organspendeerklaerung.getBeschreibung() == null){
            validationResult.addWarning(path + ".beschreibung",new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
        }else if(organspendeerklaerung.getBeschreibung().length()>200){
            validationResult.addWarning(path + ".beschreibung",new Warning(INVALID, String.format(DIE_MAXIMALE_LAENGE_BETRAEGT_X_ZEICHEN, 200)));
        }
        if(organspendeerklaerung.getLetzteAktualisierung() == null){
            validationResult.addWarning(path + ".letzteAktualisierung", new Warning(EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
        }
    }
}
