package de.prinotor.puppetry.domain.runtime.testcase;

import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;

/**
 * A run of a test case: the definition of the test case being run.
 */
public class TestCase {

    private final TestCaseDefinition definition;

    public TestCase(TestCaseDefinition definition) {
        this.definition = definition;
    }

    public TestCaseDefinition getDefinition() {
        return definition;
    }
}
