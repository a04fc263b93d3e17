/*
 * Pairs a display label with an Interception value; with no Jackson annotations here, JSON names
 * follow the accessor names label and value.
 */
package de.prinotor.puppetry.rest.model;

import de.prinotor.puppetry.domain.config.Interception;

public class InterceptionData {

    private String label;
    private Interception value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Interception getValue() {
        return value;
    }

    public void setValue(Interception value) {
        this.value = value;
    }
}
