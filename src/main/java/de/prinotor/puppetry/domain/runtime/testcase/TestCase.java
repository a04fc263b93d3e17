package de.prinotor.puppetry.domain.runtime.testcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;
import de.prinotor.puppetry.domain.config.testcase.TestCaseState;
import de.prinotor.puppetry.domain.runtime.testcase.step.TestCaseStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A run of a test case: the definition of the test case being run, the set it belongs to, its
 * steps with what became of them, the step the run is at (0 before the first) and the state of the
 * simulated connector before the run, which it gets back when the run ends.
 */
public class TestCase {

    private final String testCaseSetId;
    private final TestCaseDefinition definition;
    private final TestCaseState backupState;
    private final List<TestCaseStep> steps = new ArrayList<>();
    private int currentStep = 0;

    public TestCase(String testCaseSetId, TestCaseDefinition definition, TestCaseState backupState) {
        this.testCaseSetId = testCaseSetId;
        this.definition = definition;
        this.backupState = backupState;
        for (int index = 0; index < definition.getSteps().size(); index++) {
            steps.add(new TestCaseStep(index + 1, definition.getSteps().get(index)));
        }
    }

    public String getTestCaseSetId() {
        return testCaseSetId;
    }

    @JsonIgnore
    public TestCaseDefinition getDefinition() {
        return definition;
    }

    public String getId() {
        return definition.getId();
    }

    public String getName() {
        return definition.getName();
    }

    public String getShortDescription() {
        return definition.getShortDescription();
    }

    public String getDescription() {
        return definition.getDescription();
    }

    public TestCaseState getInitialState() {
        return definition.getInitialState();
    }

    @JsonIgnore
    public TestCaseState getBackupState() {
        return backupState;
    }

    public List<TestCaseStep> getSteps() {
        return Collections.unmodifiableList(steps);
    }

    /**
     * The number of the step the run is at, 0 before the first step.
     */
    public int getCurrentStep() {
        return currentStep;
    }

    @JsonIgnore
    public Optional<TestCaseStep> getActiveStep() {
        return currentStep > 0 ? Optional.of(steps.get(currentStep - 1)) : Optional.empty();
    }

    /**
     * Moves on to the next step and returns it; empty after the last step.
     */
    public Optional<TestCaseStep> nextStep() {
        if (currentStep >= steps.size()) {
            return Optional.empty();
        }
        currentStep++;
        return getActiveStep();
    }
}
