/*
 * Request body for Subscribe, pairing the required context with a required SubscriptionType. JAXB
 * fills both, and the service reads them through the getters.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "subscription"
})
@XmlRootElement(name = "Subscribe", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class Subscribe {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "Subscription", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected SubscriptionType subscription;

    public ContextType getContext() {
        return context;
    }

    // The SubscriptionType carries EventTo, Topic and an optional Filter. This getter returns null
    // if the Subscription element was missing from the message.
    public SubscriptionType getSubscription() {
        return subscription;
    }
}
