package de.prinotor.puppetry.controller;

import de.prinotor.dranovia.connector.event.EventDefinition;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.Params;

import java.util.Map;
import java.util.Optional;

/**
 * Receives the events of the simulated connector: a card put into or taken out of a slot, a card
 * terminal connected or disconnected. Each event is recorded with its parameters in the live
 * journal and handed to the {@link EventSubscriptionManager}, which delivers it to the client
 * systems that subscribed to it.
 */
public class EventNotifier {

    private final CallJournal callJournal;
    private final EventSubscriptionManager subscriptionManager;

    public EventNotifier(CallJournal callJournal, EventSubscriptionManager subscriptionManager) {
        this.callJournal = callJournal;
        this.subscriptionManager = subscriptionManager;
    }

    /**
     * A card event (e.g. CARD/INSERTED, CARD/REMOVED) of a card in a terminal of the client.
     */
    public void sendEvent(EventDefinition type, Optional<Client> client, String cardHandle, String iccsn, String ctId,
                          String slotId, String cardHolderName, String kvnr) {
        Params params = new Params();
        params.addParam("CardHandle", cardHandle);
        params.addParam("ICCSN", iccsn);
        params.addParam("CtID", ctId);
        params.addParam("SlotID", slotId);
        params.addParam("CardHolderName", cardHolderName);
        params.addParam("KVNR", kvnr);
        record(type.getCode(), client, params);
        subscriptionManager.sendEvent(type, client, params.getParams());
    }

    /**
     * A card terminal event (CT/CONNECTED, CT/DISCONNECTED) of a terminal of the client. It is
     * delivered when the subscription manager knows an event of that topic.
     */
    public void sendTerminalEvent(String topic, Optional<Client> client, String ctId) {
        Params params = new Params();
        params.addParam("CtID", ctId);
        record(topic, client, params);
        subscriptionManager.findEventDefinition(topic)
                .ifPresent(type -> subscriptionManager.sendEvent(type, client, params.getParams()));
    }

    /**
     * An event of a service call (e.g. CARD/PIN/VERIFY_STARTED) with its parameters by name.
     */
    public void publish(EventDefinition type, Optional<Client> client, Map<String, String> values) {
        Params params = new Params();
        values.forEach(params::addParam);
        record(type.getCode(), client, params);
        subscriptionManager.sendEvent(type, client, params.getParams());
    }

    /**
     * An event whose values are given in the order of the type's fields (e.g.
     * CERT/CARD/EXPIRATION).
     */
    public void send(EventDefinition type, Optional<Client> client, String... values) {
        Params params = new Params();
        String[] fields = type.getFields();
        for (int i = 0; i < fields.length && i < values.length; i++) {
            params.addParam(fields[i], values[i]);
        }
        record(type.getCode(), client, params);
        subscriptionManager.sendEvent(type, client, params.getParams());
    }

    /**
     * The service directory was queried.
     */
    public void sdsCalled() {
        callJournal.logServiceDirectoryQuery();
    }

    /**
     * E.g. "[CT/CONNECTED] {CtID=CT1} (Mandant 1)".
     */
    private void record(String topic, Optional<Client> client, Params params) {
        callJournal.logEvent(topic, params + client.map(c -> " (" + c.getLabel() + ")").orElse(""));
    }
}
