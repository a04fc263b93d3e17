/*
 * Validates an SMCB card entry. It requires a non-empty, unique label, a present ICCSN that also
 * goes through checkIccsn, the base-class card checks, a non-empty card holder name, a present
 * certificate expiry date that is also passed to the expiry check, and a present initial PIN
 * status. Findings collect in one new ValidationResult per call.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.validation.ValidationResult;

public class SmcbValidator extends ValidatorBase {

    public SmcbValidator(PuppetryConfig config) {
        super(config);
    }

    public ValidationResult validateSmcb(SMCB smcb) {
        ValidationResult result = new ValidationResult();
        checkNotEmpty(smcb.getLabel(), "label", result);
        checkUniqueLabel(smcb.getLabel(), smcb.getId(), result);
        checkNotNull(smcb.getIccsn(), "iccsn", result);
        checkIccsn(smcb.getIccsn(), result);
        checkCard(smcb, result);
        checkNotEmpty(smcb.getCardHolderName(), "cardHolderName", result);
        checkNotNull(smcb.getCertExpirationDate(), "certExpirationDate", result);
        checkExpiryDate(smcb.getCertExpirationDate(), "certExpirationDate", result);
        checkNotNull(smcb.getInitialPinStatus(), "initialPinStatus", result);
        return result;
    }

}
