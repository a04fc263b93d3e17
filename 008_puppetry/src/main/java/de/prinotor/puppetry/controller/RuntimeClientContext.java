/*
 * Holds, per thread, the list of runtime clients for the current call. A thread sees only its own
 * list, and sees null before the list is set or after clearClients.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.runtime.RuntimeClient;

import java.util.List;

public class RuntimeClientContext {

    public static final ThreadLocal<List<RuntimeClient>> clients = new ThreadLocal<>();

    public static void setClients(List<RuntimeClient> c) {
        clients.set(c);
    }

    public static void clearClients() {
        // remove, rather than set(null), drops the entry, so a reused thread starts empty.
        clients.remove();
    }

    public static List<RuntimeClient> getClients() {
        return clients.get();
    }

}
