package de.prinotor.puppetry.domain.config.testcase.validation;

/**
 * Result of validating one test-case step: passed or not, with a text for the tester. The tester
 * can add a comment to a step (TestCaseEndpoint "testrun/comment" posts this object as JSON).
 */
public class ValidationResult {

    private boolean success;
    private String message;
    private String comment;

    public ValidationResult() {
    }

    public ValidationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
