/*
 * Request body for RenewSubscriptions: the required context plus a list of SubscriptionID
 * elements, which is also declared required. JAXB fills both, and the service reads them through
 * the getters.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "subscriptionID"
})
@XmlRootElement(name = "RenewSubscriptions", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class RenewSubscriptions {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "SubscriptionID", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected List<String> subscriptionID;

    public ContextType getContext() {
        return context;
    }

    // Creates an empty list lazily and returns the live field, so a request without any
    // SubscriptionID yields an empty list rather than null, and every call returns the same
    // instance.
    public List<String> getSubscriptionID() {
        if (subscriptionID == null) {
            subscriptionID = new ArrayList<String>();
        }
        return this.subscriptionID;
    }
}
