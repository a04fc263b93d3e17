/*
 * Checks the Content-Type of the first top-level attachment found by the base class against a
 * regular expression given as expected, and logs a passed or failed result through the shared
 * result helper. The pattern is compiled on each call, and an invalid pattern raises
 * PatternSyntaxException, which the base class does not catch.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.MessagingException;

public class DataAttachmentMimeTypeValidator extends AbstractDataAttachmentValidator {

  public DataAttachmentMimeTypeValidator(PuppetryController controller) {

    super(controller);
  }

  @Override
  protected ValidationResult validateAttachmentPart(MailExchange mailExchange, BodyPart bodyPart, String expected) throws MessagingException {

    ValidationResult result = null;

    // The full header value is used, so a value like "application/pdf; name=a.pdf" fails the
    // pattern "application/pdf" unless the pattern also allows the parameters.
    String mimeType = bodyPart.getContentType();

    // expected is a regular expression that must match the whole Content-Type, parameters
    // included. DOTALL lets "." also cross line breaks in folded header values.
    Pattern p = Pattern.compile(expected, Pattern.DOTALL);
    Matcher m = p.matcher(mimeType);
    if (m.matches()) {

      result = createAndLogValidationResult(mailExchange, true, "Die gesendete E-Mail hat einen Anhang mit dem validen MIME-Type '{}'",
        mimeType);
    } else {

      result = createAndLogValidationResult(mailExchange, false,
        "Der Anhang der E-Mail hat den MIME-Type {}, erwartet wurde jedoch ein MIME-Type des Formats '{}'", mimeType, expected);
    }

    return result;
  }
}
