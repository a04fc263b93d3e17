package de.prinotor.puppetry.domain.runtime;

import java.util.Date;

/**
 * Id and termination time of an event subscription, as the EventService reports them.
 */
public class SubscriptionInfo {

    private final String subscriptionID;
    private final Date terminationTime;

    public SubscriptionInfo(String subscriptionID, Date terminationTime) {
        this.subscriptionID = subscriptionID;
        this.terminationTime = terminationTime;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public Date getTerminationTime() {
        return terminationTime;
    }
}
