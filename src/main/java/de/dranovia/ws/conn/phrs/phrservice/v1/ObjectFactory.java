/*
 * Lets JAXB find and create the header wrapper type of this package.
 */
package de.dranovia.ws.conn.phrs.phrservice.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ContextHeader createContextHeader() {
        return new ContextHeader();
    }

}
