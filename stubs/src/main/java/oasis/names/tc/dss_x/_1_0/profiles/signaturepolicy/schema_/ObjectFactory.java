/*
 * Replacement for the JAXB class generated from the OASIS DSS-X signature policy profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.signaturepolicy.schema_;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _GenerateUnderSignaturePolicy_QNAME = new QName("urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#", "GenerateUnderSignaturePolicy");

    public ObjectFactory() {
    }

    public SignaturePolicyDetailsType createSignaturePolicyDetailsType() {
        return new SignaturePolicyDetailsType();
    }

    @XmlElementDecl(namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#", name = "GenerateUnderSignaturePolicy")
    public JAXBElement<SignaturePolicyDetailsType> createGenerateUnderSignaturePolicy(SignaturePolicyDetailsType value) {
        return new JAXBElement<SignaturePolicyDetailsType>(_GenerateUnderSignaturePolicy_QNAME, SignaturePolicyDetailsType.class, null, value);
    }

}
