/*
 * Reply to an NFD read: the status, the document bytes sent as base64 text, and a verification
 * report typed by the OASIS DSS-X verification report schema.
 */
package de.dranovia.ws.conn.nfds.nfdservice.v1;

import de.dranovia.ws.conn.connectorcommon.v5.Status;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts the report after the document, so it is written last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "nfdDocument",
    "verificationReport"
})
@XmlRootElement(name = "ReadNFDResponse", namespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0")
public class ReadNFDResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // Not required, so a null array leaves NFD_Document out of the reply.
    @XmlElement(name = "NFD_Document", namespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0")
    protected byte[] nfdDocument;
    // Also optional: a null report omits the VerificationReport element.
    @XmlElement(name = "VerificationReport", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected VerificationReportType verificationReport;

    public ReadNFDResponse() {
    }

    // Stores each argument as given; the array is kept by reference, not copied.
    public ReadNFDResponse(Status status, byte[] nfdDocument, VerificationReportType verificationReport) {
        this.status = status;
        this.nfdDocument = nfdDocument;
        this.verificationReport = verificationReport;
    }

}
