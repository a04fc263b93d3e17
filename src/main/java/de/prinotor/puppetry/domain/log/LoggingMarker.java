/*
 * Log marker constants, each implementing SimpleLabelMarker through the enum.
 */
package de.prinotor.puppetry.domain.log;

import de.prinotor.commons.logging.slf4j.marker.SimpleLabelMarker;

public enum LoggingMarker implements SimpleLabelMarker {
    
	VZD,
    SOAP,
    MANIPULATION,
    CALL,
    EVENT,
    TEST_CASE_START,
    TEST_CASE_END
}
