/*
 * Binds one flag read from the step element; a missing element leaves it false.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Switches the connector on or off.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OnStatusStepDefinition extends TestCaseStepDefinition {

    private boolean on;

    public boolean isOn() {
        return on;
    }
}
