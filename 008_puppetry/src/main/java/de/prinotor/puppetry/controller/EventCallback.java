/*
 * Callback without arguments, invoked to signal that an event occurred.
 */
package de.prinotor.puppetry.controller;

public interface EventCallback {

    void onEvent();

}
