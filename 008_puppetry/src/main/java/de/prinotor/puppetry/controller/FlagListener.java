/*
 * Listener that receives the new value of a boolean flag when it changes.
 */
package de.prinotor.puppetry.controller;

public interface FlagListener {

    void onFlagChanged(boolean flag);

}
