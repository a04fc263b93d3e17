package de.prinotor.puppetry.controller;

import de.prinotor.dranovia.connector.event.CardEvent;
import de.prinotor.puppetry.controller.validation.TerminalValidator;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The card terminals of the configured clients. Every method works on the terminal list of the
 * client with the given id; an empty or unknown client or terminal id throws
 * IllegalArgumentException. Changes are made in the configuration, or for the cards in the slots
 * and the connection in the runtime data, and are saved by the caller. Inserting and ejecting
 * cards and connecting terminals reach the event notifier.
 */
public class TerminalController {
    private static final Logger logger = LoggerFactory.getLogger(TerminalController.class);

    private final PuppetryConfig config;
    private final ConfigController configController;
    private final EventNotifier eventNotifier;

    public TerminalController(PuppetryConfig config, ConfigController configController, EventNotifier eventNotifier) {
        this.config = config;
        this.configController = configController;
        this.eventNotifier = eventNotifier;
    }

    /**
     * Returns a new list holding the client's Terminal objects.
     */
    public List<Terminal> getTerminals(String clientId) {
        return new ArrayList<>(getClient(clientId).getTerminals());
    }

    public Terminal getTerminal(String clientId, String terminalId) {
        logger.trace("getTerminal({}, {})...", clientId, terminalId);
        Terminal result = null;
        try {
            Validate.notEmpty(terminalId, "Terminal's id must not be null");

            result = getClient(clientId).getTerminals().stream()
                    .filter(terminal -> terminalId.equals(terminal.getId()))
                    .findFirst()
                    .orElse(null);

            Validate.isTrue(result != null, String.format("Terminal with id %s does not exist", terminalId));

        } finally {
            logger.trace("getTerminal({}, {})... Done[{}]", clientId, terminalId, result);
        }

        return result;
    }

    /**
     * A terminal of another client with the CtID: the same device seen from another workplace,
     * whose settings serve as the template of a new terminal. Empty when no other client has one.
     */
    public Optional<Terminal> getPrototypeTerminal(String clientId, String ctId) {
        Validate.notEmpty(ctId, "Terminal's ctId must not be null");
        Client client = getClient(clientId);
        return config.getClients().stream()
                .filter(c -> c != client)
                .flatMap(c -> c.getTerminals().stream())
                .filter(terminal -> ctId.equals(terminal.getCtId()))
                .findFirst();
    }

    /**
     * Builds an unsaved terminal with the first free name "Kartenterminal N" of the client and the
     * first free CtID "CTN" of all clients, counting from 1.
     */
    public Terminal createTerminal(String clientId) {
        Client client = getClient(clientId);
        Terminal terminal = new Terminal();

        int i = 0;
        String name;
        do {
            name = "Kartenterminal " + ++i;
        } while (nameExists(client, name));
        terminal.setName(name);

        i = 0;
        String ctId;
        do {
            ctId = "CT" + ++i;
        } while (ctIdExists(ctId));
        terminal.setCtId(ctId);

        return terminal;
    }

    private boolean nameExists(Client client, String name) {
        return client.getTerminals().stream().anyMatch(terminal -> name.equals(terminal.getName()));
    }

    private boolean ctIdExists(String ctId) {
        return config.getClients().stream()
                .flatMap(client -> client.getTerminals().stream())
                .anyMatch(terminal -> ctId.equals(terminal.getCtId()));
    }

    /**
     * A terminal being added must not carry an id yet; it gets a new one and is appended to the
     * client's terminals.
     */
    public Terminal addTerminal(String clientId, Terminal terminal) {
        logger.debug("addTerminal({}, {})...", clientId, terminal);
        Terminal result = null;
        try {
            Validate.notNull(terminal, "Terminal must not be null");
            Validate.isTrue(terminal.getId() == null || terminal.getId().isEmpty(), "A new terminal must not have an id");
            Client client = getClient(clientId);

            result = Terminal.createPersistentTerminal(terminal);
            client.addTerminal(result);

        } finally {
            logger.debug("addTerminal({}, {})... Done [{}]", clientId, terminal, result);
        }

        return result;
    }

    /**
     * Copies the settings of the given terminal onto the stored terminal found by id.
     */
    public Terminal updateTerminal(String clientId, Terminal terminal) {
        logger.debug("updateTerminal({}, {})...", clientId, terminal);
        Terminal result = null;
        try {
            Validate.notNull(terminal, "Terminal must not be null");
            result = getTerminal(clientId, terminal.getId());

            result.setCtId(terminal.getCtId());
            result.setName(terminal.getName());
            result.setMacAddress(terminal.getMacAddress());
            result.setIpv4Address(terminal.getIpv4Address());
            result.setIpv6Address(terminal.getIpv6Address());
            result.setNumberOfSlots(terminal.getNumberOfSlots());
            result.setPhysical(terminal.isPhysical());
            result.setLocal(terminal.isLocal());
            result.setSmcKT(terminal.getSmcKT());

        } finally {
            logger.debug("updateTerminal({}, {})... Done [{}]", clientId, terminal, result);
        }

        return result;
    }

    public Terminal renameTerminal(String clientId, String terminalId, String newName) {
        Validate.notEmpty(newName, "Terminal's new name must not be null");
        Terminal result = getTerminal(clientId, terminalId);
        result.setName(newName);
        return result;
    }

    public CardValidationResult validateTerminal(Terminal terminal) {
        TerminalValidator terminalValidator = new TerminalValidator(config);
        return terminalValidator.validate(terminal);
    }

    /**
     * Refuses protected terminals; otherwise the terminal leaves the client's terminals.
     */
    public void removeTerminal(String clientId, String terminalId) throws ConfigurationException {
        logger.debug("removeTerminal({}, {})...", clientId, terminalId);
        try {
            Terminal terminal = getTerminal(clientId, terminalId);
            if (terminal.isProtected()) {
                throw new ConfigurationException("Removing protected terminal is forbidden.");
            }
            getClient(clientId).getTerminals().remove(terminal);

        } finally {
            logger.debug("removeTerminal({}, {})... Done [void]", clientId, terminalId);
        }
    }

    /**
     * No configured element refers to a terminal, so an existing terminal has no references.
     */
    public List<Reference<Terminal>> resolveTerminalReferences(String clientId, String terminalId) {
        getTerminal(clientId, terminalId);
        return new ArrayList<>();
    }

    /**
     * Puts the configured card into the terminal's slot. An occupied slot is refused; the caller
     * ejects its card first to force the insert.
     */
    public RuntimeTerminal insertCard(String clientId, String terminalId, int slot, String cardId) throws ConfigurationException {
        logger.debug("insertCard({}, {}, {}, {})...", clientId, terminalId, slot, cardId);
        RuntimeTerminal result = null;
        try {
            Validate.notEmpty(cardId, "Card's id must not be null");
            RuntimeTerminal terminal = getRuntimeTerminal(clientId, terminalId);
            Card card = config.getCardById(cardId);
            Validate.isTrue(card != null, String.format("Card with id %s does not exist", cardId));
            if (terminal.getRuntimeConfig().getCardBySlot().containsKey(slot)) {
                throw new ConfigurationException(String.format("Slot %d of terminal %s is occupied", slot, terminal.getTerminalConfig().getCtId()));
            }

            terminal.getRuntimeConfig().addCard(slot, card);
            notifyCardEvent(CardEvent.CARD_INSERTED, getClient(clientId), terminal.findCardBySlot(slot).get());
            result = terminal;

        } finally {
            logger.debug("insertCard({}, {}, {}, {})... Done [{}]", clientId, terminalId, slot, cardId, result);
        }

        return result;
    }

    /**
     * Takes the card out of the terminal's slot; an empty slot is refused.
     */
    public RuntimeTerminal ejectCard(String clientId, String terminalId, int slot) throws ConfigurationException {
        logger.debug("ejectCard({}, {}, {})...", clientId, terminalId, slot);
        RuntimeTerminal result = null;
        try {
            RuntimeTerminal terminal = getRuntimeTerminal(clientId, terminalId);
            Optional<PluggedCard> card = terminal.findCardBySlot(slot);
            if (!terminal.getRuntimeConfig().removeCard(slot)) {
                throw new ConfigurationException(String.format("Slot %d of terminal %s holds no card", slot, terminal.getTerminalConfig().getCtId()));
            }
            // drops the plugged card of the slot, so a card put in again starts a new session
            terminal.getCards();

            card.ifPresent(pluggedCard -> notifyCardEvent(CardEvent.CARD_REMOVED, getClient(clientId), pluggedCard));
            result = terminal;

        } finally {
            logger.debug("ejectCard({}, {}, {})... Done [{}]", clientId, terminalId, slot, result);
        }

        return result;
    }

    /**
     * Connects or disconnects the terminal; only a change of the state is an event.
     */
    public RuntimeTerminal changeConnection(String clientId, String terminalId, boolean connected) {
        RuntimeTerminal terminal = getRuntimeTerminal(clientId, terminalId);
        if (terminal.getRuntimeConfig().isConnected() != connected) {
            terminal.getRuntimeConfig().setConnected(connected);
            eventNotifier.sendTerminalEvent(connected ? "CT/CONNECTED" : "CT/DISCONNECTED", Optional.of(getClient(clientId)),
                    terminal.getTerminalConfig().getCtId());
        }
        return terminal;
    }

    /**
     * Takes every card out of every terminal slot, as the simulator starts (see CardStore).
     */
    public void resetContext() {
        for (RuntimeClient client : configController.getRuntimeClients()) {
            for (RuntimeTerminal terminal : client.getTerminals()) {
                for (PluggedCard card : terminal.getCards().values()) {
                    notifyCardEvent(CardEvent.CARD_REMOVED, client.getClientConfig(), card);
                }
                terminal.getRuntimeConfig().getCardBySlot().clear();
            }
        }
    }

    private void notifyCardEvent(CardEvent event, Client client, PluggedCard card) {
        eventNotifier.sendEvent(event, Optional.of(client), card.getCardHandle(), card.getCard().getIccsn(), card.getCtId(),
                String.valueOf(card.getSlotId()), card.getCard().getCardHolderName(), card.getCard().getInsuredId());
    }

    private RuntimeTerminal getRuntimeTerminal(String clientId, String terminalId) {
        getTerminal(clientId, terminalId);
        return configController.getRuntimeClient(clientId).getTerminals().stream()
                .filter(terminal -> terminalId.equals(terminal.getTerminalConfig().getId()))
                .findFirst()
                .get();
    }

    private Client getClient(String clientId) {
        return configController.getClient(clientId);
    }
}
