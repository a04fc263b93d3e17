/*
 * Binds one test case of a test-case set XML file through field access: JAXB fills every field on
 * unmarshal, and the class offers only getters. The texts, the optional flag and the initial state
 * come from child elements. The steps come from a wrapper element whose child element names select
 * the step subclass. After reading, the steps still carry only ids. Each step's resolve must run
 * against the configuration before its client, terminal or card getters return anything but null.
 */
package de.prinotor.puppetry.domain.config.testcase;

import de.prinotor.puppetry.domain.config.testcase.step.AuthenticationMechanismStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.ConnectTerminalStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.EjectCardStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.FireEventStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.InsertCardStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.OnStatusStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.OnlineStatusStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.RaiseServiceHookStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.SdsStatusStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.SuppressEventsStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.TestCaseStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.UploadDataStepDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

/**
 * One test case of a test-case set: its id, the texts shown to the tester, the state the simulated
 * connector starts from (none: as it is) and its steps in order; each kind of step has its element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCaseDefinition {

    /**
     * Read from an attribute of the test case element rather than from a child element, and
     * toString returns it unchanged.
     */
    @XmlAttribute
    private String id;
    /**
     * With field access, each of these plain fields binds to a child element of the same name.
     */
    private String name;
    private String shortDescription;
    private String description;
    /**
     * An optional test case need not be run for the set to count as passed.
     */
    private boolean optional;
    /**
     * Null when the element is missing, because the definition itself never fills in a default.
     */
    private TestCaseState initialState;

    /**
     * The steps element wraps the steps, and each child's element name picks the class JAXB
     * creates. A step element therefore yields a plain TestCaseStepDefinition whose resolve does
     * nothing, while insertCard yields an InsertCardStepDefinition. The list keeps document order.
     */
    @XmlElementWrapper(name = "steps")
    @XmlElements({
            @XmlElement(name = "step", type = TestCaseStepDefinition.class),
            @XmlElement(name = "insertCard", type = InsertCardStepDefinition.class),
            @XmlElement(name = "ejectCard", type = EjectCardStepDefinition.class),
            @XmlElement(name = "connectTerminal", type = ConnectTerminalStepDefinition.class),
            @XmlElement(name = "fireEvent", type = FireEventStepDefinition.class),
            @XmlElement(name = "raiseServiceHook", type = RaiseServiceHookStepDefinition.class),
            @XmlElement(name = "authenticationMechanism", type = AuthenticationMechanismStepDefinition.class),
            @XmlElement(name = "onStatus", type = OnStatusStepDefinition.class),
            @XmlElement(name = "onlineStatus", type = OnlineStatusStepDefinition.class),
            @XmlElement(name = "suppressEvents", type = SuppressEventsStepDefinition.class),
            @XmlElement(name = "sdsStatus", type = SdsStatusStepDefinition.class),
            @XmlElement(name = "uploadData", type = UploadDataStepDefinition.class)})
    private final List<TestCaseStepDefinition> steps = new ArrayList<>();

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

    public TestCaseState getInitialState() {
        return initialState;
    }

    /**
     * Returns the field itself, so changes to the list change this definition.
     */
    public List<TestCaseStepDefinition> getSteps() {
        return steps;
    }

    /**
     * The id: the key of the test case in the JSON of a set's summary.
     */
    @Override
    public String toString() {
        return id;
    }
}
