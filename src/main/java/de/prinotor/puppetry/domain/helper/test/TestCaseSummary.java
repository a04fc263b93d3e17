/*
 * Carries one test case's report data as an immutable bundle: every field is final and is set once
 * in the constructor, with no setters.
 */
package de.prinotor.puppetry.domain.helper.test;

import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.runtime.testcase.TestCase;

/**
 * Pairs a runtime test case with its metadata on top of the common summary fields.
 */
public class TestCaseSummary extends AbstractSummary {

    private final TestCase testCase;
    private final MetaData metaData;

    public TestCaseSummary(PuppetryInfo systemInfo, String testSetVersion, String specVersion, TestCase testCase,
            MetaData metaData) {
        // The superclass records the creation time here, so the summary's timestamp marks when
        // this object was built, not when the test ran.
        super(systemInfo, testSetVersion, specVersion);
        this.testCase = testCase;
        this.metaData = metaData;
    }

    public TestCase getTestCase() {
        return testCase;
    }

    public MetaData getMetaData() {
        return metaData;
    }
}
