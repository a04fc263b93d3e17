/*
 * Request body of the EraseDPE root element, holding a connector context and two handles. JAXB
 * fills the three fields directly by field access, and the service implementation reads them back
 * through the getters.
 */
package de.dranovia.ws.conn.nfds.dpeservice.v1;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes the type anonymous, defined inline under the EraseDPE root element;
 * propOrder fixes the marshalled order as Context, EhcHandle, HpcHandle.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "ehcHandle",
    "hpcHandle"
})
@XmlRootElement(name = "EraseDPE", namespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0")
public class EraseDPE {

    // required=true marks the element as mandatory in the schema only; without schema validation
    // JAXB leaves the field null when the element is absent, so these getters can return null.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "EhcHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ehcHandle;
    @XmlElement(name = "HpcHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String hpcHandle;

    public ContextType getContext() {
        return context;
    }

    public String getEhcHandle() {
        return ehcHandle;
    }

    public String getHpcHandle() {
        return hpcHandle;
    }

}
