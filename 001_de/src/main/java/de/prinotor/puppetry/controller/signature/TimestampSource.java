package de.prinotor.puppetry.controller.verification;

/**
 * Kinds of timestamp; unlike the URI-backed enums here, these carry no label or URI.
 */
public enum TimestampType {

    SIGNATURE_EMBEDDED_TIMESTAMP,
    QUALIFIED_TIMESTAMP,
    SYSTEM_TIMESTAMP,
    USER_DEFINED_TIMESTAMP;
}
