/*
 * Pairs a copy of a ClientSystem with the CardValidationResult found for it, so both travel as one
 * object. The constructor assigns id directly and copies the other values through inherited
 * setters.
 */
package de.prinotor.puppetry.rest.validation;

import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

public class ClientSystemWithValidationResults extends ClientSystem {

    CardValidationResult validationResult;


    /**
     * Copies only id, the authentication override flag, the authentication data, the client system
     * id and the protected flag. The system argument must be non-null.
     */
    public ClientSystemWithValidationResults(ClientSystem system, CardValidationResult validationResult) {
        this.validationResult = validationResult;
        this.id=system.getId();
        this.setAuthenticationDataOverride(system.isAuthenticationDataOverride());
        this.setAuthenticationData(system.getAuthenticationData());
        this.setClientSystemId(system.getClientSystemId());
        this.setProtected(system.isProtected());
    }

    public CardValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(CardValidationResult validationResult) {
        this.validationResult = validationResult;
    }


}
