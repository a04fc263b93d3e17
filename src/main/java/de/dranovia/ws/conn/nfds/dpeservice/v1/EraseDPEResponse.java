/*
 * Reply body for the erase operation, holding nothing but the status element.
 */
package de.dranovia.ws.conn.nfds.dpeservice.v1;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status"
})
@XmlRootElement(name = "EraseDPEResponse", namespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0")
public class EraseDPEResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;

    // JAXB needs this no-argument constructor to create the object before filling the field;
    // service code can use the other constructor to set the status in one step.
    public EraseDPEResponse() {
    }

    public EraseDPEResponse(Status status) {
        this.status = status;
    }

}
