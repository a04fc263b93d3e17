package de.prinotor.puppetry.domain.config.testcase.step;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The tester uploads evidence of the system under test (screenshots, logs); the files go into the
 * report of the test case.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UploadDataStepDefinition extends TestCaseStepDefinition {
}
