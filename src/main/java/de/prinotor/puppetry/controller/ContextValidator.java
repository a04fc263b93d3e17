package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the call context of a connector operation against the active clients: mandant, client
 * system and workplace must be known and assigned to each other, a named card terminal must be
 * one of the mandant's, and a card handle, where it is to be checked, must name a card plugged in
 * a terminal of the workplace. A failed check throws the ConnectorException of its error.
 */
public class ContextValidator {

    private static final Logger logger = LoggerFactory.getLogger(ContextValidator.class);

    private final RuntimeConnector connector;

    public ContextValidator(PuppetryController controller) {
        this.connector = controller.getRuntimeRegistry();
    }

    public void validate(String mandantId, String clientSystemId, String workplaceId, ConMethod method) {
        validate(mandantId, clientSystemId, workplaceId, Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), method);
    }

    /**
     * @param checkCardHandle  true: the card handle must name a card plugged in a terminal of the
     *                         workplace (E4047)
     * @param checkTerminal    true: a card terminal of the mandant must be reachable from the
     *                         workplace (E4015)
     */
    @SneakyThrows
    public void validate(String mandantId, String clientSystemId, String workplaceId, Optional<String> userId,
                         Optional<String> ctId, Optional<String> cardHandle, Optional<Boolean> checkCardHandle,
                         Optional<Boolean> checkTerminal, ConMethod method) {
        logger.debug("validate({}, {}, {}, {}, {}, {}, {})", mandantId, clientSystemId, workplaceId, userId.orElse(null),
                ctId.orElse(null), cardHandle.orElse(null), method);

        if (StringUtils.isEmpty(mandantId) || StringUtils.isEmpty(clientSystemId) || StringUtils.isEmpty(workplaceId)) {
            throw new ConnectorException(ConError.E4021_INVALID_CONTEXT_PARAMATER);
        }

        // Each id must be known on its own before the pairs and the triple are checked, so the
        // most specific error is reported.
        final List<Client> clients = connector.getActiveClients().stream()
                .map(RuntimeClient::getClientConfig)
                .collect(Collectors.toList());
        check(clients, c -> mandantId.equals(c.getPrincipalId()), ConError.E4004_INVALID_PRINCIPAL_ID);
        check(clients, c -> clientSystemId.equals(c.getClientSystemId()), ConError.E4005_INVALID_CLIENTSYSTEM_ID);
        check(clients, c -> workplaceId.equals(c.getWorkplaceId()), ConError.E4006_INVALID_WORKPLACE_ID);
        check(clients, c -> mandantId.equals(c.getPrincipalId()) && clientSystemId.equals(c.getClientSystemId()),
                ConError.E4010_INVALID_PRINCIPAL_CLIENTSYSTEM);
        check(clients, c -> mandantId.equals(c.getPrincipalId()) && workplaceId.equals(c.getWorkplaceId()),
                ConError.E4011_INVALID_PRINCIPAL_WORKPLACE);
        check(clients, c -> mandantId.equals(c.getPrincipalId()) && clientSystemId.equals(c.getClientSystemId())
                && workplaceId.equals(c.getWorkplaceId()), ConError.E4014_INVALID_PRINCIPAL_CLIENTSYSTEM_WORKPLACE);

        // A terminal no client knows is left to the operation (invalid terminal id). A terminal
        // that only other mandants have is not the mandant's.
        if (ctId.isPresent() && isKnownTerminal(ctId.get())) {
            if (!connector.findTerminalByCtId(mandantId, clientSystemId, Optional.empty(), ctId.get()).isPresent()) {
                throw new ConnectorException(ConError.E4012_INVALID_PRINCIPAL_TERMINAL);
            }
            if (checkTerminal.orElse(false)
                    && !connector.findTerminalByCtId(mandantId, clientSystemId, Optional.of(workplaceId), ctId.get()).isPresent()) {
                throw new ConnectorException(ConError.E4015_INVALID_WORKPLACE_TERMINAL);
            }
        }

        if (cardHandle.isPresent() && checkCardHandle.orElse(false)
                && !connector.findCard(mandantId, clientSystemId, workplaceId, cardHandle.get(), ctId).isPresent()) {
            throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
        }
    }

    private boolean isKnownTerminal(String ctId) {
        return connector.getActiveClients().stream()
                .flatMap(client -> client.getTerminals().stream())
                .anyMatch(terminal -> Objects.equals(ctId, terminal.getTerminalConfig().getCtId()));
    }

    private static void check(List<Client> clients, Predicate<Client> match, ConError error) throws ConnectorException {
        if (clients.stream().noneMatch(match)) {
            throw new ConnectorException(error);
        }
    }
}
