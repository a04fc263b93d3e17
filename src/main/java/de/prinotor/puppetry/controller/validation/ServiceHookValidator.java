/*
 * Validates a service hook of one client. The service must be present, and no other hook of that
 * client may use the same service and service method. Duplicates are looked up in the runtime
 * configuration of the matching RuntimeClient from the list given at construction, not in
 * PuppetryConfig.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

import java.util.List;

public class ServiceHookValidator extends BaseValidator {

	private final List<RuntimeClient> runtimeClients;

	public ServiceHookValidator(PuppetryConfig config, final List<RuntimeClient> runtimeClients) {
		super(config);
		this.runtimeClients = runtimeClients;
	}

	public CardValidationResult validate(final String clientId, final ServiceHook serviceHook) {
		final CardValidationResult result = new CardValidationResult();
		checkPresent(serviceHook.getService(), "service", result);
		checkServiceMethodDuplicate(clientId, serviceHook, result);
		return result;
	}

	protected void checkServiceMethodDuplicate(final String clientId, final ServiceHook serviceHook, CardValidationResult result) {
		// Precondition: clientId is non-null and matches the config id of one runtime client;
		// otherwise get() throws NoSuchElementException. The hook with the same id is skipped, and
		// service and service method are compared with ==.
		final long duplicateCount = runtimeClients.parallelStream()
			.filter(runtimeClient -> clientId.equals(runtimeClient.getClientConfig().getId()))
			.findFirst().get().getRuntimeConfig().getServiceHooks().parallelStream()
			.filter(storedServiceHook -> !storedServiceHook.getId().equals(serviceHook.getId()))
			.filter(storedServiceHook -> storedServiceHook.getService() == serviceHook.getService() && storedServiceHook.getServiceMethod() == serviceHook.getServiceMethod())
			.count();

		if (duplicateCount > 0) {
			result.addWarning("serviceMethod", new Warning(WarningId.DUPLICATE));
		}
	}
}
