/*
 * Defines the fixed set of card and PIN events a connector can raise. Each event carries a textual
 * code, an event type, a severity, two flags and the ordered names of the fields it carries. Each
 * constant builds its log marker once at construction by combining the type name with the category
 * markers passed in, so getMarker hands out the same instance every time. fromCode maps an
 * incoming code string back to a constant, and the nested holder supplies the field-name arrays,
 * several of which are shared between constants.
 */
package de.prinotor.dranovia.connector.events;

import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.prinotor.dranovia.annotation.SpecReference;
import de.prinotor.dranovia.connector.categories.EventCategories;
import de.prinotor.dranovia.spec.Specification;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import java.util.Arrays;

import org.slf4j.Marker;

@SpecReference(spec = Specification.gemSpec_Kon, section = "Anhang F S.503")
public enum CardEvent implements EventDefinition {
    /**
     * Constructor arguments run code, type, severity, significant, logged, field names, markers.
     * The two booleans come in the opposite order to the field declarations below, so the first
     * true is significant and the second is logged. The insert and remove events are both
     * significant, while every PIN event here is logged but not significant.
     */
    CARD_INSERTED("CARD/INSERTED", EventType.OPERATION, EventSeverityType.INFO, true, true,
        CardEventFields.cardInsertedFields, EventCategories.CARDS),
    /**
     * Removal reports the same nine field names as insertion, sharing the very same array
     * instance.
     */
    CARD_REMOVED("CARD/REMOVED", EventType.OPERATION, EventSeverityType.INFO, true, true,
        CardEventFields.cardInsertedFields, EventCategories.CARDS),
    CARD_PIN_VERIFY_STARTED("CARD/PIN/VERIFY_STARTED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinFields, EventCategories.CARDS),
    /**
     * The verify and change FINISHED events use pinResultFields, which is the PIN field list plus
     * Result; the enable and disable FINISHED events below use pinFields without it.
     */
    CARD_PIN_VERIFY_FINISHED("CARD/PIN/VERIFY_FINISHED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinResultFields, EventCategories.CARDS),
    CARD_PIN_CHANGE_STARTED("CARD/PIN/CHANGE_STARTED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinFields, EventCategories.CARDS),
    CARD_PIN_CHANGE_FINISHED("CARD/PIN/CHANGE_FINISHED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinResultFields, EventCategories.CARDS),
    CARD_PIN_ENABLE_STARTED("CARD/PIN/ENABLE_STARTED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinFields, EventCategories.CARDS),
    CARD_PIN_ENABLE_FINISHED("CARD/PIN/ENABLE_FINISHED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinFields, EventCategories.CARDS),
    CARD_PIN_DISABLE_STARTED("CARD/PIN/DISABLE_STARTED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinFields, EventCategories.CARDS),
    CARD_PIN_DISABLE_FINISHED("CARD/PIN/DISABLE_FINISHED", EventType.OPERATION, EventSeverityType.INFO, false, true,
        CardEventFields.pinFields, EventCategories.CARDS);

    /**
     * find an enum constant matching the given code.
     * @param code the given code
     * @return the enum constant
     */
    public static final CardEvent fromCode(String code) {
        // Linear scan over all constants, comparing the code exactly and case-sensitively:
        // "CARD/REMOVED" yields CARD_REMOVED, while "card/removed" matches nothing. A null or
        // unknown code matches no constant, and the exception built by the supplier from
        // EventErrors.unknownCode is thrown, tagged with the CARD group.
        return Arrays.stream(values())
            .filter(v -> v.code.equals(code))
            .findFirst()
            .orElseThrow(EventErrors.unknownCode("CARD", code));
    }


    private final String code;
    private final EventType type;
    private final EventSeverityType severity;
    private boolean logged;
    private boolean significant;
    private Marker marker;
    private final String[] fieldNames;


    CardEvent(final String code, final EventType type, final EventSeverityType severity, boolean significant,
        boolean logged, final String[] fieldNames, final Marker... markers) {
        this.code = code;
        this.type = type;
        this.severity = severity;
        this.fieldNames = fieldNames;
        this.logged = logged;
        this.significant = significant;

        // Computed once per constant during enum class initialization, so CARD_INSERTED gets a
        // marker built from OPERATION and EventCategories.CARDS.
        this.marker = CombinedMarkerFactory.createCobinedMarker(type.name(), markers);
    }

    /** {@inheritDoc} */
    @Override
    public String getCode() {
        return code;
    }

    /** {@inheritDoc} */
    @Override
    public EventType getType() {
        return type;
    }

    /** {@inheritDoc} */
    @Override
    public EventSeverityType getSeverity() {
        return severity;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getFieldNames() {
        // Returns the shared array itself rather than a copy, so a change made by a caller would
        // be seen by every constant built on the same array.
        return fieldNames;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLogged() {
        return logged;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSignificant() {
        return significant;
    }

    /** {@inheritDoc} */
    @Override
    public Marker getMarker() {
        return marker;
    }


    /**
     * The arrays live in a separate nested class because an enum constant's arguments cannot refer
     * to static fields declared later in the enum itself. Referencing this class instead makes it
     * initialize before the constants are constructed.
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

        /**
         * The names are listed in a fixed order: cardInsertedFields has nine entries, pinFields
         * seven, and pinResultFields eight, namely pinFields followed by Result. The trailing
         * commas inside the initializers are allowed by Java and add no element.
         */
        static final String[] cardInsertedFields = new String[] { cardHandle, cardType, cardVersion, iccsn, ctId,
            slotId, "InsertTime", "CardHolderName", "KVNR", };

        static final String[] pinFields = new String[] { cardHandle, cardType, iccsn, ctId, slotId, pinRef,
            pinInputCtId, };

        static final String[] pinResultFields = new String[] { cardHandle, cardType, iccsn, ctId, slotId, pinRef,
            pinInputCtId, "Result", };
    }
}
