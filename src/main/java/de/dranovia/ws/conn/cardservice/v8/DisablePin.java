/*
 * Holds the request body for disabling a PIN: the call context, the handle of the card and which
 * PIN is meant, bound to XML in the order context, handle, type.
 */
package de.dranovia.ws.conn.cardservice.v8;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "cardHandle",
    "pinTyp"
})
@XmlRootElement(name = "DisablePin", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
public class DisablePin {

    // Filled by JAXB through field access when a request is read. Each getter returns null if its
    // element was absent, because the required marks are not checked here. The three elements come
    // from different namespaces, so the namespace on each annotation has to match the incoming XML
    // for a field to be filled.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String cardHandle;
    @XmlElement(name = "PinTyp", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", required = true)
    protected String pinTyp;

    public ContextType getContext() {
        return context;
    }

    public String getCardHandle() {
        return cardHandle;
    }

    public String getPinTyp() {
        return pinTyp;
    }

}
