package de.prinotor.puppetry.controller.testcase.validation;

/**
 * An assertion on a request: the value expected at a path (an XPath, or a path into the call's
 * arguments), under the name of the parameter that gave the path.
 */
public class XMLAssertion {

    private String name;
    private String path;
    private String expectedValue;

    public XMLAssertion setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public XMLAssertion setPath(String path) {
        this.path = path;
        return this;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    public XMLAssertion setExpectedValue(String expectedValue) {
        this.expectedValue = expectedValue;
        return this;
    }

    @Override
    public String toString() {
        return name + "=" + path + " -> " + expectedValue;
    }
}
