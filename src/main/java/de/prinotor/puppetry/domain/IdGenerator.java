package de.prinotor.puppetry.domain;

import java.util.UUID;

/**
 * Ids of persisted configuration objects (clients, terminals, client systems, cards, hooks).
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /**
     * A new random UUID in its string form, e.g. "3f2b6c1e-9a7d-4c55-8e0f-2d1b7a6c9e41".
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
