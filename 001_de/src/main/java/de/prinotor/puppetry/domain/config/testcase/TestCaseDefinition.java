package de.prinotor.puppetry.domain.config.testcase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One test case of a test-case set: its id and the texts shown to the tester.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCaseDefinition {

    @XmlAttribute
    private String id;
    private String name;
    private String shortDescription;
    private String description;
    /**
     * An optional test case need not be run for the set to count as passed.
     */
    private boolean optional;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public boolean isOptional() {
        return optional;
    }
}
