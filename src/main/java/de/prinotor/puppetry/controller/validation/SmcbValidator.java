/*
 * Validates an SMCB card. It checks for a non-empty and unique label, a present, well-formed and
 * unique ICCSN, a card holder name, a certificate expiration date that is present and not past,
 * and an initial PIN status.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

public class SmcbValidator extends BaseValidator {

	public SmcbValidator(PuppetryConfig config) {
		super(config);
	}

	public CardValidationResult validate(final SMCB smcb) {
		final CardValidationResult result = new CardValidationResult();
		checkNotEmpty(smcb.getLabel(), "label", result);
		checkLabelUnique(smcb.getLabel(), smcb.getId(), result);

		checkPresent(smcb.getIccsn(), "iccsn", result);
		checkIccsn(smcb.getIccsn(), result);
		checkCardIccsnUnique(smcb, result);

		checkNotEmpty(smcb.getCardHolderName(), "cardHolderName", result);
		checkPresent(smcb.getCertExpirationDate(), "certExpirationDate", result);
		checkDateNotInPast(smcb.getCertExpirationDate(), "certExpirationDate", result);
		checkPresent(smcb.getInitialPinStatus(), "initialPinStatus", result);
		return result;
	}
}
