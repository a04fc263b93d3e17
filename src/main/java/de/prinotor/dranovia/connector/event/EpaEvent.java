/*
 * Describes the electronic health record events as enum constants. Each constant holds a code
 * string, an event type, a severity, tracked and notified flags, a list of field names and a
 * logging marker. The constructor stores these values once per constant and combines the event
 * type's name with the group markers into the marker. findByCode turns a code string back into its
 * constant, and the getters expose the stored values through EventDefinition. The field lists come
 * from the nested EpaEventFields holder, and constants share them.
 */
package de.prinotor.dranovia.connector.event;

import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.prinotor.dranovia.connector.marker.EventGroup;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import java.util.Arrays;

import org.slf4j.Marker;

public enum EpaEvent implements EventDefinition {
    /**
     * Uses policyFields and is the only constant with three fields; the other two report just
     * RecordID.
     */
    FM_EPA_POLICY_LEI            ("FM_EPA/POLICY_LEI",
            EventType.OPERATION, EventSeverityType.INFO,
            true, true, EpaEventFields.policyFields, EventGroup.EPA),
    FM_EPA_ACTIVATE_ACCOUNT_START("FM_EPA/ACTIVATE_ACCOUNT/START",
            EventType.OPERATION, EventSeverityType.INFO,
            true, true, EpaEventFields.accountFields, EventGroup.EPA),
    FM_EPA_ACTIVATE_ACCOUNT_FINISHED("FM_EPA/ACTIVATE_ACCOUNT/FINISHED",
            EventType.OPERATION, EventSeverityType.INFO,
            true, true, EpaEventFields.accountFields, EventGroup.EPA),
    ;

    /**
     * findByCode matches this value exactly, so each code must be distinct among the constants.
     */
    private final String code;
    private final EventType eventType;
    private final EventSeverityType severity;
    private final boolean tracked;
    private final boolean notified;
    private final org.slf4j.Marker marker;
    private final String[] fields;

    /**
     * tracked comes before notified here too. All constants pass (true, true).
     */
    EpaEvent(String code, EventType eventType, EventSeverityType severity, boolean tracked, boolean notified, String[] fields, org.slf4j.Marker... otherMarkers) {
        this.code = code;
        this.eventType = eventType;
        this.severity = severity;
        this.tracked = tracked;
        this.notified = notified;
        this.fields = fields;
        
        // Combines the event type's name with EventGroup.EPA.
        this.marker = CombinedMarkerFactory.createCobinedMarker(eventType.name(), otherMarkers);
    }

    /**
     * First exact match wins. A null or unknown code throws the error built with the "EPA" prefix.
     */
    public static final EpaEvent findByCode(String code) {
        // values() returns a new array on each call, and EventLookupError.forCode is evaluated on
        // every lookup, though its supplier is used only when no constant matches.
        return Arrays.stream(EpaEvent.values())
                .filter(e -> e.code.equals(code))
                .findFirst()
                .orElseThrow(EventLookupError.forCode("EPA", code));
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

    /**
     * Returns the shared array, and accountFields serves both ACTIVATE_ACCOUNT events, so callers
     * must not modify it.
     */
    @Override
    public String[] getFields() {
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

    private static class EpaEventFields {
        /**
         * getFields reports these names in this array order.
         */
        static final String[] policyFields = new String[]{"TelematikID", "RecordID", "ValidTo"};
        static final String[] accountFields = new String[]{"RecordID"};
    }
}
