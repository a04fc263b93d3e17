/*
 * Result of one signing entry: a status, optional outputs holding the signed document, a signature
 * object and the RequestID attribute. It is built through setters for marshalling, and the status
 * is the only value that can be read back.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "optionalOutputs",
    "signatureObject"
})
@XmlRootElement(name = "SignResponse", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class SignResponse {

    // Status uses the common namespace rather than the service namespace, and propOrder writes it
    // before the other two children.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "OptionalOutputs", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected SignResponse.OptionalOutputs optionalOutputs;
    @XmlElement(name = "SignatureObject", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected ExtendedSignatureObject signatureObject;
    // RequestID is written as an attribute of the SignResponse element; when it is left null, the
    // attribute is omitted.
    @XmlAttribute(name = "RequestID", required = true)
    protected String requestID;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    // If this is never set, no OptionalOutputs element is written.
    public void setOptionalOutputs(SignResponse.OptionalOutputs value) {
        this.optionalOutputs = value;
    }

    public void setSignatureObject(ExtendedSignatureObject value) {
        this.signatureObject = value;
    }

    public void setRequestID(String value) {
        this.requestID = value;
    }

    // OptionalOutputs holds only the signed document. Its empty propOrder maps to xs:all.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class OptionalOutputs {

        @XmlElement(name = "DocumentWithSignature", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
        protected DocumentType documentWithSignature;

        public void setDocumentWithSignature(DocumentType value) {
            this.documentWithSignature = value;
        }
    }
}
