/*
 * Defines the connector's operational state events as EventDefinition constants. The only
 * constant, BOOTUP_COMPLETE, is an INFO operation event that is both tracked and notified. It
 * passes no group marker, so its marker is built from the event type's name alone.
 */
package de.prinotor.dranovia.connector.event;

import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import org.slf4j.Marker;

/**
 * Operational state events of the connector itself, e.g. that it has booted up. The boot-up event
 * carries no parameters.
 */
public enum OperationalStateEvent implements EventDefinition {
	BOOTUP_COMPLETE("BOOTUP/BOOTUP_COMPLETE",
			EventType.OPERATION, EventSeverityType.INFO,
			true, true, new String[]{}),
	;

	private final String code;
	private final EventType eventType;
	private final EventSeverityType severity;
	private final boolean tracked;
	private final boolean notified;
	private final Marker marker;
	private final String[] fields;

	/**
	 * As in NotificationType, the fourth argument is notified and the fifth is tracked. With both
	 * true, the order makes no difference to this constant.
	 */
	OperationalStateEvent(String code, EventType eventType, EventSeverityType severity, boolean notified, boolean tracked,
			String[] fields, Marker... otherMarkers) {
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
}
