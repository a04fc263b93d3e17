/*
 * Response body for GetSubscription: a required status and a required Subscriptions wrapper, which
 * in turn holds zero or more SubscriptionType entries. The service builds the wrapper, adds
 * entries to the live list that getSubscription returns, and then passes it to setSubscriptions.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "subscriptions"
})
@XmlRootElement(name = "GetSubscriptionResponse", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class GetSubscriptionResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "Subscriptions", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected GetSubscriptionResponse.Subscriptions subscriptions;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setSubscriptions(GetSubscriptionResponse.Subscriptions value) {
        this.subscriptions = value;
    }

    // Maps the anonymous Subscriptions wrapper element; its list is created lazily.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "subscription"
    })
    public static class Subscriptions {

        @XmlElement(name = "Subscription", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
        protected List<SubscriptionType> subscription;

        // Returns the field itself and creates an empty ArrayList on first call, so entries are
        // added by changing the returned list. There is no setter. An empty list still marshals as
        // a Subscriptions element with no children.
        public List<SubscriptionType> getSubscription() {
            if (subscription == null) {
                subscription = new ArrayList<SubscriptionType>();
            }
            return this.subscription;
        }
    }
}
