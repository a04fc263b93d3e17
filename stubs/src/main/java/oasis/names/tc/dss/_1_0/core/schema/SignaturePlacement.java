/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// Of the schema's choice (XPathAfter, XPathFirstChildOf) only XPathFirstChildOf is read.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xPathFirstChildOf"
})
@XmlRootElement(name = "SignaturePlacement", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
public class SignaturePlacement {

    @XmlElement(name = "XPathFirstChildOf", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected String xPathFirstChildOf;
    @XmlAttribute(name = "CreateEnvelopedSignature")
    protected Boolean createEnvelopedSignature;

    public String getXPathFirstChildOf() {
        return xPathFirstChildOf;
    }

    // The attribute defaults to true in the schema.
    public boolean isCreateEnvelopedSignature() {
        if (createEnvelopedSignature == null) {
            return true;
        } else {
            return createEnvelopedSignature;
        }
    }

}
