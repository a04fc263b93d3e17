/*
 * Collects test case definitions with their metadata for a report, kept in insertion order. Each
 * added entry counts toward exactly one outcome counter.
 */
package de.prinotor.puppetry.domain.helper.test;

import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TestCasesSummary extends AbstractSummary {

    private final Map<TestCaseDefinition, MetaData> testCases = new LinkedHashMap<>();

    private int successful = 0;
    private int error = 0;
    private int unsupported = 0;
    private int untested = 0;

    public TestCasesSummary(PuppetryInfo systemInfo, String testSetVersion, String specVersion) {
        super(systemInfo, testSetVersion, specVersion);
    }

    public void add(TestCaseDefinition testCase, MetaData metaData) {
        // Counters grow on each call, so adding a key that is already present replaces its
        // metadata yet counts it again.
        testCases.put(testCase, metaData);
        // Precedence is unsupported, then untested when there is no execution time, then
        // successful or error by the result flag. For example, an unsupported case that did run
        // still counts as unsupported.
        if (metaData.isUnsupportedFlag()) {
            unsupported++;
        } else if (metaData.getExecutionTime() == null) {
            untested++;
        } else if (metaData.isResult()) {
            successful++;
        } else {
            error++;
        }
    }

    public Map<TestCaseDefinition, MetaData> getTestCases() {
        return Collections.unmodifiableMap(testCases);
    }

    public int getSuccessful() {
        return successful;
    }

    public int getError() {
        return error;
    }

    public int getUnsupported() {
        return unsupported;
    }

    public int getUntested() {
        return untested;
    }
}
