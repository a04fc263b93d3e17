package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.RuntimeTerminalConfig;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.configuration.ConfigurationException;

/**
 * The cards inserted into the terminals, as the runtime data keeps them (card id per slot).
 */
public class CardStore {

    private final RuntimeData runtimeData;
    private final RuntimeConnector connector;
    private final TerminalController terminalController;

    public CardStore(RuntimeData runtimeData, RuntimeConnector connector, TerminalController terminalController) {
        this.runtimeData = runtimeData;
        this.connector = connector;
        this.terminalController = terminalController;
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

    /**
     * Takes the plugged card out of its slot and saves the runtime data; with notify, the client
     * systems get the CARD/REMOVED event as when the user ejects it.
     */
    public void unplugCard(PluggedCard card, boolean notify) throws ConfigurationException {
        for (RuntimeClient client : connector.getClients()) {
            for (RuntimeTerminal terminal : client.getTerminals()) {
                if (terminal.findCardBySlot(card.getSlotId()).filter(c -> c.getCardHandle().equals(card.getCardHandle())).isPresent()) {
                    if (notify) {
                        terminalController.ejectCard(client.getClientConfig().getId(), terminal.getTerminalConfig().getId(), card.getSlotId());
                    } else {
                        terminal.getRuntimeConfig().removeCard(card.getSlotId());
                    }
                }
            }
        }
        ConfigLocator.getInstance().save(runtimeData);
    }

    /**
     * Where the configured card is plugged: one plugged card per slot that holds it.
     */
    public List<PluggedCard> findCardById(String cardId) {
        List<PluggedCard> cards = new ArrayList<>();
        for (RuntimeClient client : connector.getClients()) {
            for (RuntimeTerminal terminal : client.getTerminals()) {
                terminal.getCards().values().stream().filter(card -> card.getCard().getId().equals(cardId)).forEach(cards::add);
            }
        }
        return cards;
    }

    /**
     * The plugged SMC-B whose directory entry (VZD data of its KIM data) holds the mail address.
     */
    public Optional<SMCB> getPluggedSMCBbyEMail(String email) {
        for (RuntimeClient client : connector.getClients()) {
            for (RuntimeTerminal terminal : client.getTerminals()) {
                for (PluggedCard card : terminal.getCards().values()) {
                    SMCB smcb = card.getSMCB();
                    if (smcb != null && smcb.getKimData() != null && smcb.getKimData().getVzdData() != null
                            && smcb.getKimData().getVzdData().getMails() != null && smcb.getKimData().getVzdData().getMails().contains(email)) {
                        return Optional.of(smcb);
                    }
                }
            }
        }
        return Optional.empty();
    }
}
