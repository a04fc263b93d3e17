/*
 * Defines the fixed set of card event kinds: insertion, removal, and the start and finish of PIN
 * verify, change, enable and disable. Each constant carries a code string, event type, severity,
 * tracked and notified flags, a field-name list and a logging marker, all read through the
 * EventDefinition getters. findByCode maps a code string back to its constant. Every constant is
 * OPERATION/INFO in EventGroup.CARDS, so they differ only in code, flags and field set.
 */
package de.prinotor.dranovia.connector.event;

import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.prinotor.dranovia.annotation.SpecReference;
import de.prinotor.dranovia.connector.marker.EventGroup;
import de.prinotor.dranovia.spec.Specification;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import java.util.Arrays;

import org.slf4j.Marker;

@SpecReference(spec=Specification.gemSpec_Kon, section="Anhang F S.503")
public enum CardEvent implements EventDefinition {
    /**
     * Insertion is the only event with fullFields, so its payload adds CertExpirationDate. Like
     * removal, it is both tracked and notified.
     */
    CARD_INSERTED                ("CARD/INSERTED",
            EventType.OPERATION, EventSeverityType.INFO,
            true, true, CardEventFields.fullFields, EventGroup.CARDS),
    CARD_REMOVED                 ("CARD/REMOVED",
            EventType.OPERATION, EventSeverityType.INFO,
            true, true, CardEventFields.basicFields, EventGroup.CARDS),
    /**
     * Each PIN operation comes as a STARTED/FINISHED pair. STARTED constants use pinFields and
     * FINISHED ones use pinResultFields, and every PIN constant has tracked false and notified
     * true.
     */
    CARD_PIN_VERIFY_STARTED("CARD/PIN/VERIFY_STARTED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinFields, EventGroup.CARDS),
    CARD_PIN_VERIFY_FINISHED("CARD/PIN/VERIFY_FINISHED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinResultFields, EventGroup.CARDS),
    CARD_PIN_CHANGE_STARTED("CARD/PIN/CHANGE_STARTED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinFields, EventGroup.CARDS),
    CARD_PIN_CHANGE_FINISHED("CARD/PIN/CHANGE_FINISHED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinResultFields, EventGroup.CARDS),
    CARD_PIN_ENABLE_STARTED("CARD/PIN/ENABLE_STARTED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinFields, EventGroup.CARDS),
    CARD_PIN_ENABLE_FINISHED("CARD/PIN/ENABLE_FINISHED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinResultFields, EventGroup.CARDS),
    CARD_PIN_DISABLE_STARTED("CARD/PIN/DISABLE_STARTED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinFields, EventGroup.CARDS),
    CARD_PIN_DISABLE_FINISHED("CARD/PIN/DISABLE_FINISHED",
            EventType.OPERATION, EventSeverityType.INFO,
            false, true, CardEventFields.pinResultFields, EventGroup.CARDS),
    ;

    /**
     * Must stay unique across constants, because findByCode returns the first constant in
     * declaration order whose code matches.
     */
    private final String code;
    private final EventType eventType;
    private final EventSeverityType severity;
    private final boolean tracked;
    private final boolean notified;
    private final org.slf4j.Marker marker;
    /**
     * Points at one of the shared CardEventFields arrays, not a per-constant copy. For example,
     * all four STARTED PIN events hold the same pinFields instance.
     */
    private final String[] fields;

    /**
     * Scans values() in declaration order and compares with String.equals, so matching is exact
     * and case-sensitive. A null or unknown code matches nothing and ends in orElseThrow, using
     * the supplier from EventLookupError.forCode for group CARD.
     */
    public static final CardEvent findByCode(String code) {
        return Arrays.stream(CardEvent.values())
                .filter(e -> e.code.equals(code))
                .findFirst()
                .orElseThrow(EventLookupError.forCode("CARD", code));
    }

    /**
     * Parameter order is tracked before notified, as the fields. The PIN events pass
     * (false, true), so they are notified to the client systems but not logged locally.
     */
    CardEvent(String code, EventType eventType, EventSeverityType severity, boolean tracked, boolean notified, String[] fields, org.slf4j.Marker... otherMarkers) {
        this.code = code;
        this.eventType = eventType;
        this.severity = severity;
        this.fields = fields;
        this.tracked = tracked;
        this.notified = notified;

        // Built once per constant at enum initialization by CombinedMarkerFactory, from the event
        // type's name ("OPERATION" for every constant here) and the varargs markers, which here
        // are always EventGroup.CARDS.
        this.marker = CombinedMarkerFactory.createCobinedMarker(eventType.name(), otherMarkers);
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public EventSeverityType getSeverity() {
        return severity;
    }

    @Override
    public String[] getFields() {
        // Returns the shared array itself, so writing into it would change the field list of every
        // constant that uses the same set.
        return fields;
    }

    @Override
    public boolean isTracked() {
        return tracked;
    }

    @Override
    public boolean isNotified() {
        return notified;
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    /**
     * Holds the field names and the four field sets the enum constants refer to. Being static,
     * each set exists once and is shared.
     */
    private static class CardEventFields {
        private static final String pinRef = "PinRef";
        private static final String pinInputCtId = "PinInputCtID";
        private static final String slotId = "SlotID";
        private static final String ctId = "CtID";
        private static final String iccsn = "ICCSN";
        private static final String cardVersion = "CardVersion";
        private static final String cardType = "CardType";
        private static final String cardHandle = "CardHandle";
        private static final String certExpirationDate = "CertExpirationDate";
        private static final String insertTime = "InsertTime";
        private static final String cardHolderName = "CardHolderName";
        private static final String kvnr = "KVNR";
        static final String[] basicFields = new String[]{cardHandle, cardType, cardVersion, iccsn, ctId, slotId, insertTime, cardHolderName, kvnr};
        /**
         * Same as basicFields with CertExpirationDate appended.
         */
        static final String[] fullFields = new String[]{cardHandle, cardType, cardVersion, iccsn, ctId, slotId, insertTime, cardHolderName, kvnr, certExpirationDate};
        /**
         * Compared with basicFields, PIN events drop CardVersion, InsertTime, CardHolderName and
         * KVNR, and add PinRef and PinInputCtID.
         */
        static final String[] pinFields = new String[]{cardHandle, cardType, iccsn, ctId, slotId, pinRef, pinInputCtId};
        /**
         * Identical to pinFields plus a trailing literal Result entry, which gives eight names
         * instead of seven.
         */
        static final String[] pinResultFields = new String[]{cardHandle, cardType, iccsn, ctId, slotId, pinRef, pinInputCtId, "Result"};
    }
}
