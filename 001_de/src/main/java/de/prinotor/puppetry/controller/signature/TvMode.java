package de.prinotor.puppetry.controller.verification;

/**
 * Confirmation level handed to SignatureService.sign together with the requests.
 */
public enum ConfirmationLevel {

    NONE,
    CONFIRMED,
    UNCONFIRMED;
}
