/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Unlike the generated class, which has a getter and a setter for each property, this stub has
 * only setters, so the algorithm and suitability can be written but not read back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmValidityType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "algorithm",
    "suitability"
})
public class AlgorithmValidityType {

    @XmlElement(name = "Algorithm", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String algorithm;
    @XmlElement(name = "Suitability", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected VerificationResultType suitability;

    public void setAlgorithm(String value) {
        this.algorithm = value;
    }

    public void setSuitability(VerificationResultType value) {
        this.suitability = value;
    }

}
