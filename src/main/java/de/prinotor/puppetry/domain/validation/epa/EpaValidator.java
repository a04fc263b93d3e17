/*
 * Checks an EPA configuration and collects one warning for each missing or malformed field into a
 * CardValidationResult, keyed as "epa.<field>". Each check runs on its own, so several warnings
 * can build up, and a null EPA gives an empty result.
 */
package de.prinotor.puppetry.domain.validation.epa;

import de.prinotor.puppetry.domain.config.card.epa.EPA;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

public class EpaValidator
{
    /**
     * Formatted with the OID pattern itself, so the warning shows the exact regex that the value
     * failed.
     */
    private static final String DAS_FELD_MUSS_FOLGENDEM_PATTERN_ENTSPRECHEN_X = "Das Feld muss folgendem Pattern entsprechen: %s";
    private static final String DER_WERT_DARF_NICHT_LEER_SEIN = "Der Wert darf nicht leer sein.";
    private static final String PATH = "epa";

    public CardValidationResult validate(final EPA epa) {
        CardValidationResult result = new CardValidationResult();

        if (epa != null)
        {
            final String OID_PATTERN = "^urn:oid:(0|[1-9][0-9]*)(\\.(0|[1-9][0-9]*))*$";
            if ( epa.getHomeCommunityId() == null || !epa.getHomeCommunityId().matches(OID_PATTERN)) {
                result.addWarning(PATH + ".homeCommunityId", new Warning(WarningId.INVALID, String.format(DAS_FELD_MUSS_FOLGENDEM_PATTERN_ENTSPRECHEN_X, OID_PATTERN)));
            }
            if (epa.getExpirationDate() == null) {
                result.addWarning(PATH + ".expirationDate", new Warning(WarningId.EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
            }
            // Warns when the types object is null or when none of the three flags is Boolean true;
            // for example ktrDocs=false, leDocs=null, versDocs=true raises no warning.
            if (epa.getAuthorizationTypes() == null || ((epa.getAuthorizationTypes().getKtrDocs() == null || !epa.getAuthorizationTypes().getKtrDocs()) && (epa.getAuthorizationTypes().getLeDocs() == null || !epa.getAuthorizationTypes().getLeDocs()) && (epa.getAuthorizationTypes().getVersDocs() == null || !epa.getAuthorizationTypes().getVersDocs()))) {
                result.addWarning(PATH + ".authorizationTypes", new Warning(WarningId.EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
            }
            if (epa.getRecordAccountState() == null) {
                result.addWarning(PATH + ".recordAccountState", new Warning(WarningId.EMPTY, DER_WERT_DARF_NICHT_LEER_SEIN));
            }
        }
        return result;
    }

}
