package de.prinotor.puppetry.domain.runtime;

import java.util.Objects;
import java.util.Optional;

/**
 * The call context a subscription was made in. The principal is always given; client system and
 * workplace may be left open.
 */
public class ContextFilter {

    private final String principalId;
    private final Optional<String> clientSystemId;
    private final Optional<String> workplaceId;

    public ContextFilter(String principalId, Optional<String> clientSystemId, Optional<String> workplaceId) {
        this.principalId = principalId;
        this.clientSystemId = clientSystemId;
        this.workplaceId = workplaceId;
    }

    public String getPrincipalId() {
        return principalId;
    }

    public Optional<String> getClientSystemId() {
        return clientSystemId;
    }

    public Optional<String> getWorkplaceId() {
        return workplaceId;
    }

    /**
     * Two filters are equal when all three ids are; subscriptions are compared with it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContextFilter)) {
            return false;
        }
        ContextFilter other = (ContextFilter) o;
        return Objects.equals(principalId, other.principalId)
                && Objects.equals(clientSystemId, other.clientSystemId)
                && Objects.equals(workplaceId, other.workplaceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(principalId, clientSystemId, workplaceId);
    }
}
