/*
 * Response body for signing that holds only a list of SignResponse entries, written as one element
 * per entry in list order.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "signResponse"
})
@XmlRootElement(name = "SignDocumentResponse", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class SignDocumentResponse {

    @XmlElement(name = "SignResponse", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected List<SignResponse> signResponse;

    // The list is created lazily so it is never null. A response is filled by adding to the
    // returned live list, since no setter exists.
    public List<SignResponse> getSignResponse() {
        if (signResponse == null) {
            signResponse = new ArrayList<SignResponse>();
        }
        return this.signResponse;
    }
}
