package de.prinotor.dranovia.connector.event;

import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import org.slf4j.Marker;

/**
 * A connector event: its topic code, type, severity and the names of its message parameters.
 */
public interface EventDefinition {
	String getCode();

	EventType getEventType();

	EventSeverityType getSeverity();

	String[] getFields();

	boolean isTracked();

	boolean isNotified();

	Marker getMarker();
}
