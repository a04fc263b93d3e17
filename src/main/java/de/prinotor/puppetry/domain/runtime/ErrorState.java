/*
 * An immutable record of one operating state: its error condition, severity, type, boolean value
 * and the date it holds from, all fixed by the constructor. RuntimeConnector keys its error states
 * by the condition, so a new state with the same condition replaces the old one.
 */
package de.prinotor.puppetry.domain.runtime;

import java.util.Date;

/**
 * An operating state of the connector (GetResourceInformation, OperatingState), e.g. raised by an
 * operational-state event.
 */
public class ErrorState {

    private final String errorCondition;
    private final String severity;
    private final String type;
    private final boolean value;
    private final Date validFrom;

    public ErrorState(String errorCondition, String severity, String type, boolean value, Date validFrom) {
        this.errorCondition = errorCondition;
        this.severity = severity;
        this.type = type;
        this.value = value;
        this.validFrom = validFrom;
    }

    public String getErrorCondition() {
        return errorCondition;
    }

    public String getSeverity() {
        return severity;
    }

    public String getType() {
        return type;
    }

    public boolean isValue() {
        return value;
    }

    /**
     * Returns the Date object held, which is mutable; changing it changes this state.
     */
    public Date getValidFrom() {
        return validFrom;
    }
}
