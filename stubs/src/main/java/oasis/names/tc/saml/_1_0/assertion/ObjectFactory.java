/*
 * Replacement for the JAXB class generated from the OASIS SAML 1.x assertion schema
 * (namespace urn:oasis:names:tc:SAML:1.0:assertion); only the members this project uses.
 */
package oasis.names.tc.saml._1_0.assertion;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public NameIdentifierType createNameIdentifierType() {
        return new NameIdentifierType();
    }

}
