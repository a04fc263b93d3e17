package de.prinotor.puppetry.domain.runtime;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.RuntimeTerminalConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.CardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The simulated connector at runtime: the configuration (connector settings, clients, cards) with
 * the runtime data (which client is active, which card sits in which slot), the cards plugged
 * into the terminals and the operating states. The lookups of the connector services see only
 * active clients, found by principal (mandant), client system and workplace.
 */
public class RuntimeConnector {

    private final PuppetryConfig config;
    private final RuntimeData runtimeData;
    private final Date started = new Date();
    private final Map<String, ErrorState> errorStates = new ConcurrentHashMap<>();
    /**
     * Plugged cards by client id, terminal id and slot. A card keeps its handle and state as long
     * as the runtime data holds it in that slot.
     */
    private final Map<String, PluggedCard> pluggedCards = new HashMap<>();

    public RuntimeConnector(PuppetryConfig config, RuntimeData runtimeData) {
        this.config = config;
        this.runtimeData = runtimeData;
    }

    public Connector getConnectorConfig() {
        return config.getConnectorConfig();
    }

    /**
     * The simulator's certificate authority and OCSP answers.
     */
    public AuthenticationStore getAuthenticationStore() {
        return config.getAuthenticationStore();
    }

    /**
     * Time the connector was started (this object was created).
     */
    public Date getStarted() {
        return started;
    }

    /**
     * Operating states by error condition.
     */
    public Map<String, ErrorState> getErrorStates() {
        return errorStates;
    }

    /**
     * Stores the state under its error condition and replaces an earlier state of that condition.
     */
    public void addErrorStates(ErrorState errorState) {
        errorStates.put(errorState.getErrorCondition(), errorState);
    }

    /**
     * One runtime client per configured client, in configuration order. A client without runtime
     * data gets an entry in the runtime data.
     */
    public List<RuntimeClient> getClients() {
        List<RuntimeClient> clients = new ArrayList<>();
        for (Client client : config.getClients()) {
            clients.add(new RuntimeClient(this, client, runtimeData.getOrAddClientById(client.getId())));
        }
        return clients;
    }

    /**
     * Gives a newly configured client its runtime data: inactive, without service hooks and cards.
     */
    public void addClient(Client client) {
        runtimeData.getOrAddClientById(client.getId());
    }

    /**
     * Drops the runtime data of a client that is no longer configured.
     */
    public void removeClient(String clientId) {
        runtimeData.removeClient(clientId);
    }

    /**
     * The runtime client of the configured client with the id; null for an unknown id.
     */
    public RuntimeClient getClient(String clientId) {
        return getClients().stream()
                .filter(client -> client.getClientConfig().getId().equals(clientId))
                .findFirst()
                .orElse(null);
    }

    /**
     * The client's runtime terminal with the terminal id; empty for an unknown client or terminal.
     */
    public Optional<RuntimeTerminal> findTerminalById(String clientId, String terminalId) {
        RuntimeClient client = getClient(clientId);
        if (client == null) {
            return Optional.empty();
        }
        return client.getTerminals().stream()
                .filter(terminal -> terminal.getTerminalConfig().getId().equals(terminalId))
                .findFirst();
    }

    /**
     * The runtime data this connector works on, as saved in the configuration.
     */
    public RuntimeData getRuntimeData() {
        return runtimeData;
    }

    public List<RuntimeClient> getActiveClients() {
        return getClients().stream()
                .filter(client -> client.getRuntimeConfig().isActive())
                .collect(Collectors.toList());
    }

    public ClientSystem getClientSystem(Client client) {
        return config.getClientSystem(client);
    }

    /**
     * Active clients of the principal (the user name a client system authenticates with).
     */
    public List<RuntimeClient> findClientByUsername(String username) {
        return getActiveClients().stream()
                .filter(client -> Objects.equals(username, client.getClientConfig().getPrincipalId()))
                .collect(Collectors.toList());
    }

    /**
     * Active clients of the principal and client system; an empty workplace matches every
     * workplace.
     */
    public List<RuntimeClient> findClientByIds(String mandantId, String clientSystemId, Optional<String> workplaceId) {
        return getActiveClients().stream()
                .filter(client -> Objects.equals(mandantId, client.getClientConfig().getPrincipalId())
                        && Objects.equals(clientSystemId, client.getClientConfig().getClientSystemId())
                        && (!workplaceId.isPresent() || workplaceId.get().equals(client.getClientConfig().getWorkplaceId())))
                .collect(Collectors.toList());
    }

    public Optional<RuntimeTerminal> findTerminalByCtId(String mandantId, String clientSystemId, Optional<String> workplaceId,
                                                        String ctId) {
        return findTerminalsByCtId(mandantId, clientSystemId, workplaceId, Optional.ofNullable(ctId)).stream().findFirst();
    }

    /**
     * Terminals of the matching clients, each terminal id (CtID) once, even when several
     * workplaces have it; an empty ctId matches every terminal.
     */
    public List<RuntimeTerminal> findTerminalsByCtId(String mandantId, String clientSystemId, Optional<String> workplaceId,
                                                     Optional<String> ctId) {
        Map<String, RuntimeTerminal> terminals = new LinkedHashMap<>();
        for (RuntimeClient client : findClientByIds(mandantId, clientSystemId, workplaceId)) {
            for (RuntimeTerminal terminal : client.getTerminals()) {
                String terminalCtId = terminal.getTerminalConfig().getCtId();
                if (!ctId.isPresent() || ctId.get().equals(terminalCtId)) {
                    terminals.putIfAbsent(terminalCtId, terminal);
                }
            }
        }
        return new ArrayList<>(terminals.values());
    }

    /**
     * Workplaces of the active clients that have a terminal with the CtID, each once.
     */
    public List<String> findWorkplacesByCtId(String ctId) {
        return getActiveClients().stream()
                .filter(client -> client.getTerminals().stream()
                        .anyMatch(terminal -> Objects.equals(ctId, terminal.getTerminalConfig().getCtId())))
                .map(client -> client.getClientConfig().getWorkplaceId())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Cards plugged into the terminals of the matching clients. Empty ctId, slotId and an empty
     * cardTypes list match every terminal, slot and card type.
     */
    public List<PluggedCard> findCards(String mandantId, String clientSystemId, Optional<String> workplaceId,
                                       Optional<String> ctId, Optional<Integer> slotId, List<CardType> cardTypes) {
        List<PluggedCard> cards = new ArrayList<>();
        for (RuntimeClient client : findClientByIds(mandantId, clientSystemId, workplaceId)) {
            for (RuntimeTerminal terminal : client.getTerminals()) {
                if (ctId.isPresent() && !ctId.get().equals(terminal.getTerminalConfig().getCtId())) {
                    continue;
                }
                for (PluggedCard card : terminal.getCards().values()) {
                    if (slotId.isPresent() && slotId.get() != card.getSlotId()) {
                        continue;
                    }
                    if (cardTypes != null && !cardTypes.isEmpty() && !cardTypes.contains(card.getCard().getCardType())) {
                        continue;
                    }
                    cards.add(card);
                }
            }
        }
        return cards;
    }

    /**
     * The card with the handle in the workplace's terminals; a present ctId also requires the card
     * to sit in that terminal.
     */
    public Optional<PluggedCard> findCard(String mandantId, String clientSystemId, String workplaceId, String cardHandle,
                                          Optional<String> ctId) {
        return findCards(mandantId, clientSystemId, Optional.ofNullable(workplaceId), ctId, Optional.empty(), Collections.emptyList())
                .stream()
                .filter(card -> card.getCardHandle().equals(cardHandle))
                .findFirst();
    }

    /**
     * The card with the ICCSN in the workplace's terminals.
     */
    public Optional<PluggedCard> findCard(String mandantId, String clientSystemId, String workplaceId, String iccsn) {
        return findCards(mandantId, clientSystemId, Optional.ofNullable(workplaceId), Optional.empty(), Optional.empty(),
                Collections.emptyList())
                .stream()
                .filter(card -> Objects.equals(iccsn, card.getCard().getIccsn()))
                .findFirst();
    }

    /**
     * The first card found by terminal and slot.
     */
    public Optional<PluggedCard> findCard(String mandantId, String clientSystemId, Optional<String> workplaceId,
                                          Optional<String> ctId, Optional<Integer> slotId) {
        return findCards(mandantId, clientSystemId, workplaceId, ctId, slotId, Collections.emptyList()).stream().findFirst();
    }

    /**
     * The plugged card with the handle, in any terminal of any client.
     */
    public Optional<PluggedCard> findCardByHandle(String cardHandle) {
        for (RuntimeClient client : getClients()) {
            for (RuntimeTerminal terminal : client.getTerminals()) {
                for (PluggedCard card : terminal.getCards().values()) {
                    if (card.getCardHandle().equals(cardHandle)) {
                        return Optional.of(card);
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * The first SMC-B plugged in a terminal of the call context's workplace.
     */
    public Optional<PluggedCard> getPluggedSMCB(ContextType context) {
        return findCards(context.getMandantId(), context.getClientSystemId(), Optional.ofNullable(context.getWorkplaceId()),
                Optional.empty(), Optional.empty(), Arrays.asList(CardType.SMCB, CardType.SMCB_G21))
                .stream()
                .findFirst();
    }

    /**
     * Brings the plugged cards of a terminal in line with its runtime configuration: a card that
     * stays in its slot keeps its handle and state, a card newly put into a slot is plugged, cards
     * taken out and cards no longer configured are dropped.
     */
    synchronized Map<Integer, PluggedCard> getPluggedCards(Client client, Terminal terminal,
                                                           RuntimeTerminalConfig runtimeConfig) {
        String prefix = client.getId() + "/" + terminal.getId() + "/";
        Map<Integer, PluggedCard> cards = new TreeMap<>();
        for (Map.Entry<Integer, String> entry : runtimeConfig.getCardBySlot().entrySet()) {
            String key = prefix + entry.getKey();
            Card card = entry.getValue() != null ? config.getCardById(entry.getValue()) : null;
            if (card == null) {
                pluggedCards.remove(key);
                continue;
            }
            PluggedCard pluggedCard = pluggedCards.get(key);
            if (pluggedCard == null || !card.getId().equals(pluggedCard.getCard().getId())) {
                pluggedCard = new PluggedCard(card, terminal.getCtId(), entry.getKey());
                pluggedCards.put(key, pluggedCard);
            } else {
                pluggedCard.setCard(card);
                pluggedCard.setCtId(terminal.getCtId());
            }
            cards.put(entry.getKey(), pluggedCard);
        }
        pluggedCards.keySet().removeIf(key -> key.startsWith(prefix)
                && !cards.containsKey(Integer.valueOf(key.substring(prefix.length()))));
        return cards;
    }
}
