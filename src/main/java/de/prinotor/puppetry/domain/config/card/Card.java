/*
 * Common read view of a card configuration: id, type, holder, ICCSN, PIN status list, insured id,
 * certificate expiry, version, key pair, certificate store and admission; EHC, SMCB and SMCKT
 * declare it.
 */
package de.prinotor.puppetry.domain.config.card;

import java.security.KeyPair;
import java.util.Date;
import java.util.List;

/**
 * Gemeinsame Eigenschaften für Karten.
 */
public interface Card {

  String getId();

  CardType getCardType();

  String getCardHolderName();

  String getLabel();

  String getIccsn();

  List<InitialPinStatus> getInitialPinStatusList();

  String getInsuredId();

  Date getCertExpirationDate();

  CardVersion getCardVersion();

  String getDescription();

  KeyPair getSubjectKeyPair();

  CardCertificateStore getCertStore();

  Admission getAdmission();

}
