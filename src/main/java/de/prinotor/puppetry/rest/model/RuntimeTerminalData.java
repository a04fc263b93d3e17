/*
 * Describes a card terminal with its runtime state for JSON exchange: identifiers, name, two
 * flags, the plugged cards keyed by Integer, and whether it is connected. Jackson builds it
 * through the empty constructor and setters. Code can set all seven fields at once through the
 * full constructor.
 */
package de.prinotor.puppetry.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.prinotor.puppetry.domain.runtime.PluggedCard;

import java.util.Map;

public class RuntimeTerminalData {


    public RuntimeTerminalData(){}

    /**
     * The cards map is stored as the same reference that was passed in. Later changes the caller
     * makes to that map therefore show through getCards and the serialized output.
     */
    public RuntimeTerminalData(String id, String ctId, String name, Boolean protectedCard, Boolean hasWarnings, Map<Integer, PluggedCard> cards, Boolean connected) {
        this.id=id;
        this.ctId=ctId;
        this.name=name;
        this.protectedCard=protectedCard;
        this.hasWarnings=hasWarnings;
        this.cards=cards;
        this.connected = connected;
    }

    @JsonProperty("id")
    private String id;
    @JsonProperty("ctId")
    private String ctId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("protected")
    private Boolean protectedCard;
    @JsonProperty("hasWarnings")
    private Boolean hasWarnings;
    /**
     * Integer keys are written as JSON object keys in string form; for example, key 1 becomes "1".
     */
    @JsonProperty("cards")
    private Map<Integer, PluggedCard> cards;
    @JsonProperty("connected")
    private Boolean connected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtId() {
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

    public Boolean getProtectedCard() {
        return protectedCard;
    }

    public void setProtectedCard(Boolean protectedCard) {
        this.protectedCard = protectedCard;
    }

    public Boolean getHasWarnings() {
        return hasWarnings;
    }

    public void setHasWarnings(Boolean hasWarnings) {
        this.hasWarnings = hasWarnings;
    }

    public Map<Integer, PluggedCard> getCards() {
        return cards;
    }

    /**
     * Replaces the map reference as a whole; null is accepted, and with Jackson's default settings
     * it is written as a null cards value.
     */
    public void setCards(Map<Integer, PluggedCard> cards) {
        this.cards = cards;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }
}
