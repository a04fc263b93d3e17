/*
 * Names the card to eject by id and resolves it, along with client and terminal, against the
 * configuration.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.card.Card;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Ejects the card from the terminal, whatever slot it is in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EjectCardStepDefinition extends TerminalStepDefinition {

    private String cardId;

    @XmlTransient
    private Card card;

    @Override
    public void resolve(PuppetryConfig config) {
        // Resolves client and terminal first; without this call both would stay null for the
        // executed step.
        super.resolve(config);
        card = findCard(config, cardId);
    }

    @JsonIgnore
    public Card getCard() {
        return card;
    }
}
