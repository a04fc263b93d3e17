/*
 * Request body for stopping a signature job, carrying the context and the job number in that
 * element order. JAXB fills the fields, and callers only read them.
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
    "context",
    "jobNumber"
})
@XmlRootElement(name = "StopSignature", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class StopSignature {

    // Both elements are required in the schema, but unmarshalling does not check this, so either
    // getter can return null.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "JobNumber", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected String jobNumber;

    public ContextType getContext() {
        return context;
    }

    public String getJobNumber() {
        return jobNumber;
    }
}
