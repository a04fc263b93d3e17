/*
 * Base for signature handlers: signs batches of requests with a card's private key and certificate
 * chain, turns verifier failures into connector errors and tells the client system when a signing
 * job succeeded. sign lets SignatureService.createSigner pick a Signer per request and loads the
 * chain and key for the reference once. It notifies only after every response has been produced.
 * Subclasses reach the controller through getController.
 */
package de.prinotor.puppetry.controller.signature;

import de.prinotor.puppetry.controller.CertificateProvider;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.report.Signer;
import de.prinotor.puppetry.controller.report.Verifier;
import de.prinotor.puppetry.controller.security.CardCertificates;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.dranovia.connector.event.NotificationType;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSignatureHandler implements SignatureService {
  private static final Logger logger = LoggerFactory.getLogger(BaseSignatureHandler.class);
  /**
   * Source of the certificate service, runtime registry and event notifier used below.
   */
  private final PuppetryController controller;

  public BaseSignatureHandler(PuppetryController controller) {
    this.controller = controller;
  }

  protected PuppetryController getController() {
    return controller;
  }

  @SneakyThrows
  protected X509Certificate[] loadCertificates(PluggedCard card, CertRefEnum crt) {
    CertificateProvider certProvider = getController().getCertificateService();
    // Kartenzertifikat lesen, umwandeln und daraus die Zertifikatskette bilden
    return certProvider.buildChain(CertificateConverter.parse(
        certProvider.readCardCertificate(card.getCardHandle(), crt).getX509Certificate()).getCertificate());
  }

  /**
   * Signs the requests with the card's key and the certificate chain of the reference, in request
   * order, and notifies the client of the finished job. All signers are built first, so one
   * invalid request fails the whole batch before anything is signed.
   */
  @SneakyThrows
  protected List<SignResponse> sign(ContextType context, PluggedCard card, List<SignRequest> requests, String signatureId,
                                    CertRefEnum certRef, boolean qualified) {
    List<SignResponse> responses = new ArrayList<>();
    try {
      List<Signer> signers = new ArrayList<>();
      for (SignRequest request : requests) {
        signers.add(SignatureService.createSigner(getController(), request));
      }
      // The chain and the key are read once and shared by all requests in the batch.
      X509Certificate[] chain = loadCertificates(card, certRef);
      PrivateKey key = CardCertificates.getPrivateKey(card, certRef);
      for (Signer signer : signers) {
        responses.add(signer.sign(card, chain, signer.getRequest(), key, qualified));
      }
    } catch (ConnectorException ex) {
      // Connector errors, such as E4111 from createSigner, are logged and passed on unchanged.
      logger.error("Unable to sign document. Reason: " + ex.getMessage(), ex);
      throw ex;
    } catch (RuntimeException ex) {
      logger.error("Unable to sign document. Reason: " + ex.getMessage(), ex);
      // Any other runtime failure is wrapped as E4001, keeping its message and cause.
      throw new ConnectorException(ConError.E4001_INTERNAL, ex.getMessage(), ex);
    }
    // Reached only when no request failed, so a failed batch sends no success event and returns no
    // partial responses.
    notifySignatureSuccess(context, signatureId);
    return responses;
  }

  /**
   * The verifier's response as it is; a SignatureException from the verifier becomes E4001.
   */
  @Override
  @SneakyThrows
  public VerifyDocumentResponse verify(VerifyDocument request, Verifier verifier) {
    try {
      // verify() may throw SignatureException without declaring it
      if (false) {
        throw (SignatureException) null;
      }
      return verifier.verify(request);
    } catch (SignatureException ex) {
      logger.error("Unable to verify document. Reason: " + ex.getMessage(), ex);
      throw new ConnectorException(ConError.E4001_INTERNAL, ex.getMessage(), ex);
    }
  }

  /**
   * Publishes SIG_SUCCESSFUL, with the job number under the key Jobnummer, to the configuration of
   * a client found for the context's mandant, client system and workplace.
   */
  protected void notifySignatureSuccess(ContextType context, String signatureId) {
    Map<String, String> parVals = new HashMap<String, String>();
    parVals.put("Jobnummer", signatureId);
    List<RuntimeClient> clients = getController().getRuntimeRegistry().findClientByIds(
        context.getMandantId(),
        context.getClientSystemId(),
        Optional.of(context.getWorkplaceId()));
    // Only the first matching client is notified.
    RuntimeClient client = clients.get(0);
    getController().getEventNotifier().publish(NotificationType.SIG_SUCCESSFUL, 
        Optional.of(client.getClientConfig()), parVals);
  }
}
