/*
 * Checks that a VZD entry in the call journal has a message matching the LDAP_REGEX pattern within
 * a timeout. validate reads TIMEOUT and the RESTART date. validateUntilTimeout then polls the
 * journal every 100 ms, tests each new entry once with a regex find, and stops at the first match.
 * Without a match it builds a failure that reports how many entries were rejected, and also writes
 * that text to the live log.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.livelog.LogEntry;
import de.prinotor.puppetry.domain.livelog.LogEntryType;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public class LDAPCommandValidator extends TestCaseStepValidator {

    private static final Logger LOG = LoggerFactory.getLogger(LDAPCommandValidator.class);

    private static final int DEFAULT_TIMEOUT = 10000;

    private static final String PARAMETER_TIMEOUT = "TIMEOUT";

    private static final String LDAP_REGEX = "LDAP_REGEX";

    public static final String SUCCESS_MESSAGE = "Der Verzeichnisdienst wurde wie erwartet durch das Primärsystem abgerufen.";

    @Override
    public ValidationResult validate() {
        LOG.debug("LDAPCommandValidator wird ausgeführt");

        int timeout = DEFAULT_TIMEOUT;
        String timeoutString = getParameterAsString(PARAMETER_TIMEOUT);
        // Only unsigned digit strings replace the 10000 ms default; "-1" or "5s" keep it.
        if (StringUtils.isNotEmpty(timeoutString) && StringUtils.isNumeric(timeoutString)) {
            timeout = Integer.parseInt(timeoutString);
        }
        // No presence check here; the date is passed unchanged to every journal query.
        Date datum = getParameterAsDate("RESTART");

        return validateUntilTimeout(datum, timeout);
    }

    private ValidationResult validateUntilTimeout(Date datum, int timeout) {
        String patternString = getParameterAsString(LDAP_REGEX);
        Pattern pattern = Pattern.compile(patternString);
        ValidationResult validationResult = null;
        // UUIDs of entries already tested, so each entry is matched against the pattern only once
        // across polls.
        Set<Object> validatedMessages = new HashSet<>();

        boolean validated = false;
        // Counts entries that did not match; it selects which of the two timeout messages is used.
        int validationCount = 0;
        int wait = 0; // timeout measure
        do {
            Collection<LogEntry> vzdMessages = getController().getCallJournal().findEntries(LogEntryType.VZD, datum);
            vzdMessages.removeIf(entry -> validatedMessages.contains(entry.getUUID()));

            LOG.trace("{} LDAP-Anfragen ab {} zur Validierung gefunden.", vzdMessages.size(), datum);

            // The loop condition stops at the first match, which leaves later entries of this poll
            // untested.
            for (Iterator<LogEntry> iterator = vzdMessages.iterator(); !validated && iterator.hasNext(); ) {
                LogEntry logEntry = iterator.next();
                LOG.debug("Validiere LDAP-Query {}.", logEntry.getUUID());
                ValidationResult vr = validate(logEntry, pattern);
                if (vr.isSuccess()) {
                    LOG.debug("LDAP-Query {} ist valide.", logEntry.getUUID());
                    validated = true;
                    validationResult = vr;
                } else {
                    validationCount++;
                }
                validatedMessages.add(logEntry.getUUID());
            }

            // Sleeps only while nothing has matched, so a match ends the loop without another 100
            // ms delay.
            if (!validated) {
                try {
                    Thread.sleep(100l); // intervall
                    wait += 100;
                } catch (InterruptedException e) {
                    LOG.debug("Sleeping thread as been interrupted.", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while (wait < timeout && !validated);

        if (validationResult == null) {
            validationResult = createTimeoutResult(timeout, validationCount);
        }
        return validationResult;
    }

    private ValidationResult createTimeoutResult(int timeout, int validationCount) {
        String message;
        if (validationCount > 0) {
            // Timeout is shown in whole seconds by integer division: 10000 gives 10 and 2500 gives
            // 2.
            message = MessageFormatter.format("Innerhalb der letzten {} Sekunden wurde(n) {} LDAP Session(s) mit anderen Parametern erkannt (s. Live-Protokoll)", timeout / 1000, validationCount).getMessage();
        } else {
            message = MessageFormatter.format("Innerhalb der letzten {} Sekunden wurden keine LDAP Sessions erkannt", timeout / 1000).getMessage();
        }
        LOG.debug(message);
        getController().getCallJournal().logErrorMessage(message);
        return new ValidationResult(false, message);
    }

    private ValidationResult validate(LogEntry logEntry, Pattern pattern) {
        String ldapLine = logEntry.getMessage();

        LOG.debug("LDAP-Message wird validiert: {}", ldapLine);

        ValidationResult validationResult;
        Matcher matcher = pattern.matcher(ldapLine);
        // find() succeeds on a match anywhere in the message, so "objectClass=person" matches
        // "(&(objectClass=person)(cn=a))"; anchor the regex with ^ and $ for a whole-line match.
        if (matcher.find()) {
            LOG.debug("LDAP-Message erfolgreich validiert");
            validationResult = new ValidationResult(true, SUCCESS_MESSAGE);
        } else {
            LOG.debug("LDAP-Message entspricht nicht dem erwarteten Ausdruck");
            // The failure carries no text; validateUntilTimeout only counts it.
            validationResult = new ValidationResult(false, null);
        }
        return validationResult;

    }
}
