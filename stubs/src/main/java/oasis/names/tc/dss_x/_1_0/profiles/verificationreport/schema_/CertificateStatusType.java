/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateStatusType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "certStatusOK",
    "revocationEvidence"
})
public class CertificateStatusType {

    @XmlElement(name = "CertStatusOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected VerificationResultType certStatusOK;
    @XmlElement(name = "RevocationEvidence", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected CertificateStatusType.RevocationEvidence revocationEvidence;

    public void setCertStatusOK(VerificationResultType value) {
        this.certStatusOK = value;
    }

    public void setRevocationEvidence(CertificateStatusType.RevocationEvidence value) {
        this.revocationEvidence = value;
    }

    // Of the schema's choice (CRLValidity, CRLReference, OCSPValidity, OCSPReference, Other) only
    // OCSPValidity is written by the project.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ocspValidity"
    })
    public static class RevocationEvidence {

        @XmlElement(name = "OCSPValidity", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
        protected OCSPValidityType ocspValidity;

        public void setOCSPValidity(OCSPValidityType value) {
            this.ocspValidity = value;
        }

    }

}
