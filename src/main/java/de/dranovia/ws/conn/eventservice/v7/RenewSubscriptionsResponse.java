/*
 * Response body for RenewSubscriptions: a required status and a required SubscribeRenewals wrapper
 * holding a list of SubscriptionRenewal entries, each pairing an id with a termination time. The
 * service builds the wrapper, fills its list through getSubscriptionRenewal, and passes it to
 * setSubscribeRenewals before returning.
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
    "subscribeRenewals"
})
@XmlRootElement(name = "RenewSubscriptionsResponse", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class RenewSubscriptionsResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "SubscribeRenewals", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected RenewSubscriptionsResponse.SubscribeRenewals subscribeRenewals;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setSubscribeRenewals(RenewSubscriptionsResponse.SubscribeRenewals value) {
        this.subscribeRenewals = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "subscriptionRenewal"
    })
    public static class SubscribeRenewals {

        // Declared required, but the Java list can be empty; an empty list writes a
        // SubscribeRenewals element with no children.
        @XmlElement(name = "SubscriptionRenewal", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
        protected List<SubscriptionRenewal> subscriptionRenewal;

        // Creates the list on first access and returns the same mutable instance afterwards.
        // Adding to it is the only way to fill the wrapper, since there is no setter.
        public List<SubscriptionRenewal> getSubscriptionRenewal() {
            if (subscriptionRenewal == null) {
                subscriptionRenewal = new ArrayList<SubscriptionRenewal>();
            }
            return this.subscriptionRenewal;
        }
    }
}
