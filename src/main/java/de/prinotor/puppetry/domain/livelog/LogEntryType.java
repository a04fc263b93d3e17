/*
 * Categories of live log entries: calls, SDS, errors, events, tests, VZD.
 */
package de.prinotor.puppetry.domain.livelog;

public enum LogEntryType {
    
	CALL_REQUEST,
    CALL_RESPONSE,
    CALL_SDS,
    ERROR,
    EVENT,
    EVENT_SUPPRESSED,
    TESTCASE,
    VZD
}
