/*
 * Contract for signing and verifying documents, plus two static factories that pick the worker for
 * a request. createSignatureOperation reads the signature type of a sign request and builds the
 * matching SignerStrategy, handing it the controller and the request. createVerifier builds a
 * DocumentVerifier for a given type. Both factories report an unsupported type as a
 * ConnectorException, never as a null result.
 */
package de.prinotor.puppetry.controller.verification;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.verification.signing.CmsSignatureVerifier;
import de.prinotor.puppetry.controller.verification.signing.CmsSigner;
import de.prinotor.puppetry.controller.verification.signing.DocumentVerifier;
import de.prinotor.puppetry.controller.verification.signing.PdfSigner;
import de.prinotor.puppetry.controller.verification.signing.SignerStrategy;
import de.prinotor.puppetry.controller.verification.signing.SmimeSigner;
import de.prinotor.puppetry.controller.verification.signing.XmlSigner;
import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import java.util.List;

public interface SignatureService {

    public List<SignResponse> sign(ContextType context, PluggedCard card, List<SignRequest> requests,
                                   ConfirmationLevel confirm);

    /**
     * The verifier is supplied by the caller, for example one obtained from createVerifier.
     */
    public VerifyDocumentResponse verify(VerifyDocument request, DocumentVerifier verifier);

    public static SignerStrategy createSignatureOperation(PuppetryController controller, SignRequest request)
            throws ConnectorException {

        // Stays null for any type that has no case below, and the check after the switch turns
        // that into E4111.
        SignerStrategy signer = null;
        SignatureType sfmt = SignatureType.fromRequest(request);

        switch (sfmt) {
            case CMS: signer = new CmsSigner(controller, request); break;
            case PDF: signer = new PdfSigner(controller, request); break;
            case S_MIME: signer = new SmimeSigner(controller, request); break;
            case XML: signer = new XmlSigner(controller, request); break;
        }

        if (signer == null) throw new ConnectorException(ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT);

        return signer;
    }

    public static DocumentVerifier createVerifier(PuppetryController controller, SignatureType format)
            throws ConnectorException {

        DocumentVerifier verifier;
        // Only CMS can be verified; every other type, PDF and XML included, ends in E4001_INTERNAL
        // rather than E4111.
        switch (format) {
            case CMS: verifier = new CmsSignatureVerifier(controller); break;
            default: throw new ConnectorException(ConError.E4001_INTERNAL);
        }

        return verifier;
    }
}
