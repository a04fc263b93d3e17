/*
 * Request body for the GetCards operation, unmarshalled by JAXB with fields bound directly. Only
 * Context is required. CtId, SlotId and CardType are optional and stay null when the message
 * leaves them out, so each getter's result needs a null check. The mandant-wide attribute defaults
 * to false through isMandantWide, and the class has no setters.
 */
package de.dranovia.ws.conn.eventservice.v7;

import de.dranovia.ws.conn.cardservicecommon.v2.CardTypeType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "ctId",
    "slotId",
    "cardType"
})
@XmlRootElement(name = "GetCards", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class GetCards {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "CtId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected String ctId;
    // Bound as positiveInteger, so a schema-valid value is 1 or more. BigInteger holds large
    // values without overflow, and the field is null when SlotId is missing.
    @XmlElement(name = "SlotId", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger slotId;
    // Carried as an XML string and converted by JAXB to the CardTypeType enum.
    @XmlElement(name = "CardType", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    @XmlSchemaType(name = "string")
    protected CardTypeType cardType;
    @XmlAttribute(name = "mandant-wide")
    protected Boolean mandantWide;

    public ContextType getContext() {
        return context;
    }

    public String getCtId() {
        return ctId;
    }

    public BigInteger getSlotId() {
        return slotId;
    }

    public CardTypeType getCardType() {
        return cardType;
    }

    // Null means the attribute was not sent and counts as false.
    public boolean isMandantWide() {
        if (mandantWide == null) {
            return false;
        } else {
            return mandantWide;
        }
    }
}
