/*
 * Lists the card-related connector events (card inserted and removed, and the start and finish of
 * PIN verify, change, enable and disable), each with its wire name, event type, severity,
 * persistence and enable flags, attribute names and a log marker, exposed through the
 * EventDefinition accessors. fromName maps a wire name such as "CARD/INSERTED" back to its
 * constant.
 */
package de.prinotor.dranovia.connector.event;

import static de.prinotor.dranovia.connector.logging.EventCategory.CARDS;
import static de.dranovia.ws.conn.eventservice.v7.EventSeverityType.INFO;
import static de.dranovia.ws.conn.eventservice.v7.EventType.OPERATION;

import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.prinotor.dranovia.annotation.SpecReference;
import de.prinotor.dranovia.spec.Specifications;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import java.util.Arrays;

import org.slf4j.Marker;

@SpecReference(spec = Specifications.gemSpec_Kon, section = "Anhang F S.503")
public enum CardEvent implements EventDefinition {

    //						Name                                                AC      SV                  PE      AE			    Attribute																	category
    CARD_INSERTED								("CARD/INSERTED", 					 	OPERATION, INFO, 		true,   true,                           new String[]{"CardHandle", "CardType", "CardVersion", "ICCSN", "CtID", "SlotID", "InsertTime", "CardHolderName", "KVNR"}, CARDS),
    /**
     * Column order follows the constructor: name, type, severity, persistent, enabled, attributes,
     * categories; insertion and removal carry nine attribute names, the PIN events carry none and
     * are not persistent.
     */
    CARD_REMOVED								("CARD/REMOVED", 					 	OPERATION, INFO, 		true,   true,                           new String[]{"CardHandle", "CardType", "CardVersion", "ICCSN", "CtID", "SlotID", "InsertTime", "CardHolderName", "KVNR"}, CARDS),
    CARD_PIN_VERIFY_STARTED						("CARD/PIN/VERIFY_STARTED",			 	OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS),
    CARD_PIN_VERIFY_FINISHED					("CARD/PIN/VERIFY_FINISHED",			OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS),
    CARD_PIN_CHANGE_STARTED						("CARD/PIN/CHANGE_STARTED",			 	OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS),
    CARD_PIN_CHANGE_FINISHED					("CARD/PIN/CHANGE_FINISHED",			OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS),
    CARD_PIN_ENABLE_STARTED						("CARD/PIN/ENABLE_STARTED",			 	OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS),
    CARD_PIN_ENABLE_FINISHED					("CARD/PIN/ENABLE_FINISHED",		 	OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS),
    CARD_PIN_DISABLE_STARTED					("CARD/PIN/DISABLE_STARTED",		 	OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS),
    CARD_PIN_DISABLE_FINISHED					("CARD/PIN/DISABLE_FINISHED",		 	OPERATION, INFO, 		false,  true,                           new String[]{}, CARDS);

    private final String eventName;
    private final EventType eventType;
    private final EventSeverityType severity;
    /**
     * Not final, but set only in the constructor in this code.
     */
    private boolean enabled;
    private boolean persistent;
    private Marker marker;
    /**
     * Attribute names in the order given per constant; getAttributes hands out this same array.
     */
    private final String[] attributes;

    /**
     * Linear scan comparing eventName by exact, case-sensitive equality; a null or unknown name
     * matches nothing and ends in the exception supplied by EventErrors.unknownEvent.
     */
    public static final CardEvent fromName(String name){

        return Arrays.stream(values()).
                filter(x -> x.eventName.equals(name)).
                findFirst().
                    orElseThrow(EventErrors.unknownEvent("CARD", name));
    }

    /**
     * The persistent flag comes before enabled, matching the PE and AE columns; the marker is
     * built once per constant from the event type's name and the category markers.
     */
    private CardEvent(String eventName, EventType eventType, EventSeverityType severity,
                      boolean persistent, boolean enabled, String[] attributes, Marker... categories){
        this.eventName = eventName;
        this.eventType = eventType;
        this.severity = severity;
        this.attributes = attributes;
        this.enabled = enabled;
        this.persistent = persistent;
        marker = CombinedMarkerFactory.createCobinedMarker(eventType.name(), categories);
    }

    @Override
    public String getName() {
        return eventName;
    }

    @Override
    public EventType getType() {
        return eventType;
    }

    @Override
    public EventSeverityType getSeverity() {
        return severity;
    }

    @Override
    public String[] getAttributes() {
        // Returns the shared array itself, so every caller sees the same instance.
        return attributes;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Combined marker created in the constructor, for tagging log output with the event type and
     * categories.
     */
    @Override
    public Marker getMarker() {
        return marker;
    }
}
