/*
 * Holds a per-thread client list. Setting it affects only the calling thread, reading it returns
 * null until it is set or after it is cleared, and clearing it keeps a reused thread from seeing
 * an old list.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.runtime.RuntimeClient;

import java.util.List;

/**
 * Contains the currently active clients of the current thread.
 */
public class RuntimeClientContext {

    public static final ThreadLocal<List<RuntimeClient>> currentClients = new ThreadLocal<>();

    public static void setCurrentClients(List<RuntimeClient> activeClients) {
        currentClients.set(activeClients);
    }

    public static void clearCurrentClients() {
        currentClients.remove();
    }

    public static List<RuntimeClient> getCurrentClients() {
        return currentClients.get();
    }
}
