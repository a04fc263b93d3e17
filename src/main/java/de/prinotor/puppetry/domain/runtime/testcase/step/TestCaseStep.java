package de.prinotor.puppetry.domain.runtime.testcase.step;

import de.prinotor.puppetry.domain.config.testcase.step.TestCaseStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A step of a test-case run: its number (from 1), its definition, when it was executed and the
 * results of its checks and the tester's verdicts and comments.
 */
public class TestCaseStep {

    private final int stepNo;
    private final TestCaseStepDefinition definition;
    private Date executionTime;
    private boolean validated;
    private List<ValidationResult> validationResultList;

    public TestCaseStep(int stepNo, TestCaseStepDefinition definition) {
        this.stepNo = stepNo;
        this.definition = definition;
    }

    public int getStepNo() {
        return stepNo;
    }

    public TestCaseStepDefinition getDefinition() {
        return definition;
    }

    /**
     * Null while the step has not been executed.
     */
    public Date getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Date executionTime) {
        this.executionTime = executionTime;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /**
     * A step is done once executed and, if it has a validation, validated.
     */
    public boolean isDone() {
        return executionTime != null && (definition.getValidation() == null || validated);
    }

    /**
     * Null while the step has no result.
     */
    public List<ValidationResult> getValidationResultList() {
        return validationResultList;
    }

    public void addValidationResult(ValidationResult validationResult) {
        if (validationResultList == null) {
            validationResultList = new ArrayList<>();
        }
        validationResultList.add(validationResult);
    }
}
