/*
 * Reply to ReadMP with status, the MP data as bytes, the egkValid flag and an egkUsage number. All
 * four are set in one call through the four-argument constructor and marshalled in propOrder
 * sequence.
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
    "mpData",
    "egkValid",
    "egkUsage"
})
@XmlRootElement(name = "ReadMPResponse", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
public class ReadMPResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "MPData", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", required = true)
    protected byte[] mpData;
    @XmlElement(name = "EGKValid", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
    protected boolean egkValid;
    // This is a primitive int, so the element is always present in the output. It is 0 when the
    // default constructor is used and nothing sets it.
    @XmlElement(name = "EGKUsage", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
    protected int egkUsage;

    public ReadMPResponse() {
    }

    // The byte array is stored as passed in, so changing it afterwards changes what gets
    // marshalled.
    public ReadMPResponse(Status status, byte[] mpData, boolean egkValid, int egkUsage) {
        this.status = status;
        this.mpData = mpData;
        this.egkValid = egkValid;
        this.egkUsage = egkUsage;
    }

}
