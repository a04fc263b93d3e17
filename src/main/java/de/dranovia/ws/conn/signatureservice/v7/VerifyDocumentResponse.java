/*
 * Response body for verification, filled through setters: a status, a verification result and
 * optional outputs carrying a verification report. propOrder always writes Status, then
 * VerificationResult, then OptionalOutputs, whatever order the setters are called in.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "verificationResult",
    "optionalOutputs"
})
@XmlRootElement(name = "VerifyDocumentResponse", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class VerifyDocumentResponse {

    // Status is the only field with a getter, so code that built the response can read the status
    // back.
    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // VerificationResult is required in the schema, but marshalling does not check this; an unset
    // result is simply left out of the output.
    @XmlElement(name = "VerificationResult", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected VerificationResultType verificationResult;
    @XmlElement(name = "OptionalOutputs", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected VerifyDocumentResponse.OptionalOutputs optionalOutputs;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setVerificationResult(VerificationResultType value) {
        this.verificationResult = value;
    }

    public void setOptionalOutputs(VerifyDocumentResponse.OptionalOutputs value) {
        this.optionalOutputs = value;
    }

    // Once a wrapper is set, an empty OptionalOutputs element is written even if its
    // verificationReport stays null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class OptionalOutputs {

        @XmlElement(name = "VerificationReport", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
        protected VerificationReportType verificationReport;

        public void setVerificationReport(VerificationReportType value) {
            this.verificationReport = value;
        }
    }
}
