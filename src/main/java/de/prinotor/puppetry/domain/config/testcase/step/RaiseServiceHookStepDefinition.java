/*
 * Binds a hook step: the hook itself is read from XML, while the client is named by id and
 * resolved to its configured object.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Adds the service hook (an error, a manipulation or a delay of a method) to the client's hooks.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RaiseServiceHookStepDefinition extends TestCaseStepDefinition {

    private String clientId;
    private ServiceHook serviceHook;

    @XmlTransient
    private Client client;

    @Override
    public void resolve(PuppetryConfig config) {
        // Unlike the event step, the client id is required here, and an id that matches no
        // configured client throws IllegalArgumentException.
        client = findClient(config, clientId);
    }

    @JsonIgnore
    public Client getClient() {
        return client;
    }

    public ServiceHook getServiceHook() {
        return serviceHook;
    }
}
