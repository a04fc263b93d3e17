/*
 * Receives the in-memory LDAP server's access-log records through java.util.logging and passes
 * each message on twice. A short form goes to the call journal, and the full text goes to the
 * SLF4J log under the VZD marker. The stream is flushed after each record.
 */
package de.prinotor.ldap;

import de.prinotor.puppetry.controller.CallJournal;
import de.prinotor.puppetry.domain.log.LoggingMarker;

import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessLogHandler
        extends StreamHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AccessLogHandler.class);
    private final CallJournal journal;
    private final Pattern pattern;

    public AccessLogHandler(CallJournal journal) {
        this.journal = journal;
        // The greedy bracket part matches up to the last "]" that is followed by whitespace, so
        // group 1 is the text after that prefix; for example "[t] op=1" becomes "op=1".
        pattern = Pattern.compile("\\[.*\\]\\s(.*)");
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public void publish(final LogRecord logRecord) {
        String msg = logRecord.getMessage();
        forwardMessage(msg);
        LOG.info(LoggingMarker.VZD, msg);
        super.flush();
    }

    private void forwardMessage(String message) {
        Matcher matcher = pattern.matcher(message);
        boolean groupReturned = matcher.find() && matcher.groupCount() > 0;
        // A message without a bracketed prefix goes to the journal unchanged.
        journal.logVzd(groupReturned ? matcher.group(1) : message);
    }

}
