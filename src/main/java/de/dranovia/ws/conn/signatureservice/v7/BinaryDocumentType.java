/*
 * Wraps a single base64 data block for the signature service. JAXB fills it on unmarshalling and
 * the getter exposes it.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.Base64Data;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BinaryDocumentType", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", propOrder = {
    "base64Data"
})
public class BinaryDocumentType {

    // The element comes from the DSS core schema namespace. That namespace is separate from the
    // one of the enclosing type.
    @XmlElement(name = "Base64Data", namespace = "urn:oasis:names:tc:dss:1.0:core:schema", required = true)
    protected Base64Data base64Data;

    public Base64Data getBase64Data() {
        return base64Data;
    }
}
