package de.prinotor.puppetry.controller;

/**
 * Watches the cards in the terminals while the connector runs: it polls them and listens for card
 * events. The services manager stops both before the controller is replaced and starts them
 * again with the new controller. What is polled and listened to comes with the parts that insert
 * and eject cards.
 */
public class CardMonitor {

    private volatile boolean polling;
    private volatile boolean listening;

    public void startPolling() {
        polling = true;
    }

    public void stopPolling() {
        polling = false;
    }

    public void startListening() {
        listening = true;
    }

    public void stopListening() {
        listening = false;
    }
}
