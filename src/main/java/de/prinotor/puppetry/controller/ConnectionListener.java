package de.prinotor.puppetry.controller;

/**
 * Implemented by parties that react to the connection starting or stopping.
 */
public interface ConnectionListener {

    /**
     * Triggered when the connection has either been built or stopped.
     * @param isCreated {@code true} if the connection has been built and {@code false} if the connection has been stopped.
     */
    void onConnectionChanged(boolean isCreated);

}
