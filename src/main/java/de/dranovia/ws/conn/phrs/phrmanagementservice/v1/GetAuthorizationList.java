/*
 * Request body for listing authorizations; it carries nothing but the connector context, read
 * through getContext.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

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
@XmlRootElement(name = "GetAuthorizationList", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3")
public class GetAuthorizationList {

    // Required in the schema only; if Context is absent JAXB leaves the field null, because it
    // does not check required without validation.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;

    public ContextType getContext() {
        return context;
    }

}
