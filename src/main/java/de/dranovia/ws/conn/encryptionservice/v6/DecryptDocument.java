/*
 * Request body of the DecryptDocument operation, holding the caller context, the card handle of
 * the private key and the encrypted document. It has getters only. JAXB fills the fields when a
 * request is unmarshalled, and the endpoint code then reads them.
 */
package de.dranovia.ws.conn.encryptionservice.v6;

import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "privateKeyOnCard",
    "document"
})
@XmlRootElement(name = "DecryptDocument", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
public class DecryptDocument {

    // Elements come from three namespaces, each fixed here, so the XML must use exactly these
    // names to bind.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // KeyOnCardType holds nothing but a card handle, so the key is chosen by handle alone.
    @XmlElement(name = "PrivateKeyOnCard", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1", required = true)
    protected KeyOnCardType privateKeyOnCard;
    @XmlElement(name = "Document", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected DocumentType document;

    public ContextType getContext() {
        return context;
    }

    public KeyOnCardType getPrivateKeyOnCard() {
        return privateKeyOnCard;
    }

    public DocumentType getDocument() {
        return document;
    }
}
