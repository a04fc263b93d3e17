package de.prinotor.puppetry.domain.livelog;

import java.util.Date;

/**
 * One entry of the live log (CallJournal). Entries not tied to a connector call have no call id.
 */
public class LogEntry {

    private final String uuid;
    private final LogEntryType type;
    private final Long callId;
    private final Date date;
    private final String message;

    public LogEntry(String uuid, LogEntryType type, long callId, Date date, String message) {
        this.uuid = uuid;
        this.type = type;
        this.callId = callId;
        this.date = date;
        this.message = message;
    }

    public LogEntry(String uuid, LogEntryType type, Date date, String message) {
        this.uuid = uuid;
        this.type = type;
        this.callId = null;
        this.date = date;
        this.message = message;
    }

    public String getUUID() {
        return uuid;
    }

    public LogEntryType getType() {
        return type;
    }

    /**
     * Null for entries without a call.
     */
    public Long getCallId() {
        return callId;
    }

    public Date getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
