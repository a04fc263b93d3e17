package de.prinotor.puppetry.rest.model;

import de.prinotor.puppetry.domain.config.hook.ConMethod;

/**
 * A method of a connector service as the hook dialog lists it: its operation name as label and the
 * constant as value.
 */
public class ConMethodData {

    private String label;
    private ConMethod value;

    public ConMethodData() {
    }

    public ConMethodData(String label, ConMethod value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ConMethod getValue() {
        return value;
    }

    public void setValue(ConMethod value) {
        this.value = value;
    }
}
