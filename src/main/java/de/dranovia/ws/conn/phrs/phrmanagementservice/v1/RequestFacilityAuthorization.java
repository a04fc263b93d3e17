/*
 * Carries the request for authorising a facility. It holds the caller's context, a card handle,
 * the authorization settings and the identifier of the record. JAXB fills the four fields from the
 * incoming element and the getters expose them to the handler. No setters are shown, so values
 * arrive only through unmarshalling or direct field access.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.fa.phr.v1.RecordIdentifierType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the sequence Context, EhcHandle, AuthorizationConfiguration, RecordIdentifier.
 * Reordering it changes the marshalled output and the schema JAXB derives from this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "ehcHandle",
    "authorizationConfiguration",
    "recordIdentifier"
})
@XmlRootElement(name = "RequestFacilityAuthorization", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3")
public class RequestFacilityAuthorization {

    // Each of the four elements uses its own namespace: the context namespace here, the common
    // namespace for the handle, and the service namespace for the last two.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "EhcHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ehcHandle;
    @XmlElement(name = "AuthorizationConfiguration", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", required = true)
    protected AuthorizationConfigurationType authorizationConfiguration;
    // required=true shapes the generated schema only. Plain unmarshalling does not reject a
    // message without this element, so the getter can return null.
    @XmlElement(name = "RecordIdentifier", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", required = true)
    protected RecordIdentifierType recordIdentifier;

    public ContextType getContext() {
        return context;
    }

    public String getEhcHandle() {
        return ehcHandle;
    }

    public AuthorizationConfigurationType getAuthorizationConfiguration() {
        return authorizationConfiguration;
    }

    public RecordIdentifierType getRecordIdentifier() {
        return recordIdentifier;
    }

}
