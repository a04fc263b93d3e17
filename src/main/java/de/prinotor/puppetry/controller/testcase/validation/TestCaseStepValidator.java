package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.Date;
import java.util.Map;

/**
 * Runtime validator for individual test case steps.
 */
public abstract class TestCaseStepValidator {

    private PuppetryController controller;
    private Map<String,Object> parameters;

    /**
     * Returns the current controller.
     */
    public PuppetryController getController() {
        return controller;
    }

    /**
     * Sets the controller. Must be called prior to {@link #validate()}.
     */
    public void setController(PuppetryController controller) {
        this.controller = controller;
    }

    /**
     * Returns the parameters for validation.
     */
    public Map<String, Object> getParameters() {
        // Returns the stored map itself, so changes made through it affect later lookups.
        return parameters;
    }

    /**
     * Sets the parameters for validation. Parameter names are defined as constants in the derived validators.
     */
    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns the specified parameter value.
     */
    public Object getParameter(String name) {
        // All lookups need setParameters to have been called first.
        return parameters.get(name);
    }

    /**
     * Returns the specified parameter value as string.
     */
    public String getParameterAsString(String name) {
        Object value = parameters.get(name);
        // Non-string values are converted with toString, so an Integer 5000 becomes "5000". An
        // absent key or a null value gives null.
        return value != null ? value.toString() : null;
    }

    /**
     * Returns the specified parameter value as date/time.
     */
    public Date getParameterAsDate(String name) {
        Object value = parameters.get(name);
        // Any value that is not a Date, including date text, gives null.
        if (value instanceof Date) {
            return (Date) value;
        }
        return null;
    }

    /**
     * Indicates if specified parameter exists.
     */
    public boolean hasParameter(String name) {
        // Unlike getParameter, this tells an absent name apart from one mapped to null.
        return parameters.containsKey(name);
    }

    /**
     * Performs the validation.
     */
    public abstract ValidationResult validate();
}
