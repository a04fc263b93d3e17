/*
 * Holds the outcome of a PIN operation: a status element, a PinResultEnum verdict and, optionally,
 * the tries left. Values are set through the constructor and read by JAXB from the fields on
 * output. The same type serves five different response elements.
 */
package de.dranovia.ws.conn.cardservicecommon.v2;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PinResponseType", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", propOrder = {
    "status",
    "pinResult",
    "leftTries"
})
public class PinResponseType {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "PinResult", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", required = true)
    @XmlSchemaType(name = "string")
    protected PinResultEnum pinResult;
    // The only optional field; when it is null, the LeftTries element is omitted. The schema type
    // is non-negative, and the constructor does not check the sign.
    @XmlElement(name = "LeftTries", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger leftTries;

    // JAXB needs this no-argument constructor to create the object when reading XML.
    public PinResponseType() {
    }

    public PinResponseType(final Status status, final PinResultEnum pinResult, final BigInteger leftTries) {
        this.status = status;
        this.pinResult = pinResult;
        this.leftTries = leftTries;
    }

}
