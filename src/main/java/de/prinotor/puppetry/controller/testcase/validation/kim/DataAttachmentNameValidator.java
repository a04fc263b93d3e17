/*
 * Checks the file name of the first top-level attachment found by the base class against a regular
 * expression given as expected, and logs a passed or failed result. Unlike the MIME type check,
 * the pattern is compiled without DOTALL.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.MessagingException;

public class DataAttachmentNameValidator extends AbstractDataAttachmentValidator {

  public DataAttachmentNameValidator(PuppetryController controller) {

    super(controller);
  }

  @Override
  protected ValidationResult validateAttachmentPart(MailExchange mailExchange, BodyPart bodyPart, String expected) throws MessagingException {

    ValidationResult result = null;

    // getFileName returns null when the part carries no file name.
    String fileName = bodyPart.getFileName();

    // expected is a regular expression that must match the whole file name. For example,
    // ".*\\.pdf" matches "report.pdf" but "pdf" does not. Without DOTALL, "." does not cross line
    // breaks.
    Pattern p = Pattern.compile(expected);
    // A missing name is never matched and always gives a failed result, with the name logged as
    // "null".
    Matcher m = fileName == null ? null : p.matcher(fileName);
    if (m != null && m.matches()) {

      result = createAndLogValidationResult(mailExchange, true, "Die gesendete E-Mail hat einen Anhang mit dem validen Dateinamen '{}'",
        fileName);
    } else {

      result = createAndLogValidationResult(mailExchange, false,
        "Der Anhang der E-Mail hat den Dateinamen {}, erwartet wurde jedoch ein Dateiname des Formats '{}'", fileName, expected);
    }

    return result;
  }
}
