package de.prinotor.dranovia.connector.marker;

import de.prinotor.commons.logging.slf4j.marker.SimpleLabelMarker;

/**
 * Log markers that group connector events by their source.
 */
public enum EventGroup implements SimpleLabelMarker {
	CARDS,
	EPA,
	PKI,
}
