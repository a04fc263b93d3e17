/*
 * Describes one card terminal in a test case state: which card id sits in which slot, and whether
 * the terminal is connected. It is bound to XML, with an adapter converting the slot map. Each
 * slot holds at most one card.
 */
package de.prinotor.puppetry.domain.config.testcase;

import de.prinotor.puppetry.domain.config.util.jaxb.CardBySlotAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class TerminalState {

    @XmlAttribute(name = "id")
    private String terminalId;

    @XmlElement(name = "slots")
    @XmlJavaTypeAdapter(CardBySlotAdapter.class)
    private final Map<Integer, String> cardBySlotId = new HashMap<>();

    // OPTIONAL Missing or true
    @XmlElement
    private Boolean connected = true;

    private TerminalState() {

    }

    public TerminalState(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void addCard(Integer slotId, String cardId) {
        // A card added to an occupied slot replaces the card already there.
        cardBySlotId.put(slotId, cardId);
    }

    public String getCardBySlotId(Integer slotId) {
        // Null for an empty slot.
        return cardBySlotId.get(slotId);
    }

    public Map<Integer, String> getCardsBySlot() {
        return Collections.unmodifiableMap(cardBySlotId);
    }

    public List<Integer> getSlots() {
        // Returns a new list, so changes to it do not reach the map; its order follows the HashMap
        // and is not sorted by slot number.
        List<Integer> cardslots = new ArrayList<>();
        cardslots.addAll(cardBySlotId.keySet());
        return cardslots;
    }

    public List<String> getCards() {
        List<String> cards = new ArrayList<>();
        // Like getSlots, this is a detached list in unspecified order, and it holds a card id
        // twice if that card sits in two slots.
        cards.addAll(cardBySlotId.values());
        return cards;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
