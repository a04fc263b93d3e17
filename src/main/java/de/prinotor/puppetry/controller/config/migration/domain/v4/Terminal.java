/*
 * Holds a card terminal in the v4 configuration format, mapped to XML with JAXB. It carries an id
 * attribute, naming and network fields, a slot count, state flags, an SMCKT, and a map from slot
 * number to card id that CardBySlotAdapter converts under the slots element. Cards are linked only
 * by their id, never as Card objects. The factory methods give a new or an existing instance a
 * fresh id from IdGenerator.
 */
package de.prinotor.puppetry.controller.config.migration.domain.v4;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.SMCKT;
import de.prinotor.puppetry.domain.config.util.jaxb.CardBySlotAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class Terminal {
    @XmlAttribute(name = "id", required = true)
    protected String id;
    private String ctId;
    private String name;
    private String macAddress;
    private String ipv4Address;
    private String ipv6Address;
    private int numberOfSlots;
    private boolean isPhysical;
    private boolean isConnected;
    private boolean isLocal;
    /**
     * Defaults to false, unlike the Client flag of the same name, which starts true.
     */
    private boolean isProtected;
    private SMCKT smcKT;
    /**
     * Keyed by slot number, with the card's id as value. The map is final and created empty, so
     * addCard, removeCard and the live map from getCards all work on the same instance.
     */
    @XmlElement(name = "slots")
    @XmlJavaTypeAdapter(CardBySlotAdapter.class)
    private final Map<Integer, String> cardBySlot = new HashMap<>();

    public static Terminal createPersistentTerminal() {
        return new Terminal(IdGenerator.generateId());
    }

    /**
     * Replaces the passed terminal's id in place and returns the same object.
     */
    public static Terminal createPersistentTerminal(Terminal terminal) {
        terminal.id = IdGenerator.generateId();
        return terminal;
    }

    public Terminal() {}

    private Terminal(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    // Falls back to the name when no ctId has been set
    public String getCtId() {
        // The fallback is written into the field. After the first read with a null ctId, later
        // setName calls no longer change ctId unless setCtId is used. A null name leaves ctId
        // null, so the fallback is tried again on the next read.
        if (ctId == null) {
            ctId = name;
        }
        return ctId;
    }

    public void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }

    public void setIpv4Address(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public void setIpv6Address(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }

    public int getNumberOfSlots() {
        return numberOfSlots;
    }

    public void setNumberOfSlots(int numberOfSlots) {
        this.numberOfSlots = numberOfSlots;
    }

    public boolean isPhysical() {
        return isPhysical;
    }

    public void setPhysical(boolean isPhysical) {
        this.isPhysical = isPhysical;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public Map<Integer, String> getCards() {
        return cardBySlot;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    public SMCKT getSmcKT() {
        return smcKT;
    }

    public void setSmcKT(SMCKT smcKT) {
        this.smcKT = smcKT;
    }

    public boolean addCard(int slot, Card card) {
        // The card must be non-null because only its id is stored. put returns the slot's previous
        // card id, so the result is true when the slot was empty and false when an existing card
        // was replaced; the replacement happens in both cases.
        return cardBySlot.put(slot, card.getId()) == null;
    }

    public boolean removeCard(int slot) {
        // Returns true only when the slot held a card id. For example, removeCard(2) after
        // addCard(2, card) returns true, and a second call returns false.
        return cardBySlot.remove(Integer.valueOf(slot)) != null;
    }
}
