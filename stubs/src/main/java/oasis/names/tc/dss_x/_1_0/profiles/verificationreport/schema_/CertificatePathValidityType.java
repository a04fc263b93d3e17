/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.w3._2000._09.xmldsig_.X509IssuerSerialType;

/**
 * Of the getters the generated class has, only getCertificateIdentifier is kept here; the summary
 * and detail are write-only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificatePathValidityType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "pathValiditySummary",
    "certificateIdentifier",
    "pathValidityDetail"
})
public class CertificatePathValidityType {

    @XmlElement(name = "PathValiditySummary", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected VerificationResultType pathValiditySummary;
    @XmlElement(name = "CertificateIdentifier", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected X509IssuerSerialType certificateIdentifier;
    @XmlElement(name = "PathValidityDetail", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected CertificatePathValidityVerificationDetailType pathValidityDetail;

    public void setPathValiditySummary(VerificationResultType value) {
        this.pathValiditySummary = value;
    }

    public X509IssuerSerialType getCertificateIdentifier() {
        return certificateIdentifier;
    }

    public void setCertificateIdentifier(X509IssuerSerialType value) {
        this.certificateIdentifier = value;
    }

    public void setPathValidityDetail(CertificatePathValidityVerificationDetailType value) {
        this.pathValidityDetail = value;
    }

}
