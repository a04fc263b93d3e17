/*
 * Implemented by types that can supply the Card they relate to.
 */
package de.prinotor.puppetry.domain.resolver;

import de.prinotor.puppetry.domain.config.card.Card;

public interface CardAware {

    Card getCard();
}
