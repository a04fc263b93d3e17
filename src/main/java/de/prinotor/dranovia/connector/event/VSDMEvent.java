/*
 * Defines the two ReadVSD progress events as INFO operation events in the CARDS group. Both use
 * one field list from a nested holder class, naming six values from card handle to KVNR. Each
 * constant builds its marker once from the event type's name and CARDS.
 */
package de.prinotor.dranovia.connector.event;

import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.prinotor.dranovia.connector.marker.EventGroup;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import org.slf4j.Marker;

/**
 * The progress events of ReadVSD: the update of the eGK started, the VSD are read.
 */
public enum VSDMEvent implements EventDefinition {
    VSDM_PROGRESS_UPDATE         ("VSDM/PROGRESS/UPDATE",
            EventType.OPERATION, EventSeverityType.INFO,
            true, true, VSDMEventFields.progressFields, EventGroup.CARDS),
    /**
     * Refers to the very same array as VSDM_PROGRESS_UPDATE, so both events report identical
     * fields in identical order.
     */
    VDSM_PROGRESS_READVSD        ("VSDM/PROGRESS/READVSD",
            EventType.OPERATION, EventSeverityType.INFO,
            true, true, VSDMEventFields.progressFields, EventGroup.CARDS),
    ;

    private final String code;
    private final EventType eventType;
    private final EventSeverityType severity;
    private final boolean tracked;
    private final boolean notified;
    private final org.slf4j.Marker marker;
    private final String[] fields;

    /**
     * Here the fourth argument is tracked and the fifth notified, the reverse of the other event
     * enums. Both constants pass true for both flags.
     */
    VSDMEvent(String code, EventType eventType, EventSeverityType severity, boolean tracked, boolean notified, String[] fields, org.slf4j.Marker... otherMarkers) {
        this.code = code;
        this.eventType = eventType;
        this.severity = severity;
        this.tracked = tracked;
        this.notified = notified;
        this.fields = fields;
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
     * The array lives outside the enum because the constants are created before any static field
     * of the enum itself, so their arguments could not refer to one. The holder class is
     * initialized on first access while the constants are being created.
     */
    private static class VSDMEventFields {
        /**
         * The parameters in the order EventNotifier.sendEvent takes them.
         */
        static final String[] progressFields = new String[]{"CardHandle", "ICCSN", "CtID", "SlotID", "CardHolderName", "KVNR"};
    }
}
