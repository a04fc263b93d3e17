/*
 * Binds the slot number and card id of an insert step and resolves the card to its configured
 * object.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.card.Card;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Inserts a card into a slot of the terminal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InsertCardStepDefinition extends TerminalStepDefinition {

    private int slot;
    private String cardId;

    @XmlTransient
    private Card card;

    @Override
    public void resolve(PuppetryConfig config) {
        super.resolve(config);
        // Runs after client and terminal are resolved; an id that getCardById cannot find makes
        // findCard throw IllegalArgumentException.
        card = findCard(config, cardId);
    }

    public int getSlot() {
        return slot;
    }

    @JsonIgnore
    public Card getCard() {
        return card;
    }
}
