package de.prinotor.puppetry.controller;

/**
 * Takes the card out of a terminal slot; the card controller uses it to free the slots of a card
 * that is removed with its references.
 */
@FunctionalInterface
public interface CardCoupler {

  void couple(String clientId, String terminalId, int slot);
}
