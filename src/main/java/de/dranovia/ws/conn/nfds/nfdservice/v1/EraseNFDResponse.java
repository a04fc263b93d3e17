/*
 * Reply body for the NFD erase operation, holding only the status element.
 */
package de.dranovia.ws.conn.nfds.nfdservice.v1;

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
@XmlRootElement(name = "EraseNFDResponse", namespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0")
public class EraseNFDResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;

    // JAXB needs the no-argument constructor for unmarshalling; the second constructor lets
    // service code set the status at creation.
    public EraseNFDResponse() {
    }

    public EraseNFDResponse(Status status) {
        this.status = status;
    }

}
