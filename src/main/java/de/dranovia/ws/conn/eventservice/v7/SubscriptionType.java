/*
 * Describes one event subscription and appears in two places: inside a Subscribe request and as a
 * list entry of GetSubscriptionResponse. Unlike the root-element classes, it has a named schema
 * type. Every field has both a getter and a setter, so the same object can be read after
 * unmarshalling and changed before marshalling.
 */
package de.dranovia.ws.conn.eventservice.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubscriptionType", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", propOrder = {
    "subscriptionID",
    "terminationTime",
    "eventTo",
    "topic",
    "filter"
})
public class SubscriptionType {

    // SubscriptionID and TerminationTime are optional here, unlike in SubscribeResponse and
    // SubscriptionRenewal, so a Subscribe request may leave them out and both then read as null.
    @XmlElement(name = "SubscriptionID", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    protected String subscriptionID;
    @XmlElement(name = "TerminationTime", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar terminationTime;
    // Bound as anyURI but stored as a plain String. JAXB does no URI parsing when binding, so
    // format checks fall to the code that uses it.
    @XmlElement(name = "EventTo", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String eventTo;
    @XmlElement(name = "Topic", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected String topic;
    // Optional; null when the Filter element is absent.
    @XmlElement(name = "Filter", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    protected String filter;

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public void setSubscriptionID(String value) {
        this.subscriptionID = value;
    }

    public XMLGregorianCalendar getTerminationTime() {
        return terminationTime;
    }

    public void setTerminationTime(XMLGregorianCalendar value) {
        this.terminationTime = value;
    }

    public String getEventTo() {
        return eventTo;
    }

    public void setEventTo(String value) {
        this.eventTo = value;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String value) {
        this.topic = value;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }
}
