/*
 * Holds the reply to the home community ID lookup: a status block and the identifier string. JAXB
 * binds the two fields directly and writes them as the elements of one root element, in the order
 * the type names them.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields themselves, so a value set through either
 * setter reaches the XML with no getter involved. The propOrder entries must match the field names
 * exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "homeCommunityID"
})
@XmlRootElement(name = "GetHomeCommunityIDResponse", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3")
public class GetHomeCommunityIDResponse {

    // The status element is taken from the common connector namespace, not from this service's
    // namespace. It comes before HomeCommunityID in the message.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    @XmlElement(name = "HomeCommunityID", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", required = true)
    protected String homeCommunityID;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setHomeCommunityID(String value) {
        this.homeCommunityID = value;
    }

}
