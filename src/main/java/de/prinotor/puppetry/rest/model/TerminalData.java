/*
 * Describes a configured card terminal for JSON exchange, with each field bound to a JSON key
 * through @JsonProperty. It has the same first five fields as RuntimeTerminalData but no cards and
 * no connected flag. Like that class, it is built empty for Jackson or complete through the
 * constructor.
 */
package de.prinotor.puppetry.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TerminalData {



    public TerminalData(){}

    /**
     * Both trailing Booleans are positional, so protectedCard must be passed before hasWarnings.
     */
    public TerminalData(String id,
                        String ctId,
                        String name,
                        Boolean protectedCard,
                        Boolean hasWarnings){
        this.id=id;
        this.ctId=ctId;
        this.name=name;
        this.protectedCard=protectedCard;
        this.hasWarnings=hasWarnings;
    }
    @JsonProperty("id")
    private String id;

    @JsonProperty("ctId")
    private String ctId;

    @JsonProperty("name")
    private String name;

    /**
     * Written under the keyword protected, hence the different field name.
     */
    @JsonProperty("protected")
    private Boolean protectedCard;

    @JsonProperty("hasWarnings")
    private Boolean hasWarnings;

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
}
