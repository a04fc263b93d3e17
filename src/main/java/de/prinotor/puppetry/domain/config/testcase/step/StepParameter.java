/*
 * Binds one name-value pair, with the name from a required attribute and the value from the
 * element's text. FireEventStepDefinition and ValidatorDefinition turn lists of these into maps
 * keyed by name.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A named value of a step, e.g. {@code <param name="METHOD">ReadVSD</param>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StepParameter {

    @XmlAttribute(required = true)
    private String name;
    @XmlValue
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
