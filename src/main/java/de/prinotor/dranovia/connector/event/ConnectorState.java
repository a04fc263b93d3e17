/*
 * Lists three connector error states, each with a fixed path under OPERATIONAL_STATE, an event
 * type and a severity. The getters only hand these values out, and nothing changes after
 * construction.
 */
package de.prinotor.dranovia.connector.event;

import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

/**
 * Operating states (error conditions) of the connector, each with its path, type and severity.
 */
public enum ConnectorState {
	STATE_NO_VPN("OPERATIONAL_STATE/EC_No_VPN_TI_Connection", EventType.OPERATION, EventSeverityType.ERROR),
	/**
	 * Losing the SIS VPN connection is reported at INFO, while losing the TI VPN or the online
	 * connection is reported at ERROR.
	 */
	STATE_NO_VPN_SIS("OPERATIONAL_STATE/EC_No_VPN_SIS_Connection", EventType.OPERATION, EventSeverityType.INFO),
	STATE_NO_ONLINE("OPERATIONAL_STATE/EC_No_Online_Connection", EventType.OPERATION, EventSeverityType.ERROR);

	private final String path;
	private final EventType type;
	private final EventSeverityType severity;

	ConnectorState(final String path, final EventType type, final EventSeverityType severity) {
		this.path = path;
		this.type = type;
		this.severity = severity;
	}

	public String getPath() {
		return path;
	}

	public EventType getType() {
		return type;
	}

	public EventSeverityType getSeverity() {
		return severity;
	}
}
