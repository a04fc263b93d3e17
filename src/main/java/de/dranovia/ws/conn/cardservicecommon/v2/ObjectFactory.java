/*
 * JAXB registry for the shared PIN types; its only create method returns an empty PinResponseType.
 */
package de.dranovia.ws.conn.cardservicecommon.v2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PinResponseType createPinResponseType() {
        return new PinResponseType();
    }

}
