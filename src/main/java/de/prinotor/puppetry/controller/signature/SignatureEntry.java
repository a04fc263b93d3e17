/*
 * Hands each call to the signing routine inherited from BaseSignatureHandler, fixing the
 * certificate reference to C.SIG and the trailing flag to false. The context, card, requests and
 * signature id pass through unchanged.
 */
package de.prinotor.puppetry.controller.signature;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signs every request with the SM-B's C.SIG key and certificate chain (non-qualified) and returns
 * the responses in request order.
 */
public class SignatureEntry extends BaseSignatureHandler {

    /**
     * Package-visible, unlike the private logger of HbaSignatureHandler.
     */
    static final Logger LOG = LoggerFactory.getLogger(SignatureEntry.class);

    public SignatureEntry(PuppetryController controller) {

        super(controller);
    }

    @Override
    public List<SignResponse> sign(ContextType context, PluggedCard card, List<SignRequest> requests,
                                   String signatureId) {

        // C_SIG with false are what separate this handler from HbaSignatureHandler, which passes
        // C_QES and true; changing either makes the two calls differ in fewer ways.
        return sign(context, card, requests, signatureId, CertRefEnum.C_SIG, false);
    }
}
