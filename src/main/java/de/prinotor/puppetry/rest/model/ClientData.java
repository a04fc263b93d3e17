/*
 * Carries one client's fields for JSON exchange. Jackson's @JsonProperty binds each private field
 * to a fixed JSON key. An instance is either built empty and filled through setters, which suits
 * Jackson's no-argument creation, or filled in one step through the eight-argument constructor.
 * Every field is boxed and may stay null, but terminal is read back as a primitive int.
 */
package de.prinotor.puppetry.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientData {


    public ClientData(){

    }

    /**
     * Parameters are positional. The value passed as principalID lands in principalId, and the int
     * terminal is boxed into the Integer field, so an object built here never has a null terminal.
     */
    public ClientData(String id,
                      String label,
                      Boolean protectedClientSystem,
                      Boolean hasWarnings,
                      String principalID,
                      String clientSystemId,
                      String workplaceId,
                      int terminal){
        this.id=id;
        this.label=label;
        this.protectedClientSystem=protectedClientSystem;
        this.hasWarnings=hasWarnings;
        this.principalId=principalID;
        this.clientSystemId=clientSystemId;
        this.workplaceId=workplaceId;
        this.terminal=terminal;
    }



    @JsonProperty("id")
    private String id;

    @JsonProperty("label")
    private String label;

    /**
     * The JSON key is protected, which is a Java keyword and cannot be a field name, so the field
     * has a longer name and this annotation restores the key.
     */
    @JsonProperty("protected")
    private Boolean protectedClientSystem;

    @JsonProperty("hasWarnings")
    private Boolean hasWarnings;

    @JsonProperty("principalId")
    private String principalId;

    @JsonProperty("clientSystemId")
    private String clientSystemId;

    @JsonProperty("workplaceId")
    private String workplaceId;

    /**
     * Kept boxed so that a missing value can be null, while getTerminal reports both null and a
     * stored 0 as 0.
     */
    @JsonProperty("terminal")
    private Integer terminal;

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

    public Boolean getProtectedClientSystem() {
        return protectedClientSystem;
    }

    public void setProtectedClientSystem(Boolean protectedClientSystem) {
        this.protectedClientSystem = protectedClientSystem;
    }

    public Boolean getHasWarnings() {
        return hasWarnings;
    }

    public void setHasWarnings(Boolean hasWarnings) {
        this.hasWarnings = hasWarnings;
    }

    public String getPrincipalId() {
        return principalId;
    }

    public void setPrincipalId(String principalId) {
        this.principalId = principalId;
    }

    public String getClientSystemId() {
        return clientSystemId;
    }

    public void setClientSystemId(String clientSystemId) {
        this.clientSystemId = clientSystemId;
    }

    public String getWorkplaceId() {
        return workplaceId;
    }

    public void setWorkplaceId(String workplaceId) {
        this.workplaceId = workplaceId;
    }

    /**
     * Unboxes to int, returning 0 while terminal is still null.
     */
    public int getTerminal() {
        return terminal == null ? 0 : terminal;
    }

    /**
     * Takes a primitive, so after any call here the field is no longer null; for example,
     * setTerminal(2) followed by getTerminal() yields 2.
     */
    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }
}
