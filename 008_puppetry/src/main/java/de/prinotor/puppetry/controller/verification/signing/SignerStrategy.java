package de.prinotor.puppetry.controller.verification.signing;

import de.prinotor.puppetry.controller.verification.SignatureType;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;

import java.security.cert.X509Certificate;

/**
 * One implementation per SignatureType, and getFormat reports which one.
 */
public interface SignerStrategy {

    SignatureType getFormat();

    SignRequest getRequest();

    /**
     * The request is passed in explicitly and need not be the one returned by getRequest.
     */
    SignResponse sign(PluggedCard card, X509Certificate[] chain, SignRequest request);

}
