package de.prinotor.puppetry.domain.config.card.nfd;

/**
 * Result of the signature check of the emergency data set that the NFDM services report. Any
 * result but VALID comes with a warning.
 */
public enum VerificationResult {
  VALID,
  INVALID,
  INCONCLUSIVE
}
