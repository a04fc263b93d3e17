/*
 * Response body for Subscribe. The service sets the status, the subscription id and the
 * termination time, and JAXB writes them in that order.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "subscriptionID",
    "terminationTime"
})
@XmlRootElement(name = "SubscribeResponse", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class SubscribeResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "SubscriptionID", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected String subscriptionID;
    // Held as an XMLGregorianCalendar and written as xs:dateTime, so any time zone set on the
    // value appears in the output. All three elements are required, so each setter has to be
    // called before the response is returned.
    @XmlElement(name = "TerminationTime", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar terminationTime;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setSubscriptionID(String value) {
        this.subscriptionID = value;
    }

    public void setTerminationTime(XMLGregorianCalendar value) {
        this.terminationTime = value;
    }
}
