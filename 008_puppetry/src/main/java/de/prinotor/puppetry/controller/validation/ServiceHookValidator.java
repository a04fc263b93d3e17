/*
 * Validates a service hook within one client's runtime configuration. The hook needs a service,
 * and no other hook of that client may bind the same service and service method. Besides the
 * config, this validator keeps the RuntimeClient list it was constructed with and uses it on every
 * call.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.validation.ValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

import java.util.List;

public class ServiceHookValidator extends ValidatorBase {

    private final List<RuntimeClient> runtimeClients;

    public ServiceHookValidator(PuppetryConfig config, List<RuntimeClient> runtimeClients) {
        super(config);
        this.runtimeClients = runtimeClients;
    }

    public ValidationResult validateServiceHook(String clientId, ServiceHook hook) {
        ValidationResult result = new ValidationResult();
        checkNotNull(hook.getService(), "service", result);
        checkDuplicateServiceMethod(clientId, hook, result);
        return result;
    }

    /**
     * Finds the runtime client whose config id equals clientId and scans that client's service
     * hooks. It skips the hook with the same id, so re-validating an existing hook does not match
     * itself. Service and service method are compared with ==, so matching is by identity. Any
     * remaining match adds DUPLICATE under "serviceMethod". If no runtime client has that id,
     * Optional.get() throws NoSuchElementException.
     */
    protected void checkDuplicateServiceMethod(String clientId, ServiceHook hook, ValidationResult result) {
        long duplicates = runtimeClients
                                .parallelStream()
                                .filter(rc -> clientId.equals(rc.getClientConfig().getId()))
                                .findFirst().get()
                                .getRuntimeConfig()
                                .getServiceHooks().parallelStream()
                                .filter(sh -> !sh.getId().equals(hook.getId())
                                                && sh.getService()==hook.getService()
                                                && sh.getServiceMethod()==hook.getServiceMethod())
                                .count();
        if(duplicates>0) {
            result.addWarning("serviceMethod", new Warning(WarningId.DUPLICATE));
        }
    }
}
