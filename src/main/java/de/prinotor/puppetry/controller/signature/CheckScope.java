package de.prinotor.puppetry.controller.signature;

/**
 * Each constant records the major it belongs to, so a minor can be mapped back to its major
 * through getMajor. getUri is the URI, and getCode returns the stored code string, not
 * name().
 */
public enum CheckScope {

    //Success
    ON_ALL_DOCUMENTS(ResultMajor.SUCCESS, "ON_ALL_DOCUMENTS", "urn:oasis:names:tc:dss:1.0:resultminor:valid:signature:OnAllDocuments"),
    /**
     * A SUCCESS major alone does not make a result VALID. AssembledReport accepts only ON_ALL_DOCUMENTS,
     * so this and the other SUCCESS minors below all report INVALID.
     */
    NOT_ALL_DOCUMENTS_REFERENCED(ResultMajor.SUCCESS, "NOT_ALL_DOCUMENTS_REFERENCED", "urn:oasis:names:tc:dss:1.0:resultminor:valid:signature:NotAllDocumentsReferenced"),
    INCORRECT_SIGNATURE(ResultMajor.SUCCESS, "INCORRECT_SIGNATURE", "urn:oasis:names:tc:dss:1.0:resultminor:invalid:IncorrectSignature"),
    HAS_MANIFEST_RESULTS(ResultMajor.SUCCESS, "HAS_MANIFEST_RESULTS", "urn:oasis:names:tc:dss:1.0:resultminor:valid:signature:HasManifestResults"),
    INVALID_SIGNATURE_TIMESTAMP(ResultMajor.SUCCESS, "INVALID_SIGNATURE_TIMESTAMP", "urn:oasis:names:tc:dss:1.0:resultminor:valid:signature:InvalidSignatureTimestamp"),

    //Requester Error
    REFERENCED_DOCUMENT_NOT_PRESENT(ResultMajor.REQUESTER_ERROR, "REFERENCED_DOCUMENT_NOT_PRESENT","urn:oasis:names:tc:dss:1.0:resultminor:ReferencedDocumentNotPresent"),
    KEY_INFO_NOT_PROVIDED(ResultMajor.REQUESTER_ERROR, "KEY_INFO_NOT_PROVIDED","urn:oasis:names:tc:dss:1.0:resultminor:KeyInfoNotProvided"),
    MORE_THAN_ONE_REF_URI_OMITTED(ResultMajor.REQUESTER_ERROR, "MORE_THAN_ONE_REF_URI_OMITTED","urn:oasis:names:tc:dss:1.0:resultminor:MoreThanOneRefUriOmitted"),
    INVALID_REF_URI(ResultMajor.REQUESTER_ERROR, "INVALID_REF_URI","urn:oasis:names:tc:dss:1.0:resultminor:InvalidRefURI"),
    NOT_PARSEABLE_XML_DOCUMENT(ResultMajor.REQUESTER_ERROR, "NOT_PARSEABLE_XML_DOCUMENT","urn:oasis:names:tc:dss:1.0:resultminor:NotParseableXMLDocument"),
    NOT_SUPPORTED(ResultMajor.REQUESTER_ERROR, "NOT_SUPPORTED","urn:oasis:names:tc:dss:1.0:resultminor:NotSupported"),
    INAPPROPRIATE_SIGNATURE(ResultMajor.REQUESTER_ERROR, "INAPPROPRIATE_SIGNATURE","urn:oasis:names:tc:dss:1.0:resultminor:Inappropriate:signature"),


    //Responder Error
    GENERAL_ERROR(ResultMajor.RESPONDER_ERROR,"GENERAL_ERROR","urn:oasis:names:tc:dss:1.0:resultminor:GeneralError"),
    KEY_LOOKUP_FAILED(ResultMajor.RESPONDER_ERROR,"KEY_LOOKUP_FAILED","urn:oasis:names:tc:dss:1.0:resultminor:invalid:KeyLookupFailed"),

    //Insufficient information
    CLR_NOT_AVAILABLE(ResultMajor.INSUFFICIENT_INFORMATION,"CRL_NOT_AVAILABLE","urn:oasis:names:tc:dss:1.0:resultminor:CrlNotAvailiable"),
    OCSP_NOT_AVAILABLE(ResultMajor.INSUFFICIENT_INFORMATION,"OCSP_NOT_AVAILABLE","urn:oasis:names:tc:dss:1.0:resultminor:OcspNotAvailiable"),
    CERTIFICATE_CHAIN_NOT_COMPLETE(ResultMajor.INSUFFICIENT_INFORMATION,"CERTIFICATE_CHAIN_NOT_COMPLETE","urn:oasis:names:tc:dss:1.0:resultminor:CertificateChainNotComplete");

    private String code;
    private String uri;
    private ResultMajor major;

    CheckScope(ResultMajor major, String code, String uri) {
        this.code = code;
        this.uri = uri;
        this.major = major;
    }

    public ResultMajor getMajor() {
        return major;
    }

    public String getCode() {
        return code;
    }

    public String getUri() {
        return uri;
    }

}
