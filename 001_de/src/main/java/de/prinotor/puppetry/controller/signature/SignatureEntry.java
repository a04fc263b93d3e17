package de.prinotor.puppetry.controller.verification;

import de.prinotor.commons.crypt.cert.CertificateInfo;
import de.prinotor.puppetry.controller.CertificateService;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.verification.signing.DocumentVerifier;
import de.prinotor.puppetry.controller.verification.signing.SignerStrategy;
import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import java.io.IOException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signs every request with the card's C_ENC certificate chain and returns the responses in request
 * order.
 */
public class SimpleSignatureService extends AbstractSignatureService {

    static final Logger LOG = LoggerFactory.getLogger(SimpleSignatureService.class);

    public SimpleSignatureService(PuppetryController controller) {

        super(controller);
    }

    @Override
    @SneakyThrows
    public List<SignResponse> sign(ContextType context, PluggedCard card, List<SignRequest> requests,
                                   ConfirmationLevel confirm) {

        // An empty request list still reads the certificate and returns an empty list.
        List<SignResponse> responses = new ArrayList<>();

        try {
            // All strategies are built first, so one invalid request fails the whole batch before
            // anything is signed.
            List<SignerStrategy> ops = new ArrayList<>();
            for (SignRequest request: requests) {
                ops.add(SignatureService.createSignatureOperation(this.getController(), request));
            }

            // The chain is read once and shared by all requests in the batch.
            CertRefEnum certRep = CertRefEnum.C_ENC;
            CertificateService certService = this.getController().getCertificateService();
            CertificateInfo certHelper = CertificateInfo.of(certService.readCertificate(card.getCardHandle(), certRep).getX509Certificate());
            X509Certificate[] certs = certService.getCertificateChain(certHelper.getIdentifier());

            for (SignerStrategy op: ops) {
                SignResponse res = op.sign(card, certs, op.getRequest());
                responses.add(res);
            }
        } catch (ConnectorException ex) {
            // Rethrown unchanged to keep its specific error code.
            String err = "Unable to sign document. Reason: " + ex.getMessage();
            LOG.error(err, ex);
            throw ex;
        } catch (RuntimeException | CertificateException | IOException ex) {
            String err = "Unable to sign document. Reason: " + ex.getMessage();
            LOG.error(err, ex);
            // Runtime, certificate and IO failures all become E4001_INTERNAL, keeping the original
            // as cause.
            throw new ConnectorException(ConError.E4001_INTERNAL, ex.getMessage(), ex);
        }

        return responses;
    }

    @Override
    @SneakyThrows
    public VerifyDocumentResponse verify(VerifyDocument request, DocumentVerifier verifier) {

        // Only SignatureException is mapped to E4001; other exceptions from the verifier propagate
        // unchanged.
        VerifyDocumentResponse response = null;

        try {
            // verify() may throw SignatureException without declaring it
            if (false) {
                throw (SignatureException) null;
            }
            response = verifier.verify(request);
        } catch (SignatureException ex) {
            String err = "Unable to verify document. Reason: " + ex.getMessage();
            LOG.error(err, ex);
            throw new ConnectorException(ConError.E4001_INTERNAL, ex.getMessage(), ex);
        }

        return response;
    }
}
