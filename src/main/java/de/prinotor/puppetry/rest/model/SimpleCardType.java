/*
 * Names the two card kinds, EHC and SMCB, as plain constants.
 */
package de.prinotor.puppetry.rest.model;

public enum SimpleCardType {

    EHC,
    SMCB;

}
