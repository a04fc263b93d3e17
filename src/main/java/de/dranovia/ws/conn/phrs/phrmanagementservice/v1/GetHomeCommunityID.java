/*
 * Request body of the GetHomeCommunityID call, made of a connector context and an insurant ID,
 * both marked required and read through getters after JAXB fills the fields.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.fa.phr.v1.InsurantIdType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes Context first, then InsurantID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "insurantID"
})
@XmlRootElement(name = "GetHomeCommunityID", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3")
public class GetHomeCommunityID {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // The element is qualified in the management service namespace, while its InsurantIdType comes
    // from the phr record package; an absent element leaves the field null.
    @XmlElement(name = "InsurantID", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", required = true)
    protected InsurantIdType insurantID;

    public ContextType getContext() {
        return context;
    }

    public InsurantIdType getInsurantID() {
        return insurantID;
    }

}
