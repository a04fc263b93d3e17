/*
 * Validates a client entity. Label, client system id, principal id and workplace id must all be
 * non-empty. The label must be unique among stored EHCs, SMCBs and clients, and no second stored
 * client may have the same combination of those three ids.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

public class ClientValidator extends BaseValidator {

	public ClientValidator(PuppetryConfig config) {
		super(config);
	}

	public CardValidationResult validate(final Client client) {
		final CardValidationResult result = new CardValidationResult();
		checkNotEmpty(client.getLabel(), "label", result);
		checkLabelUnique(client.getLabel(), client.getId(), result);

		checkNotEmpty(client.getClientSystemId(), "clientSystemId", result);
		checkNotEmpty(client.getPrincipalId(), "principalId", result);
		checkNotEmpty(client.getWorkplaceId(), "workplaceId", result);
		checkClientDuplicate(client, result);
		return result;
	}

	/**
	 * The client itself is not filtered out by id, so a single stored match passes; only two or
	 * more stored clients with the same principal, client system and workplace id add DUPLICATE on
	 * "id".
	 */
	protected void checkClientDuplicate(Client client, CardValidationResult result) {
		long duplicateCount = config.getClients().parallelStream()
			.filter(storedClient -> storedClient.getPrincipalId() != null && !storedClient.getPrincipalId().isEmpty())
			.filter(storedClient -> storedClient.getClientSystemId() != null && !storedClient.getClientSystemId().isEmpty())
			.filter(storedClient -> storedClient.getWorkplaceId() != null && !storedClient.getWorkplaceId().isEmpty())
			.filter(storedClient -> storedClient.getPrincipalId().equals(client.getPrincipalId()) && storedClient.getClientSystemId().equals(client.getClientSystemId()) && storedClient.getWorkplaceId().equals(client.getWorkplaceId()))
			.count();

		if (duplicateCount > 1) {
			result.addWarning("id", new Warning(WarningId.DUPLICATE));
		}
	}
}
