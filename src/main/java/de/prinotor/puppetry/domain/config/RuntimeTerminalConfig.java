/*
 * Records, for one terminal referenced by idRef, whether it is connected and which card id sits in
 * each slot. The slot map is converted by CardBySlotAdapter when read or written as XML.
 */
package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.util.jaxb.CardBySlotAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeTerminalConfig {

  private String idRef;
  /**
   * A new entry counts as connected until setConnected(false) is called or the XML says otherwise.
   */
  private boolean isConnected = true;

  /**
   * Maps a slot number to a card id only, not to the Card object, so the card must be found again
   * by id elsewhere.
   */
  @XmlElement(name = "slots")
  @XmlJavaTypeAdapter(CardBySlotAdapter.class)
  private final Map<Integer, String> cardBySlot = new HashMap<>();

  public String getIdRef() {
    return idRef;
  }

  public void setIdRef(String idRef) {
    this.idRef = idRef;
  }

  public boolean isConnected() {
    return isConnected;
  }

  public void setConnected(boolean isConnected) {
    this.isConnected = isConnected;
  }

  public Map<Integer, String> getCardBySlot() {
    return cardBySlot;
  }

  /**
   * Stores card.getId() in the slot even if the slot is already taken. The return value is true
   * only if the slot was empty. For example, adding to slot 1 when it holds "x" replaces "x" and
   * returns false. card must not be null.
   */
  public boolean addCard(int slot, Card card) {
    return cardBySlot.put(slot, card.getId()) == null;
  }

  /**
   * Returns true only if the slot held a card.
   */
  public boolean removeCard(int slot) {
    return cardBySlot.remove(slot) != null;
  }
}
