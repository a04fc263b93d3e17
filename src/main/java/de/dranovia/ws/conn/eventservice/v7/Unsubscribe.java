/*
 * Request body for Unsubscribe, with the required context and two optional elements,
 * SubscriptionID and EventTo. Either, both or neither may be present, so the service must handle
 * null from each getter.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "subscriptionID",
    "eventTo"
})
@XmlRootElement(name = "Unsubscribe", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class Unsubscribe {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "SubscriptionID", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    protected String subscriptionID;
    // anyURI in the schema, but kept as an unchecked String.
    @XmlElement(name = "EventTo", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    @XmlSchemaType(name = "anyURI")
    protected String eventTo;

    public ContextType getContext() {
        return context;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public String getEventTo() {
        return eventTo;
    }
}
