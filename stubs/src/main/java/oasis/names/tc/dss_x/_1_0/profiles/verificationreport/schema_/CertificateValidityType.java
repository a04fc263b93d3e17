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
 * The generated class pairs every setter with a getter; this stub has no getters at all, so none
 * of the identifier, subject, check results, certificate bytes or status written here can be read
 * back through it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateValidityType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "certificateIdentifier",
    "subject",
    "chainingOK",
    "validityPeriodOK",
    "extensionsOK",
    "certificateValue",
    "signatureOK",
    "certificateStatus"
})
public class CertificateValidityType {

    @XmlElement(name = "CertificateIdentifier", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected X509IssuerSerialType certificateIdentifier;
    @XmlElement(name = "Subject", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected String subject;
    @XmlElement(name = "ChainingOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected VerificationResultType chainingOK;
    @XmlElement(name = "ValidityPeriodOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected VerificationResultType validityPeriodOK;
    @XmlElement(name = "ExtensionsOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected VerificationResultType extensionsOK;
    @XmlElement(name = "CertificateValue", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected byte[] certificateValue;
    @XmlElement(name = "SignatureOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected SignatureValidityType signatureOK;
    @XmlElement(name = "CertificateStatus", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected CertificateStatusType certificateStatus;

    public void setCertificateIdentifier(X509IssuerSerialType value) {
        this.certificateIdentifier = value;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public void setChainingOK(VerificationResultType value) {
        this.chainingOK = value;
    }

    public void setValidityPeriodOK(VerificationResultType value) {
        this.validityPeriodOK = value;
    }

    public void setExtensionsOK(VerificationResultType value) {
        this.extensionsOK = value;
    }

    public void setCertificateValue(byte[] value) {
        this.certificateValue = value;
    }

    public void setSignatureOK(SignatureValidityType value) {
        this.signatureOK = value;
    }

    public void setCertificateStatus(CertificateStatusType value) {
        this.certificateStatus = value;
    }

}
