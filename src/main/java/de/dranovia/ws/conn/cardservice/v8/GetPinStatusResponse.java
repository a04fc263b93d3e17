/*
 * Holds the reply to a PIN status query: a status element, the PIN state and the tries left.
 * Values are set once through the constructor and then read by JAXB from the fields when the reply
 * is marshalled.
 */
package de.dranovia.ws.conn.cardservice.v8;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "pinStatus",
    "leftTries"
})
@XmlRootElement(name = "GetPinStatusResponse", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
public class GetPinStatusResponse {

    // Only status is required. pinStatus and leftTries may be null, and a null optional element is
    // left out of the output.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "PinStatus", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    @XmlSchemaType(name = "string")
    protected PinStatusEnum pinStatus;
    // BigInteger matches the nonNegativeInteger schema type, but the constructor does not check
    // the sign, so callers must pass zero or more.
    @XmlElement(name = "LeftTries", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger leftTries;

    // JAXB needs this no-argument constructor to create instances when unmarshalling.
    public GetPinStatusResponse() {
    }

    public GetPinStatusResponse(final Status status, final PinStatusEnum pinStatus, final BigInteger leftTries) {
        this.status = status;
        this.pinStatus = pinStatus;
        this.leftTries = leftTries;
    }

}
