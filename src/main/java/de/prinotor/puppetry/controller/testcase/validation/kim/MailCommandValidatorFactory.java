/*
 * Maps a validation parameter to a new validator bound to the given controller. Each call returns
 * a fresh instance.
 */
package de.prinotor.puppetry.controller.testcase.validation.kim;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.testcase.validation.MailCommandValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailCommandValidatorFactory {

  private static final Logger LOG = LoggerFactory.getLogger(MailCommandValidatorFactory.class);

  /**
   * Private constructor: the class is used only through its static method.
   */
  private MailCommandValidatorFactory() {
  }

  /**
   * Each listed parameter creates its validator. Any other value is logged as an error and null is
   * returned, so callers must check the result. A null parameter makes the switch throw
   * NullPointerException.
   */
  public static AbstractMailCommandValidator createValidator(PuppetryController controller,
    MailCommandValidator.ValidationParameter parameter) {

    AbstractMailCommandValidator result = null;

    switch (parameter) {

    case FROM_RESPONSE:
      result = new MailFromCommandResponseValidator(controller);
      break;
    case RCPT_TO:
      result = new RcptToValidator(controller);
      break;
    case DATA_RESPONSE:
      result = new DataResponseValidator(controller);
      break;
    case PASS_RESPONSE:
      result = new PassResponseValidator(controller);
      break;
    case RETR_RESPONSE:
      result = new RetrResponseValidator(controller);
      break;
    case DATA_ATTACHMENT_MIME_TYPE:
      result = new DataAttachmentMimeTypeValidator(controller);
      break;
    case DATA_ATTCHMENT_NAME:
      result = new DataAttachmentNameValidator(controller);
      break;
    case DATA_SUBJECT:
      result = new DataSubjectValidator(controller);
      break;
    case DATA_CONTENT_TEXT:
      result = new DataContentTextValidator(controller);
      break;
    // Reached by a parameter with no case above; result stays null.
    default:
      LOG.error("Unknown mail validation parameter: {}", parameter);
      break;
    }

    return result;
  }
}
