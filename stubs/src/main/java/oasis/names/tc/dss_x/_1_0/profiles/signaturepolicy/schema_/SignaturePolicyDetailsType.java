/*
 * Replacement for the JAXB class generated from the OASIS DSS-X signature policy profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.signaturepolicy.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignaturePolicyDetailsType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#", propOrder = {
    "signaturePolicyIdentifier"
})
public class SignaturePolicyDetailsType {

    @XmlElement(name = "SignaturePolicyIdentifier", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String signaturePolicyIdentifier;

    public String getSignaturePolicyIdentifier() {
        return signaturePolicyIdentifier;
    }

}
