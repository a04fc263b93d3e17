package de.prinotor.puppetry.domain.config.testcase.step;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Suppresses the events to the client systems, or lets them through again.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuppressEventsStepDefinition extends TestCaseStepDefinition {

    private boolean suppressEvents;

    public boolean isSuppressEvents() {
        return suppressEvents;
    }
}
