/*
 * Request body for the certificate expiry check, read by service code through getters. Only the
 * context is marked required. The card handle and crypt are optional and arrive as null when
 * absent.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cardHandle",
    "context",
    "crypt"
})
@XmlRootElement(name = "CheckCertificateExpiration", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
public class CheckCertificateExpiration {

    // Optional, so a request without a CardHandle element leaves this null.
    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected String cardHandle;
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // Kept exactly as sent; this class does not check its value against any allowed set.
    @XmlElement(name = "Crypt", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
    protected String crypt;

    public String getCardHandle() {
        return cardHandle;
    }

    public ContextType getContext() {
        return context;
    }

    public String getCrypt() {
        return crypt;
    }
}
