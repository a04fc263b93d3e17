/*
 * Checks a client system entry by requiring a non-empty clientSystemId, recording any finding
 * under that field name in a new ValidationResult built with the base-class helpers.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.validation.ValidationResult;

public class ClientSystemValidator extends ValidatorBase {

    public ClientSystemValidator(PuppetryConfig config) {
        super(config);
    }

    public ValidationResult validateClientSystem(ClientSystem clientSystem) {
        ValidationResult result = new ValidationResult();
        checkNotEmpty(clientSystem.getClientSystemId(), "clientSystemId", result);
        return result;
    }

}
