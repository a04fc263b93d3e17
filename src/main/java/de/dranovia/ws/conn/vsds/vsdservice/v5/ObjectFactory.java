/*
 * Registry that JAXB uses to create empty instances of ReadVSD, ReadVSDResponse and VSDStatusType.
 * Each factory method only calls the type's no-argument constructor.
 */
package de.dranovia.ws.conn.vsds.vsdservice.v5;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ReadVSD createReadVSD() {
        return new ReadVSD();
    }

    public ReadVSDResponse createReadVSDResponse() {
        return new ReadVSDResponse();
    }

    public VSDStatusType createVSDStatusType() {
        return new VSDStatusType();
    }

}
