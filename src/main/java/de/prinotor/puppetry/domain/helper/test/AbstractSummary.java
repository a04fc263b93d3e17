package de.prinotor.puppetry.domain.helper.test;

import de.prinotor.puppetry.domain.PuppetryInfo;

import java.util.Date;

/**
 * Common fields for summaries. The timestamp is fixed when the summary is constructed.
 */
public abstract class AbstractSummary {

    private final Date now = new Date();
    private final PuppetryInfo systemInfo;
    private final String testSetVersion;
    private final String specVersion;

    /**
     * The versions are those of the test-case set: its content version and the specification it is
     * based on.
     */
    public AbstractSummary(PuppetryInfo systemInfo, String testSetVersion, String specVersion) {
        this.systemInfo = systemInfo;
        this.testSetVersion = testSetVersion;
        this.specVersion = specVersion;
    }

    /**
     * Always returns the same mutable Date instance.
     */
    public Date getNow() {
        return now;
    }

    public PuppetryInfo getSystemInfo() {
        return systemInfo;
    }

    public String getTestSetVersion() {
        return testSetVersion;
    }

    public String getSpecVersion() {
        return specVersion;
    }
}
