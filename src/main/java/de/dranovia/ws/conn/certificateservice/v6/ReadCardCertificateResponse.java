/*
 * Response body for the certificate read: a required status and the list of certificate data
 * found. Service code sets both through setters, and JAXB marshals them from the fields in that
 * order.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import de.dranovia.ws.conn.certificateservicecommon.v2.X509DataInfoListType;
import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "x509DataInfoList"
})
@XmlRootElement(name = "ReadCardCertificateResponse", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
public class ReadCardCertificateResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // Uses the list type from the common certificate namespace, where each entry pairs a
    // certificate reference with its X.509 data.
    @XmlElement(name = "X509DataInfoList", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
    protected X509DataInfoListType x509DataInfoList;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setX509DataInfoList(X509DataInfoListType value) {
        this.x509DataInfoList = value;
    }
}
