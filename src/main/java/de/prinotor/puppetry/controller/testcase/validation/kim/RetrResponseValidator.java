/*
 * Checks the POP3 server's reply to the RETR command. validate requires exactly one entry for the
 * RETR_RESPONSE client command and compares its first recorded response with expected by exact
 * string equality. No command, several commands or no response each give a failed result.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.CommandContext;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.testcase.validation.MailCommandValidator;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.List;

public class RetrResponseValidator extends AbstractMailCommandValidator {

  public RetrResponseValidator(PuppetryController controller) {
    super(controller);
  }

  @Override
  public ValidationResult validate(MailExchange mailSession, String expected) {

    ValidationResult result;

    final List<CommandContext> relevantCommands = mailSession
      .findEntriesByType(MailCommandValidator.ValidationParameter.RETR_RESPONSE.getClientCommand());

    if (relevantCommands.isEmpty()) {
      result = createAndLogValidationResult(mailSession, false, "Es wurde kein RETR Kommando gesendet.");
    } else {
      if (relevantCommands.size() > 1) {

        result = createAndLogValidationResult(mailSession, false,
          "Es wurden {} RETR Kommandos gesendet, erlaubt ist jedoch nur eins.", relevantCommands.size());
      } else {

        final List<String> responses = relevantCommands.get(0).getResponses();
        if (responses.isEmpty()) {

          result = createAndLogValidationResult(mailSession, false, "Es konnte keine Antwort auf das RETR Kommando ermittelt werden.");
        } else {

          // Only the first recorded response is compared; later ones for the same command are
          // ignored.
          final String actual = responses.get(0);
          // Unlike the MAIL FROM and PASS checks, expected is a literal here, not a pattern:
          // "+OK.*" matches only a reply that reads exactly "+OK.*".
          if (actual.equals(expected)) {

            result = createAndLogValidationResult(mailSession, true,
              "Der POP3 Server hat mit dem erwarteten Wert '{}' auf das RETR Kommando geantwortet.", expected);
          } else {

            result = createAndLogValidationResult(mailSession, false,
              "Die erwartete Antwort auf das RETR Kommando ist '{}', gesendet wurde jedoch '{}'", expected, actual);
          }
        }
      }
    }

    return result;
  }
}
