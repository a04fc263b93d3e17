/*
 * Binds one flag from the step element, which is false when the element is missing, so offline is
 * the default.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Takes the connector online or offline.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OnlineStatusStepDefinition extends TestCaseStepDefinition {

    private boolean online;

    public boolean isOnline() {
        return online;
    }
}
