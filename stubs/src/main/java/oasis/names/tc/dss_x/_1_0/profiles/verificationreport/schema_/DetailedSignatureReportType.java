/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub drops the generated getters, so the format, signature and path results can only be
 * set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetailedSignatureReportType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "formatOK",
    "signatureOK",
    "certificatePathValidity"
})
public class DetailedSignatureReportType {

    @XmlElement(name = "FormatOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected VerificationResultType formatOK;
    @XmlElement(name = "SignatureOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected SignatureValidityType signatureOK;
    @XmlElement(name = "CertificatePathValidity", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected CertificatePathValidityType certificatePathValidity;

    public void setFormatOK(VerificationResultType value) {
        this.formatOK = value;
    }

    public void setSignatureOK(SignatureValidityType value) {
        this.signatureOK = value;
    }

    public void setCertificatePathValidity(CertificatePathValidityType value) {
        this.certificatePathValidity = value;
    }

}
