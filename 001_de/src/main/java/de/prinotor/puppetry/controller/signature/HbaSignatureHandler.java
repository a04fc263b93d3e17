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

import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signs like SimpleSignatureService, additionally checking each request for revocation info.
 */
public class ReportingSignatureService extends AbstractSignatureService {

    private static final Logger LOG = LoggerFactory.getLogger(ReportingSignatureService.class);

    public ReportingSignatureService(PuppetryController controller) {

        super(controller);
    }

    @Override
    @SneakyThrows
    public List<SignResponse> sign(ContextType context, PluggedCard card, List<SignRequest> requests, ConfirmationLevel confirm) {

        // Responses follow request order; an empty request list still reads the certificate and
        // returns an empty list.
        List<SignResponse> responses = new ArrayList<>();

        try {
            // Strategies are built before the card is accessed, so an invalid request aborts the
            // batch early.
            List<SignerStrategy> ops = new ArrayList<>();
            for (SignRequest request: requests) {
                ops.add(SignatureService.createSignatureOperation(this.getController(), request));
            }

            // The C_ENC chain is read once and shared by all requests.
            CertRefEnum certRep = CertRefEnum.C_ENC;
            CertificateService certService = this.getController().getCertificateService();
            // Requires a non-null card, since its handle selects the certificate.
            CertificateInfo certHelper = CertificateInfo.of(certService.readCertificate(card.getCardHandle(), certRep).getX509Certificate());
            X509Certificate[] certs = certService.getCertificateChain(certHelper.getIdentifier());

            for (SignerStrategy op: ops) {
                SignResponse res = op.sign(card, certs, op.getRequest());

                boolean includeValRep = op.getRequest().isIncludeRevocationInfo();
                if (includeValRep) {
                    SignResponse.OptionalOutputs optOuts = res.getOptionalOutputs();
                    if (optOuts == null) optOuts = new SignResponse.OptionalOutputs();
                    if (optOuts.getVerificationReport() == null) {
                        VerificationReportType report = new VerificationReportType();
                    }
                }

                responses.add(res);
            }
        } catch (ConnectorException ex) {
            // Rethrown unchanged so the caller sees the original error code.
            String err = "Unable to sign document. Reason: " + ex.getMessage();
            LOG.error(err, ex);
            throw ex;
        } catch (RuntimeException | CertificateException | IOException ex) {
            String err = "Unable to sign document. Reason: " + ex.getMessage();
            LOG.error(err, ex);
            // Any other failure is wrapped as E4001_INTERNAL with the original as cause.
            throw new ConnectorException(ConError.E4001_INTERNAL, ex.getMessage(), ex);
        }

        return responses;
    }

    @Override
    @SneakyThrows
    public VerifyDocumentResponse verify(VerifyDocument request, DocumentVerifier verifier) {

        // A SignatureException from the verifier becomes E4001; the verifier's response is
        // returned as it is.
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
