/*
 * Contract of the signature handlers plus two factories that choose the signing or verifying
 * implementation by signature format. createSigner reads the format from the request, while
 * createVerifier takes it as an argument. Handlers implement sign for a batch of requests on one
 * card and verify with the verifier they are given.
 */
package de.prinotor.puppetry.controller.signature;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.report.CardSigner;
import de.prinotor.puppetry.controller.report.CmsSignatureVerifier;
import de.prinotor.puppetry.controller.report.DocumentVerifier;
import de.prinotor.puppetry.controller.report.Signer;
import de.prinotor.puppetry.controller.report.Verifier;
import de.prinotor.puppetry.controller.signature.report.pdf.PdfSignatureHandler;
import de.prinotor.puppetry.controller.signature.report.smime.SmimeSignatureHandler;
import de.prinotor.puppetry.controller.signature.report.smime.SmimeVerifyHandler;
import de.prinotor.puppetry.controller.signature.report.xml.XmlSignatureHandler;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import java.util.List;

public interface SignatureService {
  
  static Signer createSigner(PuppetryController controller, SignRequest req) throws ConnectorException {
    Signer signer = null;
    SignatureFormat type = SignatureFormat.fromRequest(req);
    // PKCS1 and CMS share one signer class that is told the format; XML, PDF and S/MIME each have
    // their own handler.
    switch(type) {
      case PKCS1:
      case CMS:
        signer = new CardSigner(controller, req, SignatureFormat.fromRequest(req));
        break;
      case XML:
        signer = new XmlSignatureHandler(controller, req);
        break;
      case PDF:
        signer = new PdfSignatureHandler(controller, req);
        break;
      case S_MIME:
        signer = new SmimeSignatureHandler(controller, req);
        break;
      default:
        break;
    }
    // A format without a case leaves signer null and is reported as E4111, unlike createVerifier,
    // which answers E4000.
    if (signer == null) {
      throw new ConnectorException(ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT);
    }
    return signer;
  }
  
  static Verifier createVerifier(PuppetryController controller, SignatureFormat format) throws ConnectorException {
    Verifier verifier;
    switch (format) {
      case CMS:
      case PKCS1:
        verifier = new CmsSignatureVerifier(controller);
        break;
      case XML:
      case PDF:
        verifier = new DocumentVerifier(controller, format);
        break;
      case S_MIME:
        verifier = new SmimeVerifyHandler(controller); break;
      default:
        // Formats without a verifier fail with a syntax error.
        throw new ConnectorException(ConError.E4000_SYNTAX);
    }
    return verifier;
  }
  
  /**
   * signatureId is the job number that BaseSignatureHandler publishes after a successful batch.
   */
  List<SignResponse> sign(ContextType context, PluggedCard card, List<SignRequest> reqs, String signatureId);
  VerifyDocumentResponse verify(VerifyDocument req, Verifier validator);
}
