/*
 * Contract that CardSigner implements: it exposes the pending request and its signature format,
 * and sign turns a request plus card, chain and private key into a SignResponse.
 */
package de.prinotor.puppetry.controller.report;

import de.prinotor.puppetry.controller.signature.SignatureFormat;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface Signer {
    /**
     * Returns the signature format.
     */
    SignatureFormat getFormat();

    /**
     * Returns the request object for this pending request.
     */
    SignRequest getRequest();

    /**
     * CardSigner signs this request argument rather than the one from getRequest().
     */
    SignResponse sign(PluggedCard card, X509Certificate[] chain, SignRequest request, PrivateKey privateKey,
                      boolean isQES);

}
