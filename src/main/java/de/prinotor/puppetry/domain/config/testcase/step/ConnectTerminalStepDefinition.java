/*
 * Binds one flag, which is false and so disconnects when the element is missing; client and
 * terminal come from the parent's resolve.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Connects (state true) or disconnects the terminal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectTerminalStepDefinition extends TerminalStepDefinition {

    private boolean state;

    public boolean isState() {
        return state;
    }
}
