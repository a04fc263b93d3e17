package de.prinotor.puppetry.controller;

/**
 * The identity of the connector's own security module card (gSMC-K).
 */
public class ConnectorIdentity {

    /**
     * In the simulator's ICCSN range (prefix 8027699111); the last number of the range, which
     * CardController.generateIccsn never gives to a configured card.
     */
    private static final String ICCSN = "80276991119999999999";

    public String getIccsn() {
        return ICCSN;
    }
}
