/*
 * Names one slot of a card terminal by terminal id and slot number. JAXB fills both fields from
 * the incoming element, and service code reads them through the two getters.
 */
package de.dranovia.ws.conn.cardterminalservice.v1;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ctId",
    "slotId"
})
@XmlRootElement(name = "Slot", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
public class Slot {

    @XmlElement(name = "CtId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ctId;
    // The schema type is positiveInteger, so valid slot numbers start at 1. BigInteger holds
    // values of any size, and the class does not check the range itself.
    @XmlElement(name = "SlotId", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger slotId;

    public String getCtId() {
        return ctId;
    }

    public BigInteger getSlotId() {
        return slotId;
    }

}
