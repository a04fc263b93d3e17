/*
 * Binds an event step's topic, optional client id and param elements, resolves the client and
 * collects the params into a name-to-value map.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Sends an event of the topic with the given values to the subscribers, in the context of the
 * client if one is named.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FireEventStepDefinition extends TestCaseStepDefinition {

    private String topic;
    private String clientId;

    /**
     * Each param element sits directly under the step, without a wrapper element.
     */
    @XmlElement(name = "param")
    private final List<StepParameter> params = new ArrayList<>();

    @XmlTransient
    private Client client;

    @Override
    public void resolve(PuppetryConfig config) {
        // Without a client id the client stays null and no lookup happens; a given id that matches
        // no configured client throws IllegalArgumentException.
        client = clientId != null ? findClient(config, clientId) : null;
    }

    public String getTopic() {
        return topic;
    }

    @JsonIgnore
    public Client getClient() {
        return client;
    }

    @JsonIgnore
    public Map<String, String> getValues() {
        // Builds a new map on each call; with two params named X, holding A and then B, the map
        // maps X to B.
        Map<String, String> values = new HashMap<>();
        for (StepParameter param : params) {
            values.put(param.getName(), param.getValue());
        }
        return values;
    }
}
