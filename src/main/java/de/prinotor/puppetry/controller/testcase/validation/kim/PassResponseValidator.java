/*
 * Checks the POP3 server's reply to the PASS command. validate takes the session's entries for the
 * PASS_RESPONSE client command and requires exactly one with a recorded response. It matches the
 * first response against expected as a regular expression. A missing, repeated or unanswered
 * command each give a failed result.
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

public class PassResponseValidator extends AbstractMailCommandValidator {

  private static final Logger LOG = LoggerFactory.getLogger(PassResponseValidator.class);

  public PassResponseValidator(PuppetryController controller) {
    super(controller);
  }

  @Override
  public ValidationResult validate(MailExchange mailSession, String expected) {
    LOG.debug("Validiere PASS Kommando in Mail Session. Erwartet wird der Wert '{}'.", expected);

    ValidationResult result = null;

    final List<CommandContext> relevantCommands = mailSession
      .findEntriesByType(MailCommandValidator.ValidationParameter.PASS_RESPONSE.getClientCommand());

    if (relevantCommands.isEmpty()) {
      result = createAndLogValidationResult(mailSession, false, "Es wurde kein PASS Kommando gesendet.");
    } else {
      // Two PASS commands fail the check even if one of them was answered as expected.
      if (relevantCommands.size() > 1) {

        result = createAndLogValidationResult(mailSession, false,
          "Es wurden {} PASS Kommandos gesendet, erlaubt ist jedoch nur eins.", relevantCommands.size());
      } else {

        final List<String> responses = relevantCommands.get(0).getResponses();
        if (responses.isEmpty()) {
          result = createAndLogValidationResult(mailSession, false, "Es konnte keine Antwort auf das PASS Kommando ermittelt werden.");
        } else {

          // Only the first response counts; further replies for the same command are not examined.
          final String actual = responses.get(0);
          LOG.debug("Validiere Wert: {}", actual);
          // The pattern is compiled from expected on each call, so a malformed expression throws
          // PatternSyntaxException out of validate.
          final Pattern p = Pattern.compile(expected);
          final Matcher m = p.matcher(actual);
          // matches() is anchored at both ends: "\+OK.*" accepts "+OK logged in", while "\+OK"
          // alone rejects it.
          if (m.matches()) {

            result = createAndLogValidationResult(mailSession, true,
              "Der POP3 Server hat mit dem erwarteten Wert '{}' auf das PASS Kommando geantwortet.", actual);
          } else {

            result = createAndLogValidationResult(mailSession, false,
              "Die erwartete Antwort auf das PASS Kommando ist von der Form '{}', gesendet wurde jedoch '{}'", expected,
              actual);
          }
        }
      }
    }

    return result;
  }
}
