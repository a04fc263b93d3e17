/*
 * Registry for the ConnectorContext namespace. ContextType has no root annotation, so
 * createContext is what lets it stand as a top-level Context element.
 */
package de.dranovia.ws.conn.connectorcontext.v2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Context_QNAME = new QName("http://ws.dranovia.de/conn/ConnectorContext/v2.0", "Context");

    public ObjectFactory() {
    }

    public ContextType createContextType() {
        return new ContextType();
    }

    /**
     * Wraps the given value under the Context name. Declaring ContextType.class as the type means
     * a plain ContextType is written without an xsi:type attribute.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", name = "Context")
    public JAXBElement<ContextType> createContext(ContextType value) {
        return new JAXBElement<ContextType>(_Context_QNAME, ContextType.class, null, value);
    }

}
