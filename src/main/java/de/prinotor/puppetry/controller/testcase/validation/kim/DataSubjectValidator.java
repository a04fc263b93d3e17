/*
 * Checks a sent mail's subject against an expected string by exact equality. A missing mail, a
 * missing subject or a MessagingException while reading the subject each give a failed result.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class DataSubjectValidator extends AbstractMailCommandValidator {

  public DataSubjectValidator(PuppetryController controller) {
    super(controller);
  }

  @Override
  public ValidationResult validate(MailExchange mailSession, String expected) {
    ValidationResult result;

    try {

      MimeMessage mail = mailSession.getMessage();
      if (mail == null) {

        result = createAndLogValidationResult(mailSession, false, "Es wurde keine E-Mail gesendet.");
      } else {

        String subject = mail.getSubject();
        // A null subject is reported before the comparison, so the message names a missing subject
        // instead of printing null. The following equals is exact: "Test " does not match "Test".
        if (subject == null) {

          result = createAndLogValidationResult(mailSession, false,
            "Die E-Mail hat keinen Betreff, erwartet wurde jedoch der Betreff '{}'", expected);
        } else if (expected.equals(subject)) {

          result = createAndLogValidationResult(mailSession, true, "Die gesendete E-Mail hat den erwarteten Betreff '{}'", subject);
        } else {

          result = createAndLogValidationResult(mailSession, false, "Der Betreff der E-Mail ist '{}', erwartet wurde jedoch '{}'",
            subject, expected);
        }
      }
    } catch (MessagingException e) {

      result = createAndLogValidationResult(mailSession, false, "Der Inhalt der Nachricht konnte nicht gelesen werden: {}",
        e.getMessage());
    }

    return result;
  }
}
