/*
 * Checks a sent mail's first attachment. validate reads the session's MimeMessage, walks the
 * top-level parts of a multipart body, and passes the first part with disposition "attachment" to
 * the subclass hook validateAttachmentPart. The hook's result is returned unchanged. A missing
 * mail, a body that is not multipart, a multipart with no such part, or a read error each give a
 * failed result.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.io.IOException;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

public abstract class AbstractDataAttachmentValidator extends AbstractMailCommandValidator {

  public AbstractDataAttachmentValidator(PuppetryController controller) {
    
    super(controller);
  }

  @Override
  public ValidationResult validate(MailExchange mailSession, String expected) {

    ValidationResult result = null;

    MimeMessage mail = mailSession.getMessage();

    if (mail == null) {

      result = createAndLogValidationResult(mailSession, false, "Es wurde keine E-Mail gesendet.");
    } else {

      try {

        Object content = mail.getContent();
        if (content instanceof Multipart) {

          boolean attachmentFound = false;
          Multipart multipart = (Multipart) content;
          // The loop ends after the first attachment, so later attachments are never checked.
          // Parts nested inside a child multipart are not searched.
          for (int i = 0; !attachmentFound && i < multipart.getCount(); i++) {

            BodyPart part = multipart.getBodyPart(i);
            // Calling equalsIgnoreCase on the constant returns false when a part has no
            // disposition, so such a part is skipped.
            if ("attachment".equalsIgnoreCase(part.getDisposition())) {

              attachmentFound = true;
              result = validateAttachmentPart(mailSession, part, expected);
            }
          }

          if (!attachmentFound) {

            result = createNoAttachmentResult(mailSession);
          }
        } else {

          result = createNoAttachmentResult(mailSession);
        }
      } catch (IOException | MessagingException e) {

        // Catches read failures from getContent and the part accessors, and any MessagingException
        // thrown by validateAttachmentPart. The exception text fills the {} placeholder.
        result = createAndLogValidationResult(mailSession, false, "Der Inhalt der Nachricht konnte nicht gelesen werden: {}",
          e.getMessage());
      }
    }

    return result;
  }

  private ValidationResult createNoAttachmentResult(MailExchange mailExchange) {

    return createAndLogValidationResult(mailExchange, false, "Die E-Mail enthält keinen Anhang.");
  }

  protected abstract ValidationResult validateAttachmentPart(MailExchange mailExchange, BodyPart bodyPart, String expected) throws MessagingException;
}
