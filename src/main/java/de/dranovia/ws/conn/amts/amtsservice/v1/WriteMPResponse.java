/*
 * Reply to WriteMP with a status and the egkValid flag only. It is created through the
 * two-argument constructor and marshalled by JAXB in propOrder sequence.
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
    "egkValid"
})
@XmlRootElement(name = "WriteMPResponse", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
public class WriteMPResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // This is a primitive, so it is always written and defaults to false.
    @XmlElement(name = "EGKValid", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
    protected boolean egkValid;

    public WriteMPResponse() {
    }

    public WriteMPResponse(Status status, boolean egkValid) {
        this.status = status;
        this.egkValid = egkValid;
    }

}
