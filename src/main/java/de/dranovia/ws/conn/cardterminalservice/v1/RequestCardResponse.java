/*
 * Response body for the card request operation, bound through its fields and written in the order
 * status, already-inserted flag, card. Only the status is marked required. The flag and the card
 * info may stay null, and JAXB then omits them.
 */
package de.dranovia.ws.conn.cardterminalservice.v1;

import de.dranovia.ws.conn.cardservice.v8.CardInfoType;
import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "alreadyInserted",
    "card"
})
@XmlRootElement(name = "RequestCardResponse", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
public class RequestCardResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // A boxed Boolean, so an unset value can be told apart from false.
    @XmlElement(name = "AlreadyInserted", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
    protected Boolean alreadyInserted;
    // The card description type comes from the card service namespace, not from this service's own
    // namespace.
    @XmlElement(name = "Card", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    protected CardInfoType card;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setAlreadyInserted(Boolean value) {
        this.alreadyInserted = value;
    }

    public void setCard(CardInfoType value) {
        this.card = value;
    }

}
