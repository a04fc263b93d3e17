package de.prinotor.puppetry.domain.validation.amts;

import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.dranovia.ws.fa.amtss.amts_einwilligung_document.v1.Einwilligung;

/**
 * Validates the consent (Einwilligung) of an eGK for eMP/AMTS. The consent document type holds
 * no field yet, so there is nothing to check and the result stays without warnings.
 */
public class EinwilligungValidator extends AbstractAmtsValidator<Einwilligung> {

    @Override
    public CardValidationResult validate(Einwilligung einwilligung) {
        return validationResult;
    }
}
