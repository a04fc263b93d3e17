/*
 * Converts between a map from slot number to card id and a Slots wrapper holding one Slot per
 * entry, which JAXB can write as an attribute plus text.
 */
package de.prinotor.puppetry.domain.config.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the cards of a terminal's slots, keyed by slot number, as a list of slot elements, e.g.
 * {@code <slot number="1">card-id</slot>}; JAXB cannot bind an Integer-keyed map directly.
 */
public class CardBySlotAdapter extends XmlAdapter<CardBySlotAdapter.Slots, Map<Integer, String>> {

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Slots {
    @XmlElement(name = "slot")
    private final List<Slot> slots = new ArrayList<>();
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Slot {
    @XmlAttribute(name = "number", required = true)
    private int number;
    @XmlValue
    private String cardId;
  }

  @Override
  public Map<Integer, String> unmarshal(Slots slots) {
    Map<Integer, String> cardBySlot = new HashMap<>();
    // A missing element gives an empty map, never null.
    if (slots != null) {
      for (Slot slot : slots.slots) {
        // A repeated slot number keeps the last card: slots 1 to A and then 1 to B give {1=B}.
        cardBySlot.put(slot.number, slot.cardId);
      }
    }
    return cardBySlot;
  }

  @Override
  public Slots marshal(Map<Integer, String> cardBySlot) {
    if (cardBySlot == null) {
      // JAXB writes no element for a null adapted value.
      return null;
    }
    Slots slots = new Slots();
    // Slot elements follow the map's iteration order, which for a HashMap need not be ascending
    // slot number.
    for (Map.Entry<Integer, String> entry : cardBySlot.entrySet()) {
      Slot slot = new Slot();
      slot.number = entry.getKey();
      slot.cardId = entry.getValue();
      slots.slots.add(slot);
    }
    return slots;
  }
}
