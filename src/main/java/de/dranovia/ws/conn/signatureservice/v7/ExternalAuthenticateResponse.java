/*
 * Reply to the external authentication. It carries a status and an optional signature object in
 * DSS core form. The handler sets both through setters before the reply is marshalled.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.SignatureObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "signatureObject"
})
@XmlRootElement(name = "ExternalAuthenticateResponse", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class ExternalAuthenticateResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // There is no required flag, so a reply may carry only the status. The element is left out
    // when the field is null.
    @XmlElement(name = "SignatureObject", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected SignatureObject signatureObject;

    public void setStatus(Status value) {
        this.status = value;
    }

    public SignatureObject getSignatureObject() {
        return signatureObject;
    }

    public void setSignatureObject(SignatureObject value) {
        this.signatureObject = value;
    }
}
