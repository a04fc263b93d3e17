/*
 * Shared base for the mail validators. Subclasses implement validate and build every result
 * through createAndLogValidationResult, which formats the message, writes it to the debug log and
 * the controller's call journal, and wraps it with the verdict.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public abstract class AbstractMailCommandValidator {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractMailCommandValidator.class);

  private final PuppetryController controller;

  public AbstractMailCommandValidator(PuppetryController controller) {
    this.controller = controller;
  }

  public abstract ValidationResult validate(MailExchange mail, String expected);

  /**
   * MessageFormatter fills each {} with the next parameter: "Es wurden {} DATA Kommandos" with 2
   * becomes "Es wurden 2 DATA Kommandos". Passes go to the test-case journal and failures to the
   * error journal. A session keys the entry by its id as a string; without a session, a plain
   * message is written.
   */
  protected ValidationResult createAndLogValidationResult(final MailExchange mailSession, final boolean valid, final String text,
    final Object... params) {

    final String message = MessageFormatter.arrayFormat(text, params).getMessage();
    LOG.debug(message);

    if (valid) {
      if (mailSession != null) {

        controller.getCallJournal().logTestcaseEntry(Long.toString(mailSession.getId()), message);
      } else {

        controller.getCallJournal().logTestcase(message);
      }

    } else {

      if (mailSession != null) {

        controller.getCallJournal().logErrorEntry(Long.toString(mailSession.getId()), message);
      } else {

        controller.getCallJournal().logErrorMessage(message);
      }
    }
    return new ValidationResult(valid, message);
  }
}
