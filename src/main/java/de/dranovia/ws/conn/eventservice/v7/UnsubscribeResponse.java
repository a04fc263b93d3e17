/*
 * Response body for Unsubscribe carrying only the required status, which is set through setStatus
 * and marshalled by JAXB from the field.
 */
package de.dranovia.ws.conn.eventservice.v7;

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
@XmlRootElement(name = "UnsubscribeResponse", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class UnsubscribeResponse {

    // If setStatus is never called, the field stays null.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;

    public void setStatus(Status value) {
        this.status = value;
    }
}
