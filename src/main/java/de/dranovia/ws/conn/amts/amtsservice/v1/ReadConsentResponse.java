/*
 * Reply to ReadConsent that carries a status, the consent data as bytes and the egkValid flag. It
 * is built through the three-argument constructor and marshalled by JAXB.
 */
package de.dranovia.ws.conn.amts.amtsservice.v1;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "consentData",
    "egkValid"
})
@XmlRootElement(name = "ReadConsentResponse", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
public class ReadConsentResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // JAXB writes a byte array as base64 text. The constructor stores the caller's array itself
    // rather than a copy, so later changes to that array alter what gets written.
    @XmlElement(name = "ConsentData", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", required = true)
    protected byte[] consentData;
    @XmlElement(name = "EGKValid", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
    protected boolean egkValid;

    // JAXB needs this constructor for unmarshalling; an object made with it has null status and
    // data and egkValid false.
    public ReadConsentResponse() {
    }

    public ReadConsentResponse(Status status, byte[] consentData, boolean egkValid) {
        this.status = status;
        this.consentData = consentData;
        this.egkValid = egkValid;
    }

}
