/*
 * Request body for ReadMP, holding the card handles, the caller context and a usingPIN string.
 * JAXB populates it, and code reads it through getters only. It has the shape of ReadConsent with
 * one extra field at the end of propOrder.
 */
package de.dranovia.ws.conn.amts.amtsservice.v1;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ehcHandle",
    "hpcHandle",
    "context",
    "usingPIN"
})
@XmlRootElement(name = "ReadMP", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
public class ReadMP {

    @XmlElement(name = "EhcHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ehcHandle;
    @XmlElement(name = "HpcHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String hpcHandle;
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // usingPIN is a plain string, and this class does not check which values it holds. Any handler
    // that reads it must deal with unexpected text or null.
    @XmlElement(name = "UsingPIN", namespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", required = true)
    protected String usingPIN;

    public String getEhcHandle() {
        return ehcHandle;
    }

    public String getHpcHandle() {
        return hpcHandle;
    }

    public ContextType getContext() {
        return context;
    }

    public String getUsingPIN() {
        return usingPIN;
    }

}
