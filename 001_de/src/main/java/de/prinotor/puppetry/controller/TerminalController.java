package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.controller.validation.TerminalValidator;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.resolver.Reference;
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
 * IllegalArgumentException. Changes are made in the configuration only and are saved by the
 * caller.
 */
public class TerminalController {
    private static final Logger logger = LoggerFactory.getLogger(TerminalController.class);

    private final PuppetryConfig config;
    private final ConfigController configController;

    public TerminalController(PuppetryConfig config, ConfigController configController) {
        this.config = config;
        this.configController = configController;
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

    private Client getClient(String clientId) {
        return configController.getClient(clientId);
    }
}
