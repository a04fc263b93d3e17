/*
 * Replacement for the JAXB class generated from the OASIS SAML 1.x assertion schema
 * (namespace urn:oasis:names:tc:SAML:1.0:assertion); only the members this project uses.
 */
package oasis.names.tc.saml._1_0.assertion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NameIdentifierType", namespace = "urn:oasis:names:tc:SAML:1.0:assertion", propOrder = {
    "value"
})
public class NameIdentifierType {

    @XmlValue
    protected String value;

    public void setValue(String value) {
        this.value = value;
    }

}
