/*
 * Request body for reading an NFD document. It carries the connector context, two required handles
 * and two boolean flags, all exposed to the service through getters after JAXB fills the fields by
 * field access.
 */
package de.dranovia.ws.conn.nfds.nfdservice.v1;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts the two flags after the handles, with EmergencyIndicator first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "ehcHandle",
    "hpcHandle",
    "emergencyIndicator",
    "updateIndicator"
})
@XmlRootElement(name = "ReadNFD", namespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0")
public class ReadNFD {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "EhcHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ehcHandle;
    @XmlElement(name = "HpcHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String hpcHandle;
    // As a primitive boolean, the flag reads as false when EmergencyIndicator is absent, and it is
    // always written on marshalling.
    @XmlElement(name = "EmergencyIndicator", namespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0")
    protected boolean emergencyIndicator;
    // A missing UpdateIndicator element likewise leaves the flag false.
    @XmlElement(name = "UpdateIndicator", namespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0")
    protected boolean updateIndicator;

    public ContextType getContext() {
        return context;
    }

    public String getEhcHandle() {
        return ehcHandle;
    }

    public String getHpcHandle() {
        return hpcHandle;
    }

    public boolean isEmergencyIndicator() {
        return emergencyIndicator;
    }

    public boolean isUpdateIndicator() {
        return updateIndicator;
    }

}
