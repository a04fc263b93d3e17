/*
 * Mutable bean describing one test case for the client: its identifiers and texts, its list of
 * step definitions and the state of its last run. All twelve fields are plain properties with
 * getters and setters and no validation. A new instance therefore has null texts, null steps, a
 * null last run and every flag false.
 */
package de.prinotor.puppetry.rest.model;

import de.prinotor.puppetry.domain.config.testcase.step.TestCaseStepDefinition;

import java.util.Date;
import java.util.List;

/**
 * A test case as the client shows it: its texts and steps, and what its last run left: when it ran
 * (null: never), whether it passed, whether a log and a report of it exist, and whether the tester
 * marked it unsupported.
 */
public class TestCaseData {

    private String id;
    private String label;
    private String name;
    private String shortDescription;
    private String description;
    /**
     * Defaults to false until setOptional is called.
     */
    private boolean optional;
    /**
     * The list is stored and returned as the same reference, without a copy, so later changes by
     * the caller show through getSteps.
     */
    private List<TestCaseStepDefinition> steps;
    private boolean hasLog;
    /**
     * Without any run this reads false, just as after a failed run, so lastRun must be checked to
     * tell the two apart.
     */
    private boolean lastResult;
    /**
     * Date is mutable and is returned as stored, so a caller that changes it changes this bean's
     * value too.
     */
    private Date lastRun;
    private boolean unsupported;
    /**
     * Like hasLog, this is only a flag, and the report itself is not held here.
     */
    private boolean hasReport;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public List<TestCaseStepDefinition> getSteps() {
        return steps;
    }

    public void setSteps(List<TestCaseStepDefinition> steps) {
        this.steps = steps;
    }

    public boolean isHasLog() {
        return hasLog;
    }

    public void setHasLog(boolean hasLog) {
        this.hasLog = hasLog;
    }

    public boolean isLastResult() {
        return lastResult;
    }

    public void setLastResult(boolean lastResult) {
        this.lastResult = lastResult;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }

    public boolean isUnsupported() {
        return unsupported;
    }

    public void setUnsupported(boolean unsupported) {
        this.unsupported = unsupported;
    }

    public boolean isHasReport() {
        return hasReport;
    }

    public void setHasReport(boolean hasReport) {
        this.hasReport = hasReport;
    }
}
