/*
 * Requires an insured person in the emergency data set and hands it on to the shared rules;
 * warnings collect in this validator's one result.
 */
package de.prinotor.puppetry.rest.validation.nfdm;

import de.prinotor.puppetry.domain.config.card.nfd.json.Notfalldaten;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;

import static de.prinotor.puppetry.domain.validation.WarningId.EMPTY;

/**
 * Validates an emergency data set. The insured person is required and checked by the shared rules.
 */
public class NfdValidator extends AbstractNfdmValidator<Notfalldaten> {

    @Override
    public CardValidationResult validate(Notfalldaten nfd, String path) {
        // A null set adds no warning and returns the result as it stands.
        if (nfd != null) {
            if (nfd.getVersicherter() != null) {
                // Extends the path, so "nfd" becomes "nfd.versicherter".
                validate(nfd.getVersicherter(), path + ".versicherter");
            } else {
                // Keyed by that path, so generateWarningsAsString prints it as "nfd.versicherter:
                // " followed by the message.
                validationResult.addWarning(path + ".versicherter", new Warning(EMPTY, DAS_ELEMENT_MUSS_VORHANDEN_SEIN));
            }
        }
        return validationResult;
    }
}
