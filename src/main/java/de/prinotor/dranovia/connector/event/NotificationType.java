/*
 * Defines the connector's own notifications, a card certificate expiry and a finished signature
 * job, as EventDefinition constants. Each constant holds its topic code, type, severity, flags and
 * field names. Each also builds its log marker once, from the event type's name combined with one
 * event group marker.
 */
package de.prinotor.dranovia.connector.event;

import de.prinotor.commons.logging.slf4j.marker.CombinedMarkerFactory;
import de.prinotor.dranovia.connector.marker.EventGroup;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import org.slf4j.Marker;

/**
 * Notifications the connector sends on its own account, e.g. that a card certificate expires or a
 * signature job has finished. The fields name the values in the order the notifier is given them.
 */
public enum NotificationType implements EventDefinition {
	CERT_CARD_EXPIRATION("CERT/CARD/EXPIRATION",
			EventType.OPERATION, EventSeverityType.INFO,
			true, true, new String[]{"CardType", "ICCSN", "CardHandle", "CardHolderName", "ValidTo"}, EventGroup.CARDS),
	SIG_SUCCESSFUL("SIG/SUCCESSFUL",
			EventType.OPERATION, EventSeverityType.INFO,
			true, true, new String[]{"Jobnummer"}, EventGroup.PKI),
	;

	private final String code;
	private final EventType eventType;
	private final EventSeverityType severity;
	private final boolean tracked;
	private final boolean notified;
	private final Marker marker;
	private final String[] fields;

	/**
	 * The fourth argument is stored as notified and the fifth as tracked. Both constants pass true
	 * for both flags.
	 */
	NotificationType(String code, EventType eventType, EventSeverityType severity, boolean notified, boolean tracked,
			String[] fields, Marker... otherMarkers) {
		this.code = code;
		this.eventType = eventType;
		this.severity = severity;
		this.tracked = tracked;
		this.notified = notified;
		this.fields = fields;
		// For the constants shown, this combines the name OPERATION with CARDS for the certificate
		// expiry and with PKI for the signature job.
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
