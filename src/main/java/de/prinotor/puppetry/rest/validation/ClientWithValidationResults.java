/*
 * Pairs a copy of a Client with its CardValidationResult and adds the runtime fields active and
 * serviceHooks. One constructor copies from a plain Client and leaves the runtime fields at their
 * starting values. The other reads both the client config and the runtime config of a
 * RuntimeClient and fills both groups.
 */
package de.prinotor.puppetry.rest.validation;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class ClientWithValidationResults extends Client {


    CardValidationResult validationResult;
    /**
     * Stays null when the object is built from a plain Client, because only the RuntimeClient
     * constructor sets it.
     */
    private Boolean active;
    /**
     * For XML, JAXB wraps the list in a single element named after the property and writes each
     * entry as a serviceHook element.
     */
    @XmlElementWrapper
    @XmlElement(name = "serviceHook")
    private List<ServiceHook> serviceHooks = new ArrayList<ServiceHook>();

    /**
     * Leaves active null and keeps serviceHooks as the empty list from the field initializer.
     */
    public ClientWithValidationResults(Client client, CardValidationResult validationResult) {
        this.validationResult = validationResult;
        this.id=client.getId();
        this.setClientSystemId(client.getClientSystemId());
        this.setLabel(client.getLabel());
        this.setPrincipalId(client.getPrincipalId());
        this.setTerminals(client.getTerminals());
        this.setWorkplaceId(client.getWorkplaceId());
        this.setProtected(client.isProtected());
    }

    /**
     * Requires client.getClientConfig() and client.getRuntimeConfig() to be non-null, since both
     * are dereferenced right away.
     */
    public ClientWithValidationResults(RuntimeClient client, CardValidationResult validationResult){
        this.validationResult = validationResult;

        Client clientConfig = client.getClientConfig();
        RuntimeClientConfig runtimeConfig = client.getRuntimeConfig();

        this.id=clientConfig.getId();
        this.setActive(runtimeConfig.isActive());
        this.setClientSystemId(clientConfig.getClientSystemId());
        this.setLabel(clientConfig.getLabel());
        this.setPrincipalId(clientConfig.getPrincipalId());
        this.setTerminals(clientConfig.getTerminals());
        this.setWorkplaceId(clientConfig.getWorkplaceId());
        this.setProtected(clientConfig.isProtected());
        // Replaces the initial empty list with the list taken from the runtime config.
        this.setServiceHooks(runtimeConfig.getServiceHooks());
    }


    public CardValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(CardValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public List<ServiceHook> getServiceHooks() {
        return serviceHooks;
    }

    /**
     * Stores the given reference as is, so the list is shared with the caller and may be null.
     */
    public void setServiceHooks(List<ServiceHook> serviceHooks) {
        this.serviceHooks = serviceHooks;
    }
}
