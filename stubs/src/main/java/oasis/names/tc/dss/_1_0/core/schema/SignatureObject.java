/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import org.w3._2000._09.xmldsig_.SignatureType;

// Of the schema's choice (ds:Signature, Timestamp, Base64Signature, SignaturePtr, Other) only the
// two alternatives the project reads or writes are mapped.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureObjectType", namespace = "urn:oasis:names:tc:dss:1.0:core:schema", propOrder = {
    "signature",
    "base64Signature"
})
@XmlRootElement(name = "SignatureObject", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
@XmlSeeAlso({
    ExtendedSignatureObject.class
})
public class SignatureObject {

    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
    protected SignatureType signature;
    @XmlElement(name = "Base64Signature", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected Base64Signature base64Signature;

    public SignatureType getSignature() {
        return signature;
    }

    public Base64Signature getBase64Signature() {
        return base64Signature;
    }

    public void setBase64Signature(Base64Signature value) {
        this.base64Signature = value;
    }

}
