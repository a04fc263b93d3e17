/*
 * Describes a client together with its runtime state for JSON exchange: the same configured fields
 * as ClientData, plus serviceHook and active. There is no explicit constructor, so instances come
 * from the implicit no-argument one and are filled by setters. Every field, terminal included,
 * stays null until it is set.
 */
package de.prinotor.puppetry.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RuntimeClientData {


    @JsonProperty("id")
    private String id;

    @JsonProperty("label")
    private String label;

    /**
     * Bound to the key protected, which Java cannot use as a field name.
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
     * Exposed as Integer in both directions, so null passes through unchanged. Unboxing the
     * getter's result into an int throws NullPointerException when no terminal was set.
     */
    @JsonProperty("terminal")
    private Integer terminal;

    /**
     * A single Integer under the key serviceHook, not a list.
     */
    @JsonProperty("serviceHook")
    private Integer serviceHook;

    /**
     * Boxed, so an unset flag is null rather than false.
     */
    @JsonProperty("active")
    private Boolean active;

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
     * Unlike ClientData.getTerminal, this returns the boxed value with no substitution for null.
     */
    public Integer getTerminal() {
        return terminal;
    }

    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    public Integer getServiceHook() {
        return serviceHook;
    }

    public void setServiceHook(Integer serviceHook) {
        this.serviceHook = serviceHook;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
