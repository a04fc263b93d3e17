/*
 * One entry of the RenewSubscriptionsResponse list, pairing a subscription id with its termination
 * time. It also declares its own root element, so JAXB can marshal it standalone.
 */
package de.dranovia.ws.conn.eventservice.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "subscriptionID",
    "terminationTime"
})
@XmlRootElement(name = "SubscriptionRenewal", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class SubscriptionRenewal {

    // Both fields are required but can only be set, so the service must call both setters for each
    // entry it adds to the list.
    @XmlElement(name = "SubscriptionID", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected String subscriptionID;
    @XmlElement(name = "TerminationTime", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar terminationTime;

    public void setSubscriptionID(String value) {
        this.subscriptionID = value;
    }

    public void setTerminationTime(XMLGregorianCalendar value) {
        this.terminationTime = value;
    }
}
