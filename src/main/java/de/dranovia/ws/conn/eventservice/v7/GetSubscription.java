/*
 * Request body for GetSubscription. It carries the required context, an optional subscription id
 * and the optional mandant-wide attribute. JAXB fills the fields, and the service reads them
 * through the getters.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "subscriptionID"
})
@XmlRootElement(name = "GetSubscription", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class GetSubscription {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // Optional, so getSubscriptionID returns null when the element is missing, and the caller must
    // treat that case apart from a given id.
    @XmlElement(name = "SubscriptionID", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    protected String subscriptionID;
    @XmlAttribute(name = "mandant-wide")
    protected Boolean mandantWide;

    public ContextType getContext() {
        return context;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    // An absent attribute gives false.
    public boolean isMandantWide() {
        if (mandantWide == null) {
            return false;
        } else {
            return mandantWide;
        }
    }
}
