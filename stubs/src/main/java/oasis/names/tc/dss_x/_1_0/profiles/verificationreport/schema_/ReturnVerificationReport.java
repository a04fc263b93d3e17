/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The generated class has a setter for each of these elements; this stub has getters only, so a
 * request of this type can be filled by unmarshalling but not built in code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "includeVerifier",
    "includeCertificateValues",
    "includeRevocationValues",
    "expandBinaryValues",
    "reportDetailLevel"
})
@XmlRootElement(name = "ReturnVerificationReport", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
public class ReturnVerificationReport {

    @XmlElement(name = "IncludeVerifier", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", defaultValue = "true")
    protected Boolean includeVerifier;
    @XmlElement(name = "IncludeCertificateValues", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", defaultValue = "false")
    protected Boolean includeCertificateValues;
    @XmlElement(name = "IncludeRevocationValues", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", defaultValue = "false")
    protected Boolean includeRevocationValues;
    @XmlElement(name = "ExpandBinaryValues", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", defaultValue = "false")
    protected Boolean expandBinaryValues;
    @XmlElement(name = "ReportDetailLevel", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", defaultValue = "urn:oasis:names:tc:dss:1.0:profiles:verificationreport:reportdetail:allDetails")
    @XmlSchemaType(name = "anyURI")
    protected String reportDetailLevel;

    public Boolean isIncludeVerifier() {
        return includeVerifier;
    }

    public Boolean isIncludeCertificateValues() {
        return includeCertificateValues;
    }

    public Boolean isIncludeRevocationValues() {
        return includeRevocationValues;
    }

    public Boolean isExpandBinaryValues() {
        return expandBinaryValues;
    }

    public String getReportDetailLevel() {
        return reportDetailLevel;
    }

}
