/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.VerificationTimeInfoType;

/**
 * Holds a verification report's time info, verifier identity and list of individual reports; this
 * stub offers setters for the first two but no getters, whereas xjc-generated classes give each
 * such property both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerificationReportType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "verificationTimeInfo",
    "verifierIdentity",
    "individualReport"
})
public class VerificationReportType {

    @XmlElement(name = "VerificationTimeInfo", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected VerificationTimeInfoType verificationTimeInfo;
    @XmlElement(name = "VerifierIdentity", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected IdentifierType verifierIdentity;
    @XmlElement(name = "IndividualReport", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected List<IndividualReportType> individualReport;

    public void setVerificationTimeInfo(VerificationTimeInfoType value) {
        this.verificationTimeInfo = value;
    }

    public void setVerifierIdentity(IdentifierType value) {
        this.verifierIdentity = value;
    }

    public List<IndividualReportType> getIndividualReport() {
        if (individualReport == null) {
            individualReport = new ArrayList<IndividualReportType>();
        }
        return this.individualReport;
    }

}
