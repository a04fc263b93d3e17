package de.prinotor.puppetry.controller.signature;

/**
 * Viewer mode of SignDocument (TvMode); a missing mode is NONE.
 */
public enum TvMode {

    NONE,
    CONFIRMED,
    UNCONFIRMED;
}
