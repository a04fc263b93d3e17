package de.prinotor.puppetry.controller;

import de.prinotor.dranovia.connector.event.EventDefinition;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.Params;

import java.util.Optional;

/**
 * Receives the events of the simulated connector: a card put into or taken out of a slot, a card
 * terminal connected or disconnected. Each event is recorded with its parameters in the live
 * journal; delivering it to the client systems that subscribed to it is not done here.
 */
public class EventNotifier {

    private final CallJournal callJournal;

    public EventNotifier(CallJournal callJournal) {
        this.callJournal = callJournal;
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
    }

    /**
     * A card terminal event (CT/CONNECTED, CT/DISCONNECTED) of a terminal of the client.
     */
    public void sendTerminalEvent(String topic, Optional<Client> client, String ctId) {
        Params params = new Params();
        params.addParam("CtID", ctId);
        record(topic, client, params);
    }

    /**
     * E.g. "[CT/CONNECTED] {CtID=CT1} (Mandant 1)".
     */
    private void record(String topic, Optional<Client> client, Params params) {
        callJournal.logEvent(topic, params + client.map(c -> " (" + c.getLabel() + ")").orElse(""));
    }
}
