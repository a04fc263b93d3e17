/*
 * Checks the SMTP server's reply to the DATA command. validate fetches the session's entries for
 * the DATA client command and requires exactly one. It compares that command's last recorded
 * response with expected by exact string equality. No command, several commands or no response
 * each give a failed result with its own message.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.CommandContext;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.testcase.validation.MailCommandValidator;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validiert die Antwort des SMTP Servers auf das DATA Kommando.
 */
public class DataResponseValidator extends AbstractMailCommandValidator {

  private static final Logger LOG = LoggerFactory.getLogger(DataResponseValidator.class);

  public DataResponseValidator(final PuppetryController controller) {
    super(controller);
  }

  @Override
  public ValidationResult validate(final MailExchange mailSession, final String expected) {
    LOG.debug("Validiere DATA Response in Mail Session. Erwartet wird der Wert '{}'.", expected);

    ValidationResult result;

    final List<CommandContext> relevantCommands = mailSession
      .findEntriesByType(MailCommandValidator.ValidationParameter.DATA_RESPONSE.getClientCommand());

    // Zero commands and more than one command are separate failures, so a session that sent DATA
    // twice fails even if both replies were correct.
    if (relevantCommands.isEmpty()) {
      result = createAndLogValidationResult(mailSession, false, "Es wurde kein DATA Kommando gesendet.");
    } else {
      if (relevantCommands.size() > 1) {

        result = createAndLogValidationResult(mailSession, false,
          "Es wurden {} DATA Kommandos gesendet, erlaubt ist jedoch nur eins.", relevantCommands.size());
      } else {

        final List<String> responses = relevantCommands.get(0).getResponses();
        if (responses.isEmpty()) {
          result = createAndLogValidationResult(mailSession, false,
            "Es konnte keine Antwort auf das DATA Kommando ermittelt werden.");
        } else {

          // The last response is compared, unlike the other command validators in this package,
          // which take the first. With two recorded responses, only the second counts.
          final String actual = responses.get(responses.size() - 1);
          // Plain equals, with no trimming or pattern matching, so expected must repeat the reply
          // character for character.
          if (actual.equals(expected)) {

            result = createAndLogValidationResult(mailSession, true,
              "Der SMTP Server hat mit dem erwarteten Wert '{}' auf das DATA Kommando geantwortet.", expected);
          } else {

            result = createAndLogValidationResult(mailSession, false,
              "Die erwartete Antwort auf das DATA Kommando ist '{}', gesendet wurde jedoch '{}'", expected, actual);

          }
        }
      }
    }

    return result;
  }
}
