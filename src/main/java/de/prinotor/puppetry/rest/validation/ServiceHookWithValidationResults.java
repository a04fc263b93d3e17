/*
 * Pairs a copy of a ServiceHook with a CardValidationResult. The constructor assigns id directly
 * and copies the active flag, service method and error, interception settings and both delays
 * through the inherited setters.
 */
package de.prinotor.puppetry.rest.validation;

import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

public class ServiceHookWithValidationResults extends ServiceHook {

    CardValidationResult validationResult;

    /**
     * Both hook and its getters are used directly, so hook must be non-null; validationResult may
     * be null.
     */
    public ServiceHookWithValidationResults(ServiceHook hook, CardValidationResult validationResult) {
        this.validationResult = validationResult;
        this.id = hook.getId();
        this.setActive(hook.isActive());
        this.setServiceMethod(hook.getServiceMethod());
        this.setServiceError(hook.getServiceError());
        this.setInterception(hook.getInterception());
        this.setInterceptionData(hook.getInterceptionData());
        this.setDelayBefore(hook.getDelayBefore());
        this.setDelayAfter(hook.getDelayAfter());
    }

    public CardValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(CardValidationResult validationResult) {
        this.validationResult = validationResult;
    }


}
