/*
 * Identifies who is calling: mandant, client system, workplace and an optional user, as the named
 * ContextType of the ConnectorContext namespace. Its child elements belong to the ConnectorCommon
 * namespace instead. Both encryption requests carry it as their first element, and the registry
 * here wraps it as the global Context element.
 */
package de.dranovia.ws.conn.connectorcontext.v2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContextType", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", propOrder = {
    "mandantId",
    "clientSystemId",
    "workplaceId",
    "userId"
})
public class ContextType {

    // Mandant, client system and workplace are marked required, but a null value is still omitted
    // silently on marshal unless validation is enabled.
    @XmlElement(name = "MandantId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String mandantId;
    @XmlElement(name = "ClientSystemId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String clientSystemId;
    @XmlElement(name = "WorkplaceId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String workplaceId;
    // The only optional member, and a null value writes no UserId element.
    @XmlElement(name = "UserId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected String userId;

    public String getMandantId() {
        return mandantId;
    }

    public void setMandantId(String value) {
        this.mandantId = value;
    }

    public String getClientSystemId() {
        return clientSystemId;
    }

    public void setClientSystemId(String value) {
        this.clientSystemId = value;
    }

    public String getWorkplaceId() {
        return workplaceId;
    }

    public void setWorkplaceId(String value) {
        this.workplaceId = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

}
