/*
 * Request body for verification: a context, optional inputs, an optional document and an optional
 * signature object. A nested OptionalInputs class groups a verification time, a report request and
 * schemas. JAXB fills the fields on unmarshal, and callers read them through getters.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;
import oasis.names.tc.dss._1_0.core.schema.SchemasType;
import oasis.names.tc.dss._1_0.core.schema.UseVerificationTimeType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ReturnVerificationReport;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "optionalInputs",
    "document",
    "signatureObject"
})
@XmlRootElement(name = "VerifyDocument", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class VerifyDocument {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "OptionalInputs", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected VerifyDocument.OptionalInputs optionalInputs;
    // The document is optional here, unlike in SignRequest, and so is signatureObject. Either may
    // be null, so callers must check both.
    @XmlElement(name = "Document", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected DocumentType document;
    // This element is bound in the DSS core namespace, not the service namespace. An element named
    // SignatureObject in any other namespace does not land in this field.
    @XmlElement(name = "SignatureObject", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected ExtendedSignatureObject signatureObject;

    public ContextType getContext() {
        return context;
    }

    public VerifyDocument.OptionalInputs getOptionalInputs() {
        return optionalInputs;
    }

    public DocumentType getDocument() {
        return document;
    }

    public ExtendedSignatureObject getSignatureObject() {
        return signatureObject;
    }

    // An empty propOrder maps to xs:all, so the three children may come in any order and each may
    // be missing.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class OptionalInputs {

        // This is null when the element is absent, and the same holds for returnVerificationReport
        // and schemas.
        @XmlElement(name = "UseVerificationTime", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
        protected UseVerificationTimeType useVerificationTime;
        @XmlElement(name = "ReturnVerificationReport", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
        protected ReturnVerificationReport returnVerificationReport;
        @XmlElement(name = "Schemas", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
        protected SchemasType schemas;

        public UseVerificationTimeType getUseVerificationTime() {
            return useVerificationTime;
        }

        public ReturnVerificationReport getReturnVerificationReport() {
            return returnVerificationReport;
        }

        public SchemasType getSchemas() {
            return schemas;
        }
    }
}
