/*
 * Plain list of four timestamp sources, with no fields or logic.
 */
package de.prinotor.puppetry.controller.signature;

public enum TimestampSource {

    SIGNATURE_EMBEDDED_TIMESTAMP,
    QUALIFIED_TIMESTAMP,
    SYSTEM_TIMESTAMP,
    USER_DEFINED_TIMESTAMP;
}
