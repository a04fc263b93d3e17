package de.prinotor.puppetry.rest.model;

import de.prinotor.puppetry.domain.config.hook.ConService;

/**
 * A connector service as the hook dialog lists it: its name as label and the constant as value.
 */
public class ConServiceData {

    private String label;
    private ConService value;

    public ConServiceData() {
    }

    public ConServiceData(String label, ConService value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ConService getValue() {
        return value;
    }

    public void setValue(ConService value) {
        this.value = value;
    }
}
