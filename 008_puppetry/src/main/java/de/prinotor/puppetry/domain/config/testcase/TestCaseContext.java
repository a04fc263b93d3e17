/*
 * Tracks one run of a test case definition: a step counter, a slot for a backup state, and
 * validation results grouped by step. Each validation method files results under the step that is
 * current at call time. nextStep must therefore be called before results for a new step are
 * recorded.
 */
package de.prinotor.puppetry.domain.config.testcase;

import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestCaseContext {

    private int testCaseStep = 0;
    private final TestCaseDefinition testCase;
    private TestCaseState backupState;

    private final Map<Integer, List<ValidationResult>> validationResultListByStep = new HashMap<>();

    public TestCaseContext(TestCaseDefinition testCase) {
        this.testCase = testCase;
    }

    public TestCaseDefinition getTestCase() {
        return testCase;
    }

    public int currentStep() {
        return testCaseStep;
    }

    /**
     * Pre-increments, so the first call returns 1; step 0 is the state before any step.
     */
    public int nextStep() {
        return ++testCaseStep;
    }

    public TestCaseState getBackupState() {
        return backupState;
    }

    public void setBackupState(TestCaseState backupState) {
        this.backupState = backupState;
    }

    public void setStepValidationResult(List<ValidationResult> validationResultList){
        // Replaces any earlier list for this step with the caller's list itself, not a copy.
        validationResultListByStep.put(currentStep(), validationResultList);
    }

    public void addStepValidationResult(ValidationResult validationResult){
        List<ValidationResult> validationResultList = validationResultListByStep.get(currentStep());
        if(null == validationResultList){
            // The first result of a step creates its list.
            validationResultList = new ArrayList<>();
            validationResultListByStep.put(currentStep(), validationResultList);
        }
        validationResultList.add(validationResult);
    }

    public void clearStepValidationResult(){
        List<ValidationResult> validationResultList = validationResultListByStep.get(currentStep());
        // Keeps the emptied list under the step, and does nothing when the step has none.
        if(null != validationResultList){
            validationResultList.clear();
        }
    }

    public Map<Integer, List<ValidationResult>> getValidationResultListByStep() {
        // Returns the live map, so changes made by callers affect this context.
        return validationResultListByStep;
    }

    public List<ValidationResult> getValidationResultList(int testCaseStep) {
        // Null for a step with no results recorded.
        return this.validationResultListByStep.get(testCaseStep);
    }
}
