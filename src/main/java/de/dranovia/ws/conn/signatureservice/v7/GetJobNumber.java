/*
 * Request for a new job number. It carries only the caller's context, which the handler reads
 * through the getter.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context"
})
@XmlRootElement(name = "GetJobNumber", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class GetJobNumber {

    // The context comes from the context namespace. It is null if the element was missing, because
    // JAXB does not enforce required.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;

    public ContextType getContext() {
        return context;
    }
}
