/*
 * Request body for ReadVSD: two handle strings, two flags and a context, bound to XML by field and
 * read through getters.
 */
package de.dranovia.ws.conn.vsds.vsdservice.v5;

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
    "performOnlineCheck",
    "readOnlineReceipt",
    "context"
})
@XmlRootElement(name = "ReadVSD", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2")
public class ReadVSD {

    @XmlElement(name = "EhcHandle", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    protected String ehcHandle;
    @XmlElement(name = "HpcHandle", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    protected String hpcHandle;
    // performOnlineCheck and readOnlineReceipt are primitive booleans, so a missing element reads
    // as false, the same as an explicit false.
    @XmlElement(name = "PerformOnlineCheck", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2")
    protected boolean performOnlineCheck;
    @XmlElement(name = "ReadOnlineReceipt", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2")
    protected boolean readOnlineReceipt;
    // Context is required in the schema, but JAXB does not enforce this, so getContext returns
    // null if the element is absent.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;

    public String getEhcHandle() {
        return ehcHandle;
    }

    public String getHpcHandle() {
        return hpcHandle;
    }

    public boolean isPerformOnlineCheck() {
        return performOnlineCheck;
    }

    public boolean isReadOnlineReceipt() {
        return readOnlineReceipt;
    }

    public ContextType getContext() {
        return context;
    }

}
