/*
 * Response body for GetResourceInformation: a required status followed by optional card terminal,
 * card and connector elements, written by JAXB from the fields in that order. The service sets
 * whichever parts apply through the setters, and any left null are omitted from the output.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.cardservice.v8.CardInfoType;
import de.dranovia.ws.conn.cardterminalinfo.v8.CardTerminalInfoType;
import de.dranovia.ws.conn.connectorcommon.v5.Connector;
import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "cardTerminal",
    "card",
    "connector"
})
@XmlRootElement(name = "GetResourceInformationResponse", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class GetResourceInformationResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // The three optional parts come from three different schemas: CardTerminalInfo, CardService
    // and ConnectorCommon. Each one is independent of the others, so any combination may be set.
    @XmlElement(name = "CardTerminal", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
    protected CardTerminalInfoType cardTerminal;
    @XmlElement(name = "Card", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    protected CardInfoType card;
    @XmlElement(name = "Connector", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected Connector connector;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setCardTerminal(CardTerminalInfoType value) {
        this.cardTerminal = value;
    }

    public void setCard(CardInfoType value) {
        this.card = value;
    }

    public void setConnector(Connector value) {
        this.connector = value;
    }
}
