/*
 * Request body for signing, bound to XML by JAXB: a card handle, a context, an optional TvMode
 * string, a job number and a list of SignRequest entries. JAXB fills the fields when it unmarshals
 * a message, and callers read them through the getters. The list is the only member that can never
 * come back null.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the fields directly, so the getters serve only Java
 * callers; propOrder fixes the order in which child elements are written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cardHandle",
    "context",
    "tvMode",
    "jobNumber",
    "signRequest"
})
@XmlRootElement(name = "SignDocument", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
public class SignDocument {

    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String cardHandle;
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // TvMode is not marked required, so a message without that element leaves this field null.
    @XmlElement(name = "TvMode", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4")
    protected String tvMode;
    @XmlElement(name = "JobNumber", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected String jobNumber;
    @XmlElement(name = "SignRequest", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected List<SignRequest> signRequest;

    public String getCardHandle() {
        return cardHandle;
    }

    public ContextType getContext() {
        return context;
    }

    public String getTvMode() {
        return tvMode;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    // The list is created on the first call, and the live list is returned, so callers add entries
    // through it because there is no setter. A message with no SignRequest elements gives an empty
    // list here, not null.
    public List<SignRequest> getSignRequest() {
        if (signRequest == null) {
            signRequest = new ArrayList<SignRequest>();
        }
        return this.signRequest;
    }
}
