/*
 * Response body of the DecryptDocument operation. Endpoint code fills it through setters, and JAXB
 * marshals the fields as Status followed by Document.
 */
package de.dranovia.ws.conn.encryptionservice.v6;

import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "document"
})
@XmlRootElement(name = "DecryptDocumentResponse", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
public class DecryptDocumentResponse {

    // Required, yet nothing forces setStatus to be called. A null status is left out of the output
    // rather than rejected when validation is off.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "Document", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected DocumentType document;

    public void setStatus(Status value) {
        this.status = value;
    }

    // Stores the given document as the response's Document element, written after Status.
    public void setDocument(DocumentType value) {
        this.document = value;
    }
}
