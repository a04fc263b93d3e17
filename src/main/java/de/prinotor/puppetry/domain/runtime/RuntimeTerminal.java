package de.prinotor.puppetry.domain.runtime;

import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.RuntimeTerminalConfig;
import de.prinotor.puppetry.domain.config.Terminal;

import java.util.Map;
import java.util.Optional;

/**
 * A card terminal of a client at runtime: its configuration, its runtime configuration
 * (connected, card id per slot) and the cards plugged into it.
 */
public class RuntimeTerminal {

    private final RuntimeConnector connector;
    private final Client client;
    private final Terminal terminalConfig;
    private final RuntimeTerminalConfig runtimeConfig;

    RuntimeTerminal(RuntimeConnector connector, Client client, Terminal terminalConfig, RuntimeTerminalConfig runtimeConfig) {
        this.connector = connector;
        this.client = client;
        this.terminalConfig = terminalConfig;
        this.runtimeConfig = runtimeConfig;
    }

    public Terminal getTerminalConfig() {
        return terminalConfig;
    }

    public RuntimeTerminalConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    /**
     * The plugged cards by slot, in slot order, as the runtime configuration places them.
     */
    public Map<Integer, PluggedCard> getCards() {
        return connector.getPluggedCards(client, terminalConfig, runtimeConfig);
    }

    public Optional<PluggedCard> findCardBySlot(int slotId) {
        return Optional.ofNullable(getCards().get(slotId));
    }
}
