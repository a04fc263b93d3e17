package de.prinotor.puppetry.controller;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs the timed jobs of a controller on one background thread between start and stop. The
 * services manager stops it before the controller is replaced and starts it again with the new
 * controller. Which jobs run is up to the parts that own them.
 */
public class Scheduler {

    private ScheduledExecutorService executor;

    /**
     * Starting a running scheduler changes nothing.
     */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "Puppetry scheduler");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /**
     * Cancels the pending jobs; stopping a stopped scheduler changes nothing.
     */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
