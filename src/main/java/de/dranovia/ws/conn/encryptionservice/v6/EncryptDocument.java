/*
 * Request body of the EncryptDocument operation, carrying the caller context, the recipient keys,
 * the document to encrypt and optional inputs. JAXB fills the fields on unmarshal and callers read
 * them through getters only. Two nested static classes model anonymous schema types, the recipient
 * key sources and the optional settings.
 */
package de.dranovia.ws.conn.encryptionservice.v6;

import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.PropertiesType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "recipientKeys",
    "document",
    "optionalInputs"
})
@XmlRootElement(name = "EncryptDocument", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
public class EncryptDocument {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // Required, though its own two children are both optional, so this element can be present yet
    // empty.
    @XmlElement(name = "RecipientKeys", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1", required = true)
    protected EncryptDocument.RecipientKeys recipientKeys;
    @XmlElement(name = "Document", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected DocumentType document;
    // Null when the request has no OptionalInputs element, so callers must check before reading
    // its members.
    @XmlElement(name = "OptionalInputs", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
    protected EncryptDocument.OptionalInputs optionalInputs;

    public ContextType getContext() {
        return context;
    }

    public EncryptDocument.RecipientKeys getRecipientKeys() {
        return recipientKeys;
    }

    public DocumentType getDocument() {
        return document;
    }

    public EncryptDocument.OptionalInputs getOptionalInputs() {
        return optionalInputs;
    }

    // An empty propOrder maps an xs:all group, so its children may appear in any order, each at
    // most once.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class OptionalInputs {

        // anyURI is bound to a plain String, so the value is not parsed or checked as a URI on
        // unmarshal.
        @XmlElement(name = "EncryptionType", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
        @XmlSchemaType(name = "anyURI")
        protected String encryptionType;
        // Uses the DSS core PropertiesType for properties kept outside the protected data.
        @XmlElement(name = "UnprotectedProperties", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
        protected PropertiesType unprotectedProperties;

        public String getEncryptionType() {
            return encryptionType;
        }

        public PropertiesType getUnprotectedProperties() {
            return unprotectedProperties;
        }
    }

    // The two key sources are independent fields, so a request may carry a card certificate, raw
    // certificates, both or neither. Nothing in this class picks between them.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "certificateOnCard",
        "certificate"
    })
    public static class RecipientKeys {

        @XmlElement(name = "CertificateOnCard", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
        protected KeyOnCardType certificateOnCard;
        // Each entry is one Certificate element decoded from base64Binary, and the list keeps
        // document order.
        @XmlElement(name = "Certificate", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
        protected List<byte[]> certificate;

        public KeyOnCardType getCertificateOnCard() {
            return certificateOnCard;
        }

        // Creates the list lazily and returns it live, so it is empty rather than null when no
        // Certificate element was sent.
        public List<byte[]> getCertificate() {
            if (certificate == null) {
                certificate = new ArrayList<byte[]>();
            }
            return this.certificate;
        }
    }
}
