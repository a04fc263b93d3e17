/*
 * Validates a client system by requiring a non-empty clientSystemId, returning a fresh result per
 * call.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

public class ClientSystemValidator extends BaseValidator {

	public ClientSystemValidator(PuppetryConfig config) {
		super(config);
	}

	public CardValidationResult validate(final ClientSystem clientSystem) {
		final CardValidationResult result = new CardValidationResult();
		checkNotEmpty(clientSystem.getClientSystemId(), "clientSystemId", result);
		return result;
	}
}
