package de.prinotor.puppetry.controller.testcase;

import de.prinotor.puppetry.domain.config.testcase.TestCaseState;
import de.prinotor.puppetry.domain.runtime.testcase.TestCase;

/**
 * The running test case with the state the simulated connector is in now.
 */
public class ActiveTestCaseInfo {

    private final TestCase testCase;
    private final TestCaseState state;

    public ActiveTestCaseInfo(TestCase testCase, TestCaseState state) {
        this.testCase = testCase;
        this.state = state;
    }

    public TestCase getTestCase() {
        return testCase;
    }

    public TestCaseState getState() {
        return state;
    }
}
