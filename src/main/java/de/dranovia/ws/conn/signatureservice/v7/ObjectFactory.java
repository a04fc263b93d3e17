/*
 * Registers every bound class of the signature service package with JAXB, including nested option
 * types. It also declares two global elements, ShortText and ReferenceToSignerCertificate, that
 * have no class of their own. The plain factory methods each return a new, empty object. The two
 * element methods wrap a value in a JAXBElement carrying a fixed qualified name, so that JAXB can
 * write and read those elements.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _ShortText_QNAME = new QName("http://ws.dranovia.de/conn/SignatureService/v7.4", "ShortText");
    private final static QName _ReferenceToSignerCertificate_QNAME = new QName("http://ws.dranovia.de/conn/SignatureService/v7.4", "ReferenceToSignerCertificate");

    public ObjectFactory() {
    }

    public DocumentType createDocumentType() {
        return new DocumentType();
    }

    public BinaryDocumentType createBinaryDocumentType() {
        return new BinaryDocumentType();
    }

    public VerificationResultType createVerificationResultType() {
        return new VerificationResultType();
    }

    public ExternalAuthenticate createExternalAuthenticate() {
        return new ExternalAuthenticate();
    }

    public ExternalAuthenticate.OptionalInputs createExternalAuthenticateOptionalInputs() {
        return new ExternalAuthenticate.OptionalInputs();
    }

    public ExternalAuthenticateResponse createExternalAuthenticateResponse() {
        return new ExternalAuthenticateResponse();
    }

    public GetJobNumber createGetJobNumber() {
        return new GetJobNumber();
    }

    public GetJobNumberResponse createGetJobNumberResponse() {
        return new GetJobNumberResponse();
    }

    public StopSignature createStopSignature() {
        return new StopSignature();
    }

    public StopSignatureResponse createStopSignatureResponse() {
        return new StopSignatureResponse();
    }

    public SignDocument createSignDocument() {
        return new SignDocument();
    }

    public SignDocumentResponse createSignDocumentResponse() {
        return new SignDocumentResponse();
    }

    public SignRequest createSignRequest() {
        return new SignRequest();
    }

    /**
     * The option and output types of SignRequest, SignResponse, VerifyDocument and its response
     * are nested classes. Each one gets its own create method in the same style as
     * ExternalAuthenticate.OptionalInputs.
     */
    public SignRequest.OptionalInputs createSignRequestOptionalInputs() {
        return new SignRequest.OptionalInputs();
    }

    public SignResponse createSignResponse() {
        return new SignResponse();
    }

    public SignResponse.OptionalOutputs createSignResponseOptionalOutputs() {
        return new SignResponse.OptionalOutputs();
    }

    public VerifyDocument createVerifyDocument() {
        return new VerifyDocument();
    }

    public VerifyDocument.OptionalInputs createVerifyDocumentOptionalInputs() {
        return new VerifyDocument.OptionalInputs();
    }

    public VerifyDocumentResponse createVerifyDocumentResponse() {
        return new VerifyDocumentResponse();
    }

    public VerifyDocumentResponse.OptionalOutputs createVerifyDocumentResponseOptionalOutputs() {
        return new VerifyDocumentResponse.OptionalOutputs();
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", name = "ShortText")
    public JAXBElement<String> createShortText(String value) {
        return new JAXBElement<String>(_ShortText_QNAME, String.class, null, value);
    }

    /**
     * The Boolean wrapper lets a null value be wrapped. JAXB then typically marks the element as
     * nil rather than writing true or false.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", name = "ReferenceToSignerCertificate")
    public JAXBElement<Boolean> createReferenceToSignerCertificate(Boolean value) {
        return new JAXBElement<Boolean>(_ReferenceToSignerCertificate_QNAME, Boolean.class, null, value);
    }

}
