/*
 * Carries one SMC-B or HBA row of the card list to the client as JSON, with the same base fields
 * as EhcOverview plus KIM data and a POP3 flag. The annotated fields fix the JSON names
 * independently of the Java names. It is a plain mutable bean: the caller fills it through the
 * setters and Jackson reads it, with no checks on the values.
 */
package de.prinotor.puppetry.rest.model;

import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.kim.KimData;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson view of an SMC-B or HBA in the card list: its ids and texts, whether it is protected,
 * whether it has validation warnings, its application and card type; for KIM also the KIM data
 * and whether its POP3 account is enabled.
 */
public class SmcbOverview {

    @JsonProperty("id")
    private String id;

    @JsonProperty("label")
    private String label;

    @JsonProperty("description")
    private String description;

    /**
     * Serialized as "protected", a Java keyword that can't name the field; false by default.
     */
    @JsonProperty("protected")
    private boolean protectedCard;

    @JsonProperty("hasWarnings")
    private boolean hasWarnings;

    @JsonProperty("application")
    private Application application;

    @JsonProperty("cardType")
    private SimpleCardType cardType;

    /**
     * No default; a row whose caller never sets KIM data keeps null here.
     */
    @JsonProperty("kimData")
    private KimData kimData;

    /**
     * The JSON name keeps the upper-case "POP3"; the default false means no enabled account.
     */
    @JsonProperty("hasPOP3Account")
    private boolean hasPOP3Account;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isProtectedCard() {
        return protectedCard;
    }

    public void setProtectedCard(boolean protectedCard) {
        this.protectedCard = protectedCard;
    }

    public boolean isHasWarnings() {
        return hasWarnings;
    }

    public void setHasWarnings(boolean hasWarnings) {
        this.hasWarnings = hasWarnings;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public SimpleCardType getCardType() {
        return cardType;
    }

    public void setCardType(SimpleCardType cardType) {
        this.cardType = cardType;
    }

    public KimData getKimData() {
        return kimData;
    }

    public void setKimData(KimData kimData) {
        this.kimData = kimData;
    }

    public boolean isHasPOP3Account() {
        return hasPOP3Account;
    }

    public void setHasPOP3Account(boolean hasPOP3Account) {
        this.hasPOP3Account = hasPOP3Account;
    }
}
