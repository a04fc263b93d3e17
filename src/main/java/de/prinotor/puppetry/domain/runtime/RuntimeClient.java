package de.prinotor.puppetry.domain.runtime;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.Terminal;

import java.util.ArrayList;
import java.util.List;

/**
 * A client (principal, client system, workplace) at runtime: its configuration from the test data
 * and its runtime configuration (active, service hooks, terminal states).
 */
public class RuntimeClient {

    private final RuntimeConnector connector;
    private final Client clientConfig;
    private final RuntimeClientConfig runtimeConfig;

    RuntimeClient(RuntimeConnector connector, Client clientConfig, RuntimeClientConfig runtimeConfig) {
        this.connector = connector;
        this.clientConfig = clientConfig;
        this.runtimeConfig = runtimeConfig;
    }

    public Client getClientConfig() {
        return clientConfig;
    }

    public RuntimeClientConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    /**
     * One runtime terminal per configured terminal of the client, in configuration order.
     */
    public List<RuntimeTerminal> getTerminals() {
        List<RuntimeTerminal> terminals = new ArrayList<>();
        if (clientConfig.getTerminals() != null) {
            for (Terminal terminal : clientConfig.getTerminals()) {
                terminals.add(new RuntimeTerminal(connector, clientConfig, terminal,
                        runtimeConfig.getOrAddTerminalById(terminal.getId())));
            }
        }
        return terminals;
    }
}
