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
 * This stub keeps the setters but none of the generated getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureValidityType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "sigMathOK",
    "signatureAlgorithm"
})
public class SignatureValidityType {

    @XmlElement(name = "SigMathOK", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected VerificationResultType sigMathOK;
    @XmlElement(name = "SignatureAlgorithm", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected AlgorithmValidityType signatureAlgorithm;

    public void setSigMathOK(VerificationResultType value) {
        this.sigMathOK = value;
    }

    public void setSignatureAlgorithm(AlgorithmValidityType value) {
        this.signatureAlgorithm = value;
    }

}
