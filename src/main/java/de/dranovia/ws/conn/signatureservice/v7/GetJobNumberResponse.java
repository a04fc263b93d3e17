/*
 * Reply with the job number, held as a string element and set through the single setter.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "jobNumber"
})
@XmlRootElement(name = "GetJobNumberResponse", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class GetJobNumberResponse {

    // The job number is typed as a string, so any text value passes unchanged.
    @XmlElement(name = "JobNumber", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected String jobNumber;

    public void setJobNumber(String value) {
        this.jobNumber = value;
    }
}
