package de.prinotor.puppetry.controller.verification.signing;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.verification.SignatureType;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;

import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strategy for SignatureType.PDF. It keeps the controller and the request it was built with. sign
 * receives its own request argument, which may differ from the stored one.
 */
public class PdfSigner implements SignerStrategy {

    private static final Logger log = LoggerFactory.getLogger(PdfSigner.class);

    private final SignRequest request;
    private final PuppetryController controller;

    /**
     * Both references are stored as given, without checks.
     */
    public PdfSigner(PuppetryController controller, SignRequest request) {
        this.controller = controller;
        this.request = request;
    }

    protected PuppetryController getController() {
        return controller;
    }

    @Override
    public SignatureType getFormat() {
        return SignatureType.PDF;
    }

    @Override
    public SignRequest getRequest() {
        return request;
    }

    @Override
    public SignResponse sign(PluggedCard card, X509Certificate[] chain, SignRequest request) {
        return null;
    }

}
