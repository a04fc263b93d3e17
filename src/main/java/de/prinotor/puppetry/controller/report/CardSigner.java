/*
 * Builds a CMS signature over a sign request's document bytes and wraps it into a DSS-style
 * SignResponse. The caller passes the card, certificate chain and private key to sign(); the
 * instance itself holds only the controller, the pending request and the signature format. The
 * format decides the digest rule, since PKCS1 picks the digest by input length, and it also
 * supplies the URI attached to the returned Base64Signature. The response repeats the request's
 * document metadata with empty data, carries the signature in its SignatureObject and echoes the
 * request ID.
 */
package de.prinotor.puppetry.controller.report;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.signature.SignatureFormat;
import de.prinotor.puppetry.controller.signature.report.cms.CmsSigner;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;

import eu.europa.esig.dss.DigestAlgorithm;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Optional;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.Base64Data;
import oasis.names.tc.dss._1_0.core.schema.Base64Signature;
import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;

import org.apache.commons.lang3.RandomUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signer backed by a card key; the request and format are fixed at construction and read back
 * through the getters.
 */
public class CardSigner implements Signer {
    private static final Logger logger = LoggerFactory.getLogger(CardSigner.class);
    private final SignRequest request;
    private final PuppetryController controller;
    private final SignatureFormat format;

    public CardSigner(PuppetryController controller, SignRequest request, SignatureFormat format) {
        this.controller = controller;
        this.request = request;
        this.format = format;
    }

    @Override
    public SignRequest getRequest() {
        return this.request;
    }

    protected PuppetryController getController() {
        return this.controller;
    }

    @Override
    public SignatureFormat getFormat() {
        return format;
    }

    /**
     * Signs the request passed in as an argument, not the one held in the field that getRequest()
     * returns.
     */
    @Override
    @SneakyThrows
    public SignResponse sign(PluggedCard card, X509Certificate[] chain, SignRequest request, PrivateKey key,
                             boolean isQES) {
        // A ConnectorException raised inside is rethrown as E4001_INTERNAL with the original
        // message; other exceptions, checked ones included via @SneakyThrows, pass through
        // unchanged.
        try {
            SignResponse response = new SignResponse();
            final DocumentType document = request.getDocument();
            // Null optional inputs and a missing flag both resolve to false, so by default the
            // content is not asked to be included.
            final boolean includeEContent = Optional.ofNullable(request).map(SignRequest::getOptionalInputs)
                    .map(SignRequest.OptionalInputs::isIncludeEContent).orElse(Boolean.FALSE);
            // Base64Data wins over Base64XML when both are set; with PKCS1 these bytes are the
            // value whose length selects the digest below.
            final byte[] documentBytes = document.isSetBase64Data() ? document.getBase64Data().getValue() :
                    document.getBase64XML();
            // A CmsSigner is created per call from the supplied key and chain, so nothing
            // key-related is stored in this object.
            final CmsSigner signer = new CmsSigner(key, chain);
            DigestAlgorithm digestAlgorithm = DigestAlgorithm.SHA256;
            // Only for PKCS1 does the digest follow the document length: 48 bytes gives SHA-384,
            // 64 bytes gives SHA-512, and any other length keeps SHA-256. Other formats always
            // use SHA-256.
            if (SignatureFormat.PKCS1.equals(getFormat())) {
                if (documentBytes.length == 48) {
                    digestAlgorithm = DigestAlgorithm.SHA384;
                } else if (documentBytes.length == 64) {
                    digestAlgorithm = DigestAlgorithm.SHA512;
                }
            }
            // Stays null unless the request asks for an updated signature; the type string is
            // handed to SignatureTypeMapper as is.
            String signatureType = null;
            if (request.getOptionalInputs() != null && request.getOptionalInputs().getReturnUpdatedSignature() != null) {
                signatureType = request.getOptionalInputs().getReturnUpdatedSignature().getType();
            }
            byte[] signedBytes = signer.sign(documentBytes,
                    de.prinotor.puppetry.controller.signature.report.cms.SignatureTypeMapper.fromType(signatureType),
                    digestAlgorithm, includeEContent);
            // 4. Erzeuge DSS-Response mit den Inhalten
// (ExtendedSignatureObject für CMS)
            ExtendedSignatureObject signatureObject = new ExtendedSignatureObject();
            DocumentType signedDocument = new DocumentType();
            // Set ID
            signedDocument.setID(Optional.ofNullable(document.getID()).orElseGet(() -> "ID-" + RandomUtils.nextInt()));
            // Set RefType
            signedDocument.setRefType(document.getRefType());
            // Set RefUri
            signedDocument.setRefURI(document.getRefURI());
            // Schema Refs
            if (document.getSchemaRefs() != null && !document.getSchemaRefs().isEmpty()) {
                // Copied only when the source list has entries, so a null or empty list leaves the
                // new document's schema refs untouched.
                signedDocument.getSchemaRefs().addAll(document.getSchemaRefs());
            }
            signedDocument.setShortText(document.getShortText());
            // Document Data
            Base64Data data = new Base64Data();
            // The echoed document carries an empty byte array rather than the input, so callers
            // must take the signature from the SignatureObject.
            data.setValue(new byte[0]);
            signedDocument.setBase64Data(data);
            SignResponse.OptionalOutputs optionalOutputs = new SignResponse.OptionalOutputs();
            optionalOutputs.setDocumentWithSignature(signedDocument);
            response.setOptionalOutputs(optionalOutputs);
            if (!includeEContent) {
                // The Base64Signature is tagged with the URI of this signer's format, not with
                // anything read from the request.
                signatureObject.setBase64Signature(new Base64Signature(signedBytes, getFormat().getUri()));
                response.setSignatureObject(signatureObject);
            } else {
                signatureObject.setBase64Signature(new Base64Signature(signedBytes, getFormat().getUri()));
                response.setSignatureObject(signatureObject);
            }
            // Lets the caller match the response to its request.
            response.setRequestID(request.getRequestID());
            return response;
        } catch (ConnectorException e) {
            // Catch Puppetry Connector Error
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
    }
}
