/*
 * Maps signature format URIs to constants and works out which format a sign request or a
 * verification input uses. fromUri is the shared lookup that of and fromRequest build on, so every
 * unknown URI ends in the same E4111 ConnectorException, thrown undeclared through SneakyThrows.
 * of serves verification inputs, and fromRequest serves sign requests.
 */
package de.prinotor.puppetry.controller.signature;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.SignatureObject;

public enum SignatureFormat {

    PKCS1("PKCS#1", "urn:ietf:rfc:3447"),
    XML("XML", "urn:ietf:rfc:3275"),
    CMS("CMS", "urn:ietf:rfc:5652"),
    S_MIME("S/MIME", "urn:ietf:rfc:5751"),
    PDF("PDF", "http://uri.etsi.org/02778/3");

    private String label;
    private String uri;

    SignatureFormat(String label, String uri) {

        this.label = label;
        this.uri = uri;
    }

    public String getLabel() {

        return label;
    }

    public String getUri() {

        return uri;
    }

    @SneakyThrows
    public static SignatureFormat fromUri(String uri) {

        // Exact string match; null or an unlisted URI matches no constant and throws.
        for (SignatureFormat format: values()) {
            if (format.uri.equals(uri)) return format;
        }

        throw new ConnectorException(ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT);
    }

    public static SignatureFormat of(DocumentType document, SignatureObject signature) {

        SignatureFormat format;
        // With a signature object, the format comes from the base64 signature's type URI; when
        // there is no base64 signature, the signature is taken as XML.
        if (signature != null) {
            if (signature.getBase64Signature() != null) {
                format = fromUri(signature.getBase64Signature().getType());
            } else {
                format = XML;
            }
        } else {
            if (document.getBase64Data() != null) {
                // A PDF/A document is PDF, as fromRequest has it; any other MIME type is matched
                // against the format URIs, so it must equal one of them.
                format = "application/pdf-a".equals(document.getBase64Data().getMimeType()) ? PDF
                        : fromUri(document.getBase64Data().getMimeType());
            } else {
                format = XML;
            }
        }

        return format;
    }

    /**
     * An explicit signature type must match the document kind; otherwise XML documents default to XML,
     * PDF/A documents to PDF and everything else to CMS.
     */
    @SneakyThrows
    public static SignatureFormat fromRequest(SignRequest request) {

        SignatureFormat format = null;
        SignRequest.OptionalInputs opt = request.getOptionalInputs();
        // An explicit type in the optional inputs is resolved first, so an unknown URI throws
        // before the document is looked at.
        if (opt != null) {
            if (opt.getSignatureType() != null) {
                format = fromUri(opt.getSignatureType());
            }
        }

        DocumentType document = request.getDocument();
        if (document.getBase64XML() != null) {
            if (format == null) format = XML;
            if (format != XML) throw new ConnectorException(ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT);
        } else {
            // Only PDF/A documents are checked; other base64 data keeps whatever type was given,
            // so S_MIME or PKCS1 pass unchanged.
            if ("application/pdf-a".equals(document.getBase64Data().getMimeType())) {
                if (format == null) format = PDF;
                if (format != PDF) throw new ConnectorException(ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT);
            }
        }

        // Reached without a type only for non-PDF/A base64 data; for example, text/plain with no
        // signature type ends as CMS.
        if (format == null) format = CMS;

        return format;
    }
}
