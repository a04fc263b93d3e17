/*
 * Lists the card terminal events with the same data as the card events: wire name, event type,
 * severity, persistence and enable flags, attribute names and a combined log marker. Several error
 * constants share the wire name "CT/ERROR" and differ only in type, marker categories and a suffix
 * that their constant-specific bodies add to getDisplayName. The accessors getCode, getEventType,
 * getFields, isNotified and isTracked return the constructor fields, and fromName resolves a wire
 * name to a constant.
 */
package de.prinotor.dranovia.connector.event;

import static de.prinotor.dranovia.connector.marker.EventGroup.CARDS;
import static de.prinotor.dranovia.connector.marker.EventGroup.PKI;
import static de.prinotor.dranovia.spec.Specification.gemSpec_Kon;
import static de.dranovia.ws.conn.eventservice.v7.EventSeverityType.ERROR;
import static de.dranovia.ws.conn.eventservice.v7.EventSeverityType.INFO;
import static de.dranovia.ws.conn.eventservice.v7.EventType.OPERATION;
import static de.dranovia.ws.conn.eventservice.v7.EventType.SECURITY;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.prinotor.dranovia.annotation.SpecReference;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import org.slf4j.Marker;

@SpecReference(spec = gemSpec_Kon, section = "Anhang F S.502")
public enum TerminalEvent implements EventDefinition{

    //						Name                                                AC      SV                  PE      AE			    Attribute																	category
    TERMINAL_ERROR_BLOCKED("CT/ERROR", 					OPERATION, 		ERROR,	true,   true,                        new String[]{"CTID", "Name", "Error", "Bedeutung"},     CARDS) { // fehlerhaft1 => blocked
        @Override
        public String getDisplayName() {
            return super.getDisplayName() + " (BLOCKED)";
        }
    },
    TERMINAL_ERROR_VERSION("CT/ERROR",					OPERATION, 		ERROR,	true,   true,                        new String[]{"CTID", "Name", "Error", "Bedeutung"},     CARDS) {  // fehlerhaft2 => Wrong Version
        @Override
        public String getDisplayName() {
            return super.getDisplayName() + " (VERSION)";
        }
    },
    /**
     * Classed as a SECURITY event and tagged with both the CARDS and PKI markers.
     */
    TERMINAL_ERROR_CONNECTION("CT/ERROR",				SECURITY, 	    ERROR,	true,   true,                        new String[]{"CTID", "Name", "Error", "Bedeutung"},     CARDS, PKI) {
        @Override
        public String getDisplayName() {
            return super.getDisplayName() + " (CONNECTION)";
        }
    },
    /**
     * Same wire name as the other errors, but SECURITY typed with only the CARDS marker.
     */
    TERMINAL_ERROR_SESSION("CT/ERROR",                  SECURITY, 	    ERROR,	true,   true,                        new String[]{"CTID", "Name", "Error", "Bedeutung"},     CARDS) {
        @Override
        public String getDisplayName() {
            return super.getDisplayName() + " (SESSION)";
        }
    },
    TERMINAL_ERROR_SICCT_ERROR("CT/ERROR",              OPERATION, 	    ERROR,	true,   true,                        new String[]{"CTID", "Name", "Error", "Bedeutung"},     CARDS) {
        @Override
        public String getDisplayName() {
            return super.getDisplayName() + " (SICCT)";
        }
    },

    /**
     * Both carry the terminal ID and host name as attributes.
     */
    TERMINAL_CONNECTED("CT/CONNECTED",					OPERATION, 		INFO,   true,	true,                        new String[]{"CtID", "Hostname"}, 	                    CARDS),					// Terminal wurde dem Konnektor zugeordnet
    TERMINAL_DISCONNECTED("CT/DISCONNECTED",			OPERATION, 		INFO,   true,	true,                        new String[]{"CtID", "Hostname"}, 	                    CARDS),							// Terminal wurde dem Konnektor entzogen
    /**
     * Has its own wire name, so fromName can find it, unlike the CT/ERROR variants after the
     * first.
     */
    TERMINAL_ERROR_TSL_CONNECTION("CT/TLS_ESTABLISHMENT_FAILURE", 	SECURITY, ERROR, true, true,                 new String[]{"CTID", "Name", "Error", "Bedeutung"}      , CARDS, PKI),
    /**
     * Keyed by IP rather than CTID in its attributes.
     */
    TERMINAL_ERROR_ADDING("CT/ERROR",                   OPERATION, 	    ERROR,	true,   true,                        new String[]{"IP", "Name", "Error", "Bedeutung"}        , CARDS),

    /**
     * Both slot events are neither persistent nor enabled.
     */
    TERMINAL_SLOT_FREE("CT/SLOT_FREE",					OPERATION, 		INFO,   false,	false,                        new String[]{"CtID", "SlotNo"}, 	                    CARDS), 		// Slot des Terminals ist frei
    TERMINAL_SLOT_IN_USE("CT/SLOT_IN_USE",				OPERATION, 		INFO,   false,	false,                        new String[]{"CtID", "SlotNo"}, 	                    CARDS); 		// Slot des Terminals ist in benutzung.


    private final String eventName;
    private final EventType eventType;
    private final EventSeverityType severity;
    private boolean enabled;
    private boolean persistent;
    private Marker marker;
    private final String[] attributes;

    /**
     * Scans constants in declaration order and returns the first match, so "CT/ERROR" always
     * resolves to TERMINAL_ERROR_BLOCKED; an unknown or null name throws IllegalArgumentException
     * naming the value.
     */
    public static TerminalEvent fromName(String name){
        for(TerminalEvent t : values()){
            if(t.eventName.equals(name))
                return t;
        }
        throw new IllegalArgumentException(Formatter.format("Unknown TERMINAL event [{}]", new Object[]{name}));
    }

    /**
     * Takes persistent before enabled; the marker joins the event type's name with the given
     * categories.
     */
    private TerminalEvent(String eventName, EventType eventType, EventSeverityType severity,
                          boolean persistent, boolean enabled, String[] attributes, Marker... categories){
        this.eventName = eventName;
        this.eventType = eventType;
        this.severity = severity;
        this.attributes = attributes;
        this.enabled = enabled;
        this.persistent = persistent;
        marker = CombinedMarkerFactory.createCobinedMarker(eventType.name(), categories);
    }

    /**
     * Base display name is the wire name; the CT/ERROR constants override it to append their
     * variant.
     */
    public String getDisplayName() {
        return eventName;
    }

    /**
     * Always the raw wire name without a suffix, so every CT/ERROR variant reports the same code.
     */
    @Override
    public String getCode() {
        return eventName;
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
        return attributes;
    }

    /**
     * Backed by the enabled flag (the AE column).
     */
    @Override
    public boolean isNotified() {
        return enabled;
    }

    /**
     * Backed by the persistent flag (the PE column).
     */
    @Override
    public boolean isTracked() {
        return persistent;
    }

    @Override
    public Marker getMarker() {
        return marker;
    }
}
