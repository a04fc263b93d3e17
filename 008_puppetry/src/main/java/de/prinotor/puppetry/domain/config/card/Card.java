package de.prinotor.puppetry.domain.config.card;

import java.security.KeyPair;
import java.util.Date;

/**
 * Gemeinsame Eigenschaften für Karten.
 */
public interface Card {

  String getId();

  CardType getCardType();

  /**
   * Display name. EHC builds it from patient names, while SMCKT uses the ICCSN.
   */
  String getCardHolderName();

  String getLabel();

  String getIccsn();

  PINStatus getInitialPinStatus();

  String getInsuredId();

  Date getCertExpirationDate();

  CardVersion getCardVersion();

  String getDescription();

  KeyPair getSubjectKeyPair();

  CardCertificateStore getCertStore();

}
