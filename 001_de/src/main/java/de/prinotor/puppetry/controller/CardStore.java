package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.RuntimeTerminalConfig;

import org.apache.commons.configuration.ConfigurationException;

/**
 * The cards inserted into the terminals, as the runtime data keeps them (card id per slot).
 */
public class CardStore {

    private final RuntimeData runtimeData;

    public CardStore(RuntimeData runtimeData) {
        this.runtimeData = runtimeData;
    }

    /**
     * Takes every card out of every terminal slot and saves the runtime data; done at start, so the
     * simulator starts with empty terminals.
     */
    public void clearInsertedCards() throws ConfigurationException {
        for (RuntimeClientConfig client : runtimeData.getClients()) {
            for (RuntimeTerminalConfig terminal : client.getTerminals()) {
                terminal.getCardBySlot().clear();
            }
        }
        ConfigLocator.getInstance().save(runtimeData);
    }
}
