/*
 * Holds a versioned set of test case definitions for one application, bound to XML and also
 * handled by Jackson. The format version is an XML attribute, and the definitions are repeated
 * testCase elements without a wrapper. id and the protected flag exist only in memory. Unknown
 * elements are captured in others, so they are kept rather than dropped when a document is read.
 */
package de.prinotor.puppetry.domain.config.testcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.config.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCases {

    /**
     * Static, so not bound to XML, unlike the version field, which holds the value read from a
     * document.
     */
    public static String VERSION = "1";
    @XmlAttribute
    public String version;
    public String contentVersion;
    private String basedOnSpec;
    /**
     * The card application whose test cases the set holds.
     */
    private Application application;

    @XmlElement(name = "testCase")
    private final List<TestCaseDefinition> testCases = new ArrayList<>();

    @XmlTransient
    private String id;

    @JsonIgnore
    @XmlTransient
    private boolean isProtected = false;

    @JsonIgnore
    @XmlAnyElement(lax = true)
    public Object[] others;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public String getBasedOnSpec() {
        return basedOnSpec;
    }

    public void setBasedOnSpec(String basedOnSpec) {
        this.basedOnSpec = basedOnSpec;
    }

    public Application getApplication() {
        return application;
    }

    public void addTestCase(TestCaseDefinition testCase) {
        this.testCases.add(testCase);
    }

    public TestCaseDefinition getTestCaseById(String id) {
        // findFirst keeps list order; a missing id throws NoSuchElementException.
        return testCases.parallelStream()
                .filter(t -> id.equals(t.getId()))
                .findFirst()
                .get();
    }

    public List<TestCaseDefinition> getTestCases() {
        return Collections.unmodifiableList(testCases);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }
}
