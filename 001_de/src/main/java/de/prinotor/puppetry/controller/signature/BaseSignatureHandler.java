package de.prinotor.puppetry.controller.signature;

import de.prinotor.puppetry.controller.CertificateProvider;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.event.ClientEvent;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSignatureHandler implements SignatureService {
  private static final Logger logger = LoggerFactory.getLogger(BaseSignatureHandler.class);
  private final PuppetryController controller;

  public BaseSignatureHandler(PuppetryController controller) {
    this.controller = controller;
  }

  protected PuppetryController getController() {
    return controller;
  }

  /**
   * Reads the certificate referenced by crt from the card, parses it and returns the chain the
   * certificate provider builds from it.
   */
  protected X509Certificate[] loadCertificates(PluggedCard card, CertRefEnum crt) {
    CertificateProvider certProvider = getController().getCertificateProvider();
    // Kartenzertifikat lesen, umwandeln und daraus die Zertifikatskette bilden
    return certProvider.buildChain(CertificateConverter.parse(
        certProvider.readCardCertificate(card.getCardHandle(), crt).getX509Certificate()).getCertificate());
  }

  protected void notifySignatureSuccess(ContextType context, String signatureId) {
    Map<String, String> parVals = new HashMap<String, String>();
    // The signature id reaches the event under the key "Jobnummer".
    parVals.put("Jobnummer", signatureId);
    // Optional.of requires a non-null workplace id in the context.
    List<RuntimeClient> zufClients = getController().getRuntimeRegistry().findClientByIds(
        context.getMandantId(),
        context.getClientSystemId(),
        Optional.of(context.getWorkplaceId()));
    // Only the first matching client is notified; with no match, get(0) throws
    // IndexOutOfBoundsException.
    RuntimeClient zufClient = zufClients.get(0);
    getController().getEventDispatcher().dispatch(ClientEvent.SIG_SUCCESSFUL, 
        Optional.of(zufClient.getClientConfig()), parVals);
  }
}
