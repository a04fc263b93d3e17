/*
 * Holds the client and terminal ids of a terminal step and turns them into configured objects on
 * resolve. The eject and insert card steps call super.resolve before their own card lookup.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A step on a card terminal of a client, both named by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class TerminalStepDefinition extends TestCaseStepDefinition {

    private String clientId;
    private String terminalId;

    /**
     * Not read from XML, and null until resolve runs.
     */
    @XmlTransient
    private Client client;
    @XmlTransient
    private Terminal terminal;

    @Override
    public void resolve(PuppetryConfig config) {
        client = findClient(config, clientId);
        // Needs the client found above, because the terminal is searched for only among that
        // client's terminals.
        terminal = findTerminal(client, terminalId);
    }

    @JsonIgnore
    public Client getClient() {
        return client;
    }

    @JsonIgnore
    public Terminal getTerminal() {
        return terminal;
    }
}
