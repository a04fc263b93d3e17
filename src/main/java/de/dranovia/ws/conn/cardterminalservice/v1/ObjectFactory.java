/*
 * Registry JAXB uses to create the request, response and slot types of the card terminal service
 * package. Each factory method returns a new empty instance.
 */
package de.dranovia.ws.conn.cardterminalservice.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public RequestCard createRequestCard() {
        return new RequestCard();
    }

    public RequestCardResponse createRequestCardResponse() {
        return new RequestCardResponse();
    }

    public EjectCard createEjectCard() {
        return new EjectCard();
    }

    public EjectCardResponse createEjectCardResponse() {
        return new EjectCardResponse();
    }

    public Slot createSlot() {
        return new Slot();
    }

}
