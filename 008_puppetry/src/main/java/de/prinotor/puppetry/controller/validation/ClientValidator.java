/*
 * Validates one Client against the shared PuppetryConfig. The label, clientSystemId, principalId
 * and workplaceId must be non-empty, the label must pass the base-class uniqueness check for this
 * id, and no second configured client may use the same principal, client system and workplace.
 * Every check writes into one ValidationResult created per call, so all findings are collected
 * instead of stopping at the first.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.validation.ValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

public class ClientValidator extends ValidatorBase {

    public ClientValidator(PuppetryConfig config) {
        super(config);
    }

    public ValidationResult validateClient(Client client) {
        ValidationResult result = new ValidationResult();
        checkNotEmpty(client.getLabel(), "label", result);
        checkUniqueLabel(client.getLabel(), client.getId(), result);
        checkNotEmpty(client.getClientSystemId(), "clientSystemId", result);
        checkNotEmpty(client.getPrincipalId(), "principalId", result);
        checkNotEmpty(client.getWorkplaceId(), "workplaceId", result);
        checkDuplicate(client, result);
        return result;
    }

    /**
     * Counts configured clients whose principalId, clientSystemId and workplaceId are all
     * non-empty and equal to the given client's. Clients with any empty part are filtered out
     * first, so an incomplete set is never reported, and the equals calls only run on non-null
     * values. The limit of more than one allows a single match, which is the validated client
     * itself when it is already stored in the config. For example, two stored clients with
     * P1/S1/W1 give a count of 2 and a DUPLICATE warning under "id".
     */
    protected void checkDuplicate(Client client, ValidationResult result) {
        long duplicates = config.getClients().parallelStream()
                                .filter(c -> c.getPrincipalId()!=null && !c.getPrincipalId().isEmpty())
                                .filter(c -> c.getClientSystemId()!=null && !c.getClientSystemId().isEmpty())
                                .filter(c -> c.getWorkplaceId()!=null && !c.getWorkplaceId().isEmpty())
                                .filter(c -> {return c.getPrincipalId().equals(client.getPrincipalId())
                                                    && c.getClientSystemId().equals(client.getClientSystemId())
                                            && c.getWorkplaceId().equals(client.getWorkplaceId());
                                }).count();
        if(duplicates > 1) {
            result.addWarning("id", new Warning(WarningId.DUPLICATE));
        }
    }
}
