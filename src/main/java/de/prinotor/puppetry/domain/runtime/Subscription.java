package de.prinotor.puppetry.domain.runtime;

import java.net.URI;
import java.util.Objects;
import java.util.Optional;

/**
 * An event subscription of a client system: where events go, for which context, topic and XPath
 * filter.
 */
public class Subscription {

    private final URI endpoint;
    private final SubscriptionInfo info;
    private final ContextFilter contextFilter;
    private final Optional<String> topicFilter;
    private final Optional<String> xPathFilter;

    public Subscription(URI endpoint, SubscriptionInfo info, ContextFilter contextFilter, Optional<String> topicFilter,
                        Optional<String> xPathFilter) {
        this.endpoint = endpoint;
        this.info = info;
        this.contextFilter = contextFilter;
        this.topicFilter = topicFilter;
        this.xPathFilter = xPathFilter;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public SubscriptionInfo getInfo() {
        return info;
    }

    public ContextFilter getContextFilter() {
        return contextFilter;
    }

    public Optional<String> getTopicFilter() {
        return topicFilter;
    }

    public Optional<String> getxPathFilter() {
        return xPathFilter;
    }

    /**
     * Two subscriptions are equal when endpoint, context, topic and XPath filter are; the info (id
     * and termination time) is not compared, so a repeated subscribe finds the existing one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subscription)) {
            return false;
        }
        Subscription other = (Subscription) o;
        return Objects.equals(endpoint, other.endpoint)
                && Objects.equals(contextFilter, other.contextFilter)
                && Objects.equals(topicFilter, other.topicFilter)
                && Objects.equals(xPathFilter, other.xPathFilter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(endpoint, contextFilter, topicFilter, xPathFilter);
    }
}
