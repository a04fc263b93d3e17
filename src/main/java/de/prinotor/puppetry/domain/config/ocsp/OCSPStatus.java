package de.prinotor.puppetry.domain.config.ocsp;

/**
 * The OCSP answer configured for a certificate; NOT_AVAILABLE means no answer is given at all.
 */
public enum OCSPStatus {
  GOOD, REVOKED, UNKNOWN, NOT_AVAILABLE
}
