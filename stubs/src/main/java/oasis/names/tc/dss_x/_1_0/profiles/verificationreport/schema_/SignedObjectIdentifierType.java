/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.w3._2000._09.xmldsig_.SignatureValueType;

/**
 * Both properties can be set but not read in this stub, unlike the generated class, which has
 * getters too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignedObjectIdentifierType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "signedProperties",
    "signatureValue"
})
public class SignedObjectIdentifierType {

    @XmlElement(name = "SignedProperties", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected SignedPropertiesType signedProperties;
    @XmlElement(name = "SignatureValue", namespace = "http://www.w3.org/2000/09/xmldsig#")
    protected SignatureValueType signatureValue;

    public void setSignedProperties(SignedPropertiesType value) {
        this.signedProperties = value;
    }

    public void setSignatureValue(SignatureValueType value) {
        this.signatureValue = value;
    }

}
