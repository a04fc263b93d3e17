/*
 * Response body for the expiry check: a required status followed by zero or more expiry entries,
 * bound through the fields. Service code sets the status and appends entries to the list returned
 * by the getter.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "certificateExpiration"
})
@XmlRootElement(name = "CheckCertificateExpirationResponse", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
public class CheckCertificateExpirationResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // A repeating element: each list item becomes one CertificateExpiration element, in list
    // order.
    @XmlElement(name = "CertificateExpiration", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
    protected List<CertificateExpirationType> certificateExpiration;

    public void setStatus(Status value) {
        this.status = value;
    }

    // Creates the list on the first call and returns the live instance, so adding to the result
    // fills the response. There is no setter, and an empty list writes no entries.
    public List<CertificateExpirationType> getCertificateExpiration() {
        if (certificateExpiration == null) {
            certificateExpiration = new ArrayList<CertificateExpirationType>();
        }
        return this.certificateExpiration;
    }
}
