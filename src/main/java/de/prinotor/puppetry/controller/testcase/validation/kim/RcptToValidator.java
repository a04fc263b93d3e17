/*
 * Checks that at least one RCPT TO command carried a value matching a pattern. validate fetches
 * the session's RCPT_TO entries and tests each non-null value, in recorded order, against expected
 * as a regular expression. It succeeds on the first full match. Unlike the other command
 * validators here, it allows several commands.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.CommandContext;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.testcase.validation.MailCommandValidator;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prüft, ob mindestens der erwartete Wert als Empfänger innerhalb eines RCPT TO Kommandos gesendet wurde.
 */
public class RcptToValidator extends AbstractMailCommandValidator {

  private static final Logger LOG = LoggerFactory.getLogger(RcptToValidator.class);

  public RcptToValidator(final PuppetryController controller) {
    super(controller);
  }

  @Override
  public ValidationResult validate(final MailExchange mailSession, final String expected) {
    LOG.debug("Validiere RCPT TO Kommando in Mail Session. Erwartet wird der Wert '{}'.", expected);

    ValidationResult result = null;

    final List<CommandContext> relevantCommands = mailSession
      .findEntriesByType(MailCommandValidator.ValidationParameter.RCPT_TO.getClientCommand());
    if (relevantCommands.isEmpty()) {

      result = createAndLogValidationResult(mailSession, false, "Innerhalb der MailSession wurden keine RCPT TO Kommandos gesendet / erkannt.");
    } else {

      boolean valid = false;
      final Iterator<CommandContext> iter = relevantCommands.iterator();

      // The loop stops at the first match, so only one success entry is journaled even when
      // several recipients match.
      while (!valid && iter.hasNext()) {

        final CommandContext cmd = iter.next();
        // Commands without a value are skipped rather than failing the check.
        if (cmd.getValue() != null) {
          LOG.debug("Validiere Wert: {}", cmd.getValue());
          final Pattern p = Pattern.compile(expected);
          // The whole value must match, so the pattern "abc" rejects the value "<abc>".
          final Matcher m = p.matcher(cmd.getValue());

          if (m.matches()) {

            valid = true;
            result = createAndLogValidationResult(mailSession, true, "Es wurde ein RCPT TO Kommando mit dem validen Wert '{}' gefunden",
              cmd.getValue());
          }
        }
      }
      // Reached when no command has a matching value, including when every value is null.
      if (!valid) {

        result = createAndLogValidationResult(mailSession, false, "Es wurde kein RCPT TO Kommando mit dem Wert '<{}>' gefunden", expected);
      }
    }

    return result;
  }
}
