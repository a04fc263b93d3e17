/*
 * Checks the SMTP server's reply to the MAIL FROM command against a regular expression. validate
 * looks up the session's entries for the FROM_RESPONSE client command and requires exactly one
 * with at least one response. It matches the first response against expected as a pattern. Each
 * earlier stop gives a failed result whose message names the failed condition.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.CommandContext;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.testcase.validation.MailCommandValidator;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validiert die Antwort des SMTP Servers auf das MAIL FROM Kommando.
 */
public class MailFromCommandResponseValidator extends AbstractMailCommandValidator {

  private static final Logger LOG = LoggerFactory.getLogger(MailFromCommandResponseValidator.class);

  public MailFromCommandResponseValidator(final PuppetryController controller) {
    super(controller);
  }

  @Override
  public ValidationResult validate(final MailExchange mailSession, final String expected) {
    LOG.debug("Validiere MAIL FROM Kommando in Mail Session. Erwartet wird ein Wert der Form '{}'.", expected);

    ValidationResult result = null;

    final List<CommandContext> relevantCommands = mailSession
      .findEntriesByType(MailCommandValidator.ValidationParameter.FROM_RESPONSE.getClientCommand());

    // Zero commands and more than one command are distinct failures. A session that repeats MAIL
    // FROM fails even if every reply is acceptable.
    if (relevantCommands.isEmpty()) {

      result = createAndLogValidationResult(mailSession, false, "Innerhalb der MailSession wurde kein MAIL FROM Kommando gesendet / erkannt.");
    } else {
      if (relevantCommands.size() > 1) {

        result = createAndLogValidationResult(mailSession, false,
          "Es wurden {} MAIL FROM Kommandos gesendet, erlaubt ist jedoch nur eins.", relevantCommands.size());
      } else {

        final List<String> responses = relevantCommands.get(0).getResponses();
        if (responses.isEmpty()) {
          result = createAndLogValidationResult(mailSession, false, "Es konnte keine Antwort auf das MAIL FROM Kommando ermittelt werden.");
        } else {

          // Only the first response is checked; later replies recorded for the same command are
          // ignored.
          final String actual = responses.get(0);
          // expected is compiled as a regular expression on each call. A malformed pattern makes
          // Pattern.compile throw PatternSyntaxException, which this method does not catch.
          final Pattern p = Pattern.compile(expected);
          final Matcher m = p.matcher(actual);
          // matches() requires the whole reply to fit: the pattern "250.*" accepts "250 OK", but
          // the pattern "250" alone rejects it.
          if (m.matches()) {

            result = createAndLogValidationResult(mailSession, true,
              "Der SMTP Server hat mit dem validen Wert '{}' auf das MAIL FROM Kommando geantwortet.", actual);
          } else {

            result = createAndLogValidationResult(mailSession, false,
              "Die erwartete Antwort auf das MAIL FROM Kommando ist von der Form '{}', gesendet wurde jedoch '{}'", expected,
              actual);
          }
        }
      }
    }
    return result;
  }
}
