/*
 * Holds one client system's description for JSON exchange, with each private field bound to a JSON
 * key through Jackson's @JsonProperty. Instances start empty for Jackson and are filled by
 * setters, or are built complete through the six-argument constructor. Every field is boxed, so
 * any of them may be null.
 */
package de.prinotor.puppetry.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientSystemData {



    public ClientSystemData(){}

    /**
     * Three of the parameters are Booleans and all are positional. Swapping protectedClientSystem,
     * standard and hasWarnings at a call site still compiles but sets the wrong flags.
     */
    public ClientSystemData(String id,
                            String label,
                            Boolean protectedClientSystem,
                            Boolean standard,
                            String description,
                            Boolean hasWarnings){
        this.id=id;
        this.label=label;
        this.protectedClientSystem=protectedClientSystem;
        this.standard=standard;
        this.description=description;
        this.hasWarnings=hasWarnings;
    }

    @JsonProperty("id")
    private String id;

    @JsonProperty("label")
    private String label;

    /**
     * Bound to the key protected, a Java keyword, which is why the field name differs from the
     * key.
     */
    @JsonProperty("protected")
    private Boolean protectedClientSystem;

    @JsonProperty("standard")
    private Boolean standard;

    @JsonProperty("description")
    private String description;

    /**
     * Boxed like the other flags, so an unset value is null rather than false.
     */
    @JsonProperty("hasWarnings")
    private Boolean hasWarnings;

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

    public Boolean getStandard() {
        return standard;
    }

    public void setStandard(Boolean standard) {
        this.standard = standard;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getHasWarnings() {
        return hasWarnings;
    }

    public void setHasWarnings(Boolean hasWarnings) {
        this.hasWarnings = hasWarnings;
    }
}
