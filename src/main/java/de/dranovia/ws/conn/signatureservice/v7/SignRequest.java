/*
 * One signing entry: optional inputs, the document, a revocation-info flag and a RequestID
 * attribute. A nested OptionalInputs class groups optional settings from the DSS core and
 * signature-policy schemas, such as signature type, placement and policy. JAXB fills every field
 * on unmarshal, and the class only exposes getters.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.ReturnUpdatedSignature;
import oasis.names.tc.dss._1_0.core.schema.SignaturePlacement;
import oasis.names.tc.dss_x._1_0.profiles.signaturepolicy.schema_.SignaturePolicyDetailsType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "optionalInputs",
    "document",
    "includeRevocationInfo"
})
@XmlRootElement(name = "SignRequest", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class SignRequest {

    // This is null when the request has no OptionalInputs element, so callers must check it before
    // reading its members.
    @XmlElement(name = "OptionalInputs", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected SignRequest.OptionalInputs optionalInputs;
    @XmlElement(name = "Document", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected DocumentType document;
    // This is a primitive boolean, so a missing element and an explicit false both read as false.
    @XmlElement(name = "IncludeRevocationInfo", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected boolean includeRevocationInfo;
    // RequestID is bound as an attribute of SignRequest, not as a child element. JAXB does not
    // enforce required by itself, so a message that omits the attribute leaves this null.
    @XmlAttribute(name = "RequestID", required = true)
    protected String requestID;

    public SignRequest.OptionalInputs getOptionalInputs() {
        return optionalInputs;
    }

    public DocumentType getDocument() {
        return document;
    }

    public boolean isIncludeRevocationInfo() {
        return includeRevocationInfo;
    }

    public String getRequestID() {
        return requestID;
    }

    // An empty propOrder maps to xs:all, so the child elements may arrive in any order and each
    // may be missing.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class OptionalInputs {

        // The value is kept as a plain String; the anyURI schema type shapes only the schema and
        // does not check the value.
        @XmlElement(name = "SignatureType", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
        @XmlSchemaType(name = "anyURI")
        protected String signatureType;
        // This is a wrapper Boolean, unlike the outer includeRevocationInfo, so null tells an
        // absent element apart from an explicit false.
        @XmlElement(name = "IncludeEContent", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
        protected Boolean includeEContent;
        @XmlElement(name = "SignaturePlacement", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
        protected SignaturePlacement signaturePlacement;
        @XmlElement(name = "ReturnUpdatedSignature", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
        protected ReturnUpdatedSignature returnUpdatedSignature;
        @XmlElement(name = "GenerateUnderSignaturePolicy", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#")
        protected SignaturePolicyDetailsType generateUnderSignaturePolicy;

        public String getSignatureType() {
            return signatureType;
        }

        public Boolean isIncludeEContent() {
            return includeEContent;
        }

        public SignaturePlacement getSignaturePlacement() {
            return signaturePlacement;
        }

        public ReturnUpdatedSignature getReturnUpdatedSignature() {
            return returnUpdatedSignature;
        }

        public SignaturePolicyDetailsType getGenerateUnderSignaturePolicy() {
            return generateUnderSignaturePolicy;
        }
    }
}
