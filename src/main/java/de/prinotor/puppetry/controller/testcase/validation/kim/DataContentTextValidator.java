/*
 * Checks that a sent mail's plain text equals an expected string. validate reads the session's
 * MimeMessage and branches on its body. A multipart body goes to validateTextPartContent, which
 * scans the non-attachment text/plain parts after cleaning them with getRawContentText. Any other
 * body goes to validateTextContent, which compares the whole body when the message is text/plain.
 * A missing mail, missing text or a read error each give a failed result.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.mail.SignatureMailUtils;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;

public class DataContentTextValidator extends AbstractMailCommandValidator {

  /**
   * Message templates for createAndLogValidationResult; each {} is filled by the parameters in
   * order.
   */
  private static final String SENT_MAIL_CONTAINS_EXPECTED_TEXT = "Die gesendete E-Mail enthält den erwarteten Text '{}'";

  private static final String SENT_MAIL_CONTENT_NOT_EXPECTED_TEXT = "Der textuelle Inhalt der E-Mail ist '{}', erwartet wurde jedoch '{}'";

  private static final String SENT_MAIL_HAS_NO_TEXT_CONTENT = "Die gesendete E-Mail enthält keinen textuellen Inhalt.";

  private static final String MAIL_NOT_SENT = "Es wurde keine E-Mail gesendet.";

  private static final String MAIL_TEXT_CONTENT_CANNOT_READ = "Der Inhalt der Nachricht konnte nicht gelesen werden: {}";

  private static final String TEXT_PLAIN = "text/plain";

  public DataContentTextValidator(PuppetryController controller) {
    super(controller);
  }

  @Override
  public ValidationResult validate(MailExchange mailExchange, String expected) {

    ValidationResult result = null;

    try {

      MimeMessage mail = mailExchange.getMessage();

      if (mail == null) {

        result = createAndLogValidationResult(mailExchange, false, MAIL_NOT_SENT);
      } else {

        Object rawContent = mail.getContent();
        // A multipart body is searched part by part. Any other content is a single body, read as
        // text only when it is text/plain.
        if (rawContent instanceof Multipart) {

          result = validateTextPartContent(mailExchange, (Multipart) rawContent, expected);
        } else {

          result = validateTextContent(mailExchange, rawContent, expected);
        }
      }
    } catch (MessagingException | IOException e) {

      result = createAndLogValidationResult(mailExchange, false, MAIL_TEXT_CONTENT_CANNOT_READ, e.getMessage());
    }

    return result;
  }

  private ValidationResult validateTextPartContent(MailExchange mailExchange, Multipart multipart, String expected)
    throws IOException, MessagingException {

    ValidationResult result;
    String actual = null;
    boolean textPartFound = false;

    // The loop stops at the first part whose cleaned text equals expected. If none matches, actual
    // keeps the text of the last text/plain part checked, and the failure message reports that
    // text.
    for (int i = 0; !textPartFound && i < multipart.getCount(); i++) {

      BodyPart part = multipart.getBodyPart(i);
      // startsWith also accepts parameters after the type, so "text/plain; charset=UTF-8"
      // qualifies. Parts marked as attachments are skipped even when they are text/plain.
      if (!"attachment".equalsIgnoreCase(part.getDisposition()) && part.getContentType().startsWith(TEXT_PLAIN)) {

        actual = getRawContentText(part);
        textPartFound = actual.equals(expected);
      }
    }

    // actual stays null only when no qualifying text/plain part exists, which is reported apart
    // from a text mismatch.
    if (actual != null) {

      if (textPartFound) {

        result = createAndLogValidationResult(mailExchange, true, SENT_MAIL_CONTAINS_EXPECTED_TEXT, actual);
      } else {

        result = createAndLogValidationResult(mailExchange, false, SENT_MAIL_CONTENT_NOT_EXPECTED_TEXT, actual, expected);
      }
    } else {

      result = createAndLogValidationResult(mailExchange, false, SENT_MAIL_HAS_NO_TEXT_CONTENT);
    }
    return result;
  }

  private ValidationResult validateTextContent(MailExchange mailExchange, Object content, String expected)
    throws MessagingException {

    ValidationResult result;

    // A single body is judged by the message's own content type.
    if (mailExchange.getMessage().getContentType().startsWith(TEXT_PLAIN)) {

      // Only surrounding whitespace is trimmed here, unlike the word-by-word cleanup of multipart
      // text. The result messages show the untrimmed content.
      String strippedContent = ((String) content).trim();
      if (strippedContent.equals(expected)) {

        result = createAndLogValidationResult(mailExchange, true, SENT_MAIL_CONTAINS_EXPECTED_TEXT, content);
      } else {

        result = createAndLogValidationResult(mailExchange, false, SENT_MAIL_CONTENT_NOT_EXPECTED_TEXT, content, expected);
      }
    } else {

      result = createAndLogValidationResult(mailExchange, false, SENT_MAIL_HAS_NO_TEXT_CONTENT);
    }
    return result;
  }

  /**
   * Normalizes a part's text for comparison. It splits the text on whitespace, rejoins the words
   * with single spaces, drops the signature notice's words and trims again. Example: "Hallo\n\n
   * Welt" becomes "Hallo Welt", so expected values must put single spaces between words.
   */
  private String getRawContentText(BodyPart part) throws IOException, MessagingException {

    String rawContent = (String) part.getContent();
    String mailText = rawContent.trim();
    // split without a separator treats any run of whitespace as one break and yields no empty
    // tokens.
    List<String> result = new ArrayList<>(List.of(StringUtils.split(mailText)));

    // remove signature: the notice's words are dropped only where they end the text
    final String signature = StringUtils.join(StringUtils.split(SignatureMailUtils.withSignatureNotice("")), " ");
    return StringUtils.removeEnd(StringUtils.join(result, " "), signature).trim();
  }
}
