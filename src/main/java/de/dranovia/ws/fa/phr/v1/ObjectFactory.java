/*
 * Registers the two phr v1.1 types with JAXB and hands out a new, empty instance of each.
 */
package de.dranovia.ws.fa.phr.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public RecordIdentifierType createRecordIdentifierType() {
        return new RecordIdentifierType();
    }

    public InsurantIdType createInsurantIdType() {
        return new InsurantIdType();
    }

}
