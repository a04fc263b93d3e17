/*
 * Response body for GetCards, holding a status and the card list in that element order. The
 * service fills both through the setters, and JAXB marshals the fields directly.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.cardservice.v8.Cards;
import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "cards"
})
@XmlRootElement(name = "GetCardsResponse", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class GetCardsResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // Cards comes from the CardService namespace while Status comes from ConnectorCommon. Both are
    // required children.
    @XmlElement(name = "Cards", namespace = "http://ws.dranovia.de/conn/CardService/v8.1", required = true)
    protected Cards cards;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setCards(Cards value) {
        this.cards = value;
    }
}
