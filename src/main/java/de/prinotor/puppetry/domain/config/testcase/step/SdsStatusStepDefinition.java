/*
 * Binds the service directory status a step sets; it is null when the step element leaves it out.
 */
package de.prinotor.puppetry.domain.config.testcase.step;

import de.prinotor.puppetry.domain.config.sds.SDSStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Sets what the service directory offers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SdsStatusStepDefinition extends TestCaseStepDefinition {

    private SDSStatus sdsStatus;

    public SDSStatus getSdsStatus() {
        return sdsStatus;
    }
}
