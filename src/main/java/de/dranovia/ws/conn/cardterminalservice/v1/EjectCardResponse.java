/*
 * Response body for the card eject operation. It carries only a status, which JAXB writes from the
 * field into the common connector namespace.
 */
package de.dranovia.ws.conn.cardterminalservice.v1;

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
@XmlRootElement(name = "EjectCardResponse", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
public class EjectCardResponse {

    // Marked required, so the service code should set the status before the response is returned.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;

    public void setStatus(Status value) {
        this.status = value;
    }

}
