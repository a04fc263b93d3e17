/*
 * Request body for the GetResourceInformation operation. Context is the only required element.
 * CtId, SlotId, Iccsn and CardHandle are each optional and stay null when the message omits them,
 * so the service has to null-check every getter before use. Unlike GetCards, GetCardTerminals and
 * GetSubscription, it carries no mandant-wide attribute.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "ctId",
    "slotId",
    "iccsn",
    "cardHandle"
})
@XmlRootElement(name = "GetResourceInformation", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class GetResourceInformation {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "CtId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected String ctId;
    // positiveInteger in the schema, so a valid value is at least 1; the field is null when the
    // element is absent.
    @XmlElement(name = "SlotId", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger slotId;
    // Iccsn and CardHandle are plain strings, and this class enforces no format on either.
    @XmlElement(name = "Iccsn", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    protected String iccsn;
    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected String cardHandle;

    public ContextType getContext() {
        return context;
    }

    public String getCtId() {
        return ctId;
    }

    public BigInteger getSlotId() {
        return slotId;
    }

    public String getIccsn() {
        return iccsn;
    }

    public String getCardHandle() {
        return cardHandle;
    }
}
