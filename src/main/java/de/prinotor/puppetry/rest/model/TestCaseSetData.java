/*
 * Summarizes one set of test cases for the REST layer: id, label, a protection flag, an overall
 * result and a TestCasesSummary. Only the protection flag has an explicit JSON name; Jackson
 * derives the other names from the accessors.
 */
package de.prinotor.puppetry.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.prinotor.puppetry.domain.helper.test.TestCasesSummary;

public class TestCaseSetData {

    private String id;
    private String label;
    /**
     * A primitive boolean, so it defaults to false and is never null; the annotation gives it the
     * JSON key protected in place of the field name.
     */
    @JsonProperty("protected")
    private boolean protectedTestCaseSet;

    /**
     * A primitive, so an unset result reads as false, the same as one explicitly set to false;
     * Jackson names it result from isResult.
     */
    private boolean result;
    private TestCasesSummary summary;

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

    public boolean isProtectedTestCaseSet() {
        return protectedTestCaseSet;
    }

    public void setProtectedTestCaseSet(boolean protectedTestCaseSet) {
        this.protectedTestCaseSet = protectedTestCaseSet;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public TestCasesSummary getSummary() {
        return summary;
    }

    public void setSummary(TestCasesSummary summary) {
        this.summary = summary;
    }
}
