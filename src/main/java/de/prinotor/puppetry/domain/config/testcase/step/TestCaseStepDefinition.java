package de.prinotor.puppetry.domain.config.testcase.step;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.card.Card;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A step of a test case: its texts for the tester and the checks of its validation, if any. This
 * step itself changes nothing (the tester acts, e.g. makes the system under test call a method);
 * the subclasses change the simulated connector when the step is executed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCaseStepDefinition {

    private String shortDescription;
    private String description;

    /**
     * Null for a step without validation.
     */
    @XmlElementWrapper(name = "validation")
    @XmlElement(name = "validator")
    private List<ValidatorDefinition> validation;

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public List<ValidatorDefinition> getValidation() {
        return validation;
    }

    /**
     * Looks up the clients, terminals and cards the step names by id in the configuration; an
     * unknown id throws IllegalArgumentException.
     */
    public void resolve(PuppetryConfig config) {
    }

    protected static Client findClient(PuppetryConfig config, String clientId) {
        return config.getClients().stream().filter(client -> client.getId().equals(clientId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Der Mandant [" + clientId + "] ist nicht konfiguriert."));
    }

    protected static Terminal findTerminal(Client client, String terminalId) {
        return client.getTerminals().stream().filter(terminal -> terminal.getId().equals(terminalId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Das Kartenterminal [" + terminalId + "] ist nicht konfiguriert."));
    }

    protected static Card findCard(PuppetryConfig config, String cardId) {
        Card card = config.getCardById(cardId);
        if (card == null) {
            throw new IllegalArgumentException("Die Karte [" + cardId + "] ist nicht konfiguriert.");
        }
        return card;
    }
}
