package de.prinotor.puppetry.domain.config.testcase;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The last run of one test case: when it ran (null when never run), whether it passed, whether the
 * tester marked it unsupported, the set it belongs to, and the client system (name, version) and
 * tester named in its report.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaData {

    private Date executionTime;
    private boolean result;
    private boolean unsupportedFlag;
    private String testCaseSetId;
    private String reportPSName;
    private String reportPSVersion;
    private String reportTesterName;

    public MetaData() {}

    public MetaData(Date executionTime, boolean result, boolean unsupportedFlag, String testCaseSetId,
            String reportPSName, String reportPSVersion, String reportTesterName) {
        this.executionTime = executionTime;
        this.result = result;
        this.unsupportedFlag = unsupportedFlag;
        this.testCaseSetId = testCaseSetId;
        this.reportPSName = reportPSName;
        this.reportPSVersion = reportPSVersion;
        this.reportTesterName = reportTesterName;
    }

    public Date getExecutionTime() {
        return executionTime;
    }

    public boolean isResult() {
        return result;
    }

    public boolean isUnsupportedFlag() {
        return unsupportedFlag;
    }

    public void setUnsupportedFlag(boolean unsupportedFlag) {
        this.unsupportedFlag = unsupportedFlag;
    }

    public String getTestCaseSetId() {
        return testCaseSetId;
    }

    public String getReportPSName() {
        return reportPSName;
    }

    public String getReportPSVersion() {
        return reportPSVersion;
    }
}
