package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.card.Card;

/**
 * Finds a configured card by its id.
 */
public interface CardResolver {

  /**
   * Returns null when no card has the id.
   */
  Card getCardById(String cardId);
}
