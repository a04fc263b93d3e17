/*
 * Request for an external authentication on a card. It holds the card handle, the caller's
 * context, optional inputs for the signature type and schemes, and the binary data to process.
 * JAXB fills the fields from the incoming element, and the getters expose them to the handler. The
 * nested OptionalInputs type is built through its own factory method.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The order CardHandle, Context, OptionalInputs, BinaryString is fixed by propOrder. Only
 * OptionalInputs may be absent from the schema's point of view.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cardHandle",
    "context",
    "optionalInputs",
    "binaryString"
})
@XmlRootElement(name = "ExternalAuthenticate", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class ExternalAuthenticate {

    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String cardHandle;
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "OptionalInputs", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected ExternalAuthenticate.OptionalInputs optionalInputs;
    // The data to be signed arrives as a BinaryDocumentType, which wraps a single base64 block.
    @XmlElement(name = "BinaryString", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected BinaryDocumentType binaryString;

    public String getCardHandle() {
        return cardHandle;
    }

    public ContextType getContext() {
        return context;
    }

    // The getter returns null if the request carried no OptionalInputs element. Callers must check
    // for that before reading its fields.
    public ExternalAuthenticate.OptionalInputs getOptionalInputs() {
        return optionalInputs;
    }

    public BinaryDocumentType getBinaryString() {
        return binaryString;
    }

    // The empty propOrder maps to an unordered group. SignatureType and SignatureSchemes may
    // therefore appear in either order, each at most once.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class OptionalInputs {

        // SignatureType belongs to the DSS core namespace, while SignatureSchemes is in the
        // signature service namespace.
        @XmlElement(name = "SignatureType", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
        @XmlSchemaType(name = "anyURI")
        protected String signatureType;
        @XmlElement(name = "SignatureSchemes", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
        protected String signatureSchemes;

        public String getSignatureType() {
            return signatureType;
        }

        public String getSignatureSchemes() {
            return signatureSchemes;
        }
    }
}
