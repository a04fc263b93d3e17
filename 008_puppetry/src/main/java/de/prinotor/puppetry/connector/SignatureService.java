/*
 * Exposes the signature operations as a SOAP endpoint: verify a document, sign documents with a
 * plugged card, hand out a job number, and stop a signature. Every operation follows the same
 * sequence: build a CallTracker, run execute(job), audit the caller's context, do the work, then
 * mark the tracker succeeded. Any RuntimeException or ConnectorException (and SignatureException
 * in verifyDocument) marks the tracker failed and is rethrown as a signature-service fault. The
 * finally block always passes the tracker and the current response to completeWithResult. All
 * collaborators are reached through the controller held by the superclass.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.puppetry.controller.CallTracker;
import de.prinotor.puppetry.controller.CardActionRequest;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.verification.BaseSignatureService;
import de.prinotor.puppetry.controller.verification.ConfirmationLevel;
import de.prinotor.puppetry.controller.verification.ReportingSignatureService;
import de.prinotor.puppetry.controller.verification.SignatureType;
import de.prinotor.puppetry.controller.verification.SimpleSignatureService;
import de.prinotor.puppetry.controller.verification.signing.DocumentVerifier;
import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.GetJobNumber;
import de.dranovia.ws.conn.signatureservice.v7.GetJobNumberResponse;
import de.dranovia.ws.conn.signatureservice.v7.SignDocument;
import de.dranovia.ws.conn.signatureservice.v7.SignDocumentResponse;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;
import de.dranovia.ws.conn.signatureservice.v7.StopSignature;
import de.dranovia.ws.conn.signatureservice.v7.StopSignatureResponse;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;
import de.dranovia.ws.conn.signatureservice.wsdl.v7.SignatureServicePortType;

import java.security.SignatureException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.jws.WebService;

import oasis.names.tc.dss._1_0.core.schema.SignatureObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface =
        "de.dranovia.ws.conn.signatureservice.wsdl.v7."
                + "SignatureServicePortType")
public class SignatureService
    extends AbstractConnectorService
    implements ServiceEndpointVersionInfo, SignatureServicePortType {
  private static final Logger LOGGER = LoggerFactory.getLogger(SignatureService.class);

  public SignatureService(PuppetryController puppetryController) {
    super(puppetryController);
  }

  @Override
  public String getName() {
    return "SignatureService";
  }

  @Override
  public String getAbstract() {
    return "Der Signaturdienst bietet Clientsystemen und Fachmodulen eine Schnittstelle zum Signieren von Dokumenten und Prüfen von Dokumentensignaturen und zum Signieren von Binärstrings zum Zweck der externen Authentisierung.";
  }

  @Override
  public Version getVersion() {
    return new Version(7, 3, 0);
  }

  /**
   * Verification picks its helper service from the verifier's result, not from the caller's input.
   */
  @Override
  public VerifyDocumentResponse verifyDocument(VerifyDocument parameter) {
    CallTracker job = new CallTracker(ConMethod.VERIFY_DOCUMENT,
        parameter.getContext(), parameter);
    // Stays null unless checker.verify returns, so a failed call hands null to completeWithResult.
    VerifyDocumentResponse response = null;

    try {
      // Runs before the audit, so if it throws, no audit entry is written and the call ends as a
      // fault.
      this.execute(job);
      this.auditContext(parameter.getContext(), null,
          ConMethod.VERIFY_DOCUMENT);

      DocumentType doc = parameter.getDocument();
      SignatureObject sigObj = parameter.getSignatureObject();
      // The signature type is derived from both the document and the signature object, and it
      // decides which DocumentVerifier is built.
      SignatureType sigType = SignatureType.fromDocument(doc, sigObj);

      DocumentVerifier verifier = BaseSignatureService.createVerifier(
          this.getController(), sigType);

      BaseSignatureService checker;
      // A true result from checkSignature selects ReportingSignatureService, and false selects
      // SimpleSignatureService; in both cases that service's verify still receives the same
      // verifier.
      if (verifier.checkSignature(doc, sigObj)) {
        checker = new ReportingSignatureService(this.getController());
      } else {
        checker = new SimpleSignatureService(this.getController());
      }

      response = checker.verify(parameter, verifier);
      response.setStatus(ErrorResponses.createOkStatus());
      job.succeed();
    } catch (RuntimeException | ConnectorException | SignatureException ex) {
      job.fail(ex);
      throw ErrorResponses.createSignatureServiceFault(this, ex);
    } finally {
      this.completeWithResult(job, response);
    }

    return response;
  }

  @Override
  public SignDocumentResponse signDocument(SignDocument parameter) {
    CallTracker job = new CallTracker(ConMethod.SIGN_DOCUMENT,
        parameter.getContext(), parameter);
    // Created up front, so on failure completeWithResult receives this empty response rather than
    // null.
    SignDocumentResponse response = new SignDocumentResponse();

    try {
      this.execute(job);

      String cardHandle = parameter.getCardHandle();
      this.auditContext(parameter.getContext(), cardHandle,
          ConMethod.SIGN_DOCUMENT);

      // An unknown card handle fails with E4047 before any signing service is chosen.
      PluggedCard card = this.getController().getCardManager()
          .findCardByHandle(cardHandle).orElseThrow(() -> {
            return new ConnectorException(
                ConError.E4047_CARD_HANDLE_INVALID);
          });

      ConfirmationLevel confirmation;
      // The tvMode string must match a ConfirmationLevel constant name exactly; an unmatched name
      // makes valueOf throw IllegalArgumentException, which the RuntimeException catch turns into
      // a fault. A missing tvMode means NONE.
      if (parameter.getTvMode() != null) {
        confirmation = ConfirmationLevel.valueOf(parameter.getTvMode());
      } else {
        confirmation = ConfirmationLevel.NONE;
      }

      BaseSignatureService signatureService;
      // HBAX is tested before SMCB, so a card that reports both takes the reporting path; a card
      // that is neither is rejected with E4126.
      if (card.isHBAX()) {
        signatureService = new ReportingSignatureService(this.getController());
      } else if (card.isSMCB()) {
        signatureService = new SimpleSignatureService(this.getController());
      } else {
        throw new ConnectorException(
            ConError.E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE);
      }

      List<SignResponse> sigResponses = signatureService.sign(parameter.getContext(), card,
          parameter.getSignRequest(), confirmation);
      // Each returned SignResponse is marked OK individually; an empty list yields a response with
      // no sign responses and still succeeds.
      for (SignResponse sigResp : sigResponses) {
        sigResp.setStatus(ErrorResponses.createOkStatus());
      }
      response.setSignResponse(sigResponses);
      job.succeed();
    } catch (RuntimeException | ConnectorException ex) {
      job.fail(ex);
      throw ErrorResponses.createSignatureServiceFault(this, ex);
    } finally {
      this.completeWithResult(job, response);
    }

    return response;
  }

  /**
   * Keeps no record of issued numbers; each call returns a fresh random UUID string.
   */
  public GetJobNumberResponse getJobNumber(GetJobNumber parameter) {
    CallTracker job = new CallTracker(ConMethod.GET_JOB_NUMBER,
        parameter.getContext(), parameter);
    GetJobNumberResponse response = new GetJobNumberResponse();

    try {
      this.execute(job);
      this.auditContext(parameter.getContext(), null,
          ConMethod.GET_JOB_NUMBER);
      response.setJobNumber(UUID.randomUUID().toString());
      job.succeed();
    } catch (RuntimeException | ConnectorException ex) {
      job.fail(ex);
      throw ErrorResponses.createSignatureServiceFault(this, ex);
    } finally {
      this.completeWithResult(job, response);
    }

    return response;
  }

  /**
   * Only audits the context and reports OK; it does nothing to any signing run.
   */
  public StopSignatureResponse stopSignature(StopSignature parameter) {
    CallTracker job = new CallTracker(ConMethod.STOP_SIGNATURE,
        parameter.getContext(), parameter);
    StopSignatureResponse response = new StopSignatureResponse();

    try {
      this.execute(job);
      this.auditContext(parameter.getContext(), null,
          ConMethod.STOP_SIGNATURE);
      response.setStatus(ErrorResponses.createOkStatus());
      job.succeed();
    } catch (RuntimeException | ConnectorException ex) {
      job.fail(ex);
      throw ErrorResponses.createSignatureServiceFault(this, ex);
    } finally {
      this.completeWithResult(job, response);
    }

    return response;
  }

  /**
   * Passes the context's mandant, client system and workplace IDs as they are, and wraps the user
   * ID and card handle as optionals. The card-used flag is true only when a handle is given, e.g.
   * signDocument passes its handle while the other operations pass null. A null context throws
   * NullPointerException here, which the callers' RuntimeException catch turns into a fault.
   */
  protected void auditContext(ContextType context, String cardHandle,
      ConMethod method) {
    new CardActionRequest(this.getController())
        .execute(context.getMandantId(), context.getClientSystemId(),
            context.getWorkplaceId(), Optional.ofNullable(context.getUserId()),
            Optional.empty(), Optional.ofNullable(cardHandle),
            Optional.of(cardHandle != null), Optional.empty(), method);
  }
}
