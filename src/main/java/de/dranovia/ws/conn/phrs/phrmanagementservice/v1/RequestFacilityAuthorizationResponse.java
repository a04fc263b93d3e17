/*
 * Reply to the facility authorization request. It carries only a status element, which is set
 * through the single setter and marshalled from the field.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status"
})
@XmlRootElement(name = "RequestFacilityAuthorizationResponse", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3")
public class RequestFacilityAuthorizationResponse {

    // The status is the only content of the reply. If it is left null, JAXB omits the element
    // despite required=true.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;

    public void setStatus(Status value) {
        this.status = value;
    }

}
