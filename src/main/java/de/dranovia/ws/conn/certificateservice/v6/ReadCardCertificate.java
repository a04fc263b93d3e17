/*
 * Request body for reading certificates from a card. It holds a card handle, a context, a nested
 * list of certificate references and an optional crypt string, all filled by JAXB from the fields
 * and read by service code through getters.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cardHandle",
    "context",
    "certRefList",
    "crypt"
})
@XmlRootElement(name = "ReadCardCertificate", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
public class ReadCardCertificate {

    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String cardHandle;
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // Required in the mapping. Unless schema validation is enabled, however, a request that omits
    // the element leaves this field null, so check it before calling getCertRef on it.
    @XmlElement(name = "CertRefList", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
    protected ReadCardCertificate.CertRefList certRefList;
    @XmlElement(name = "Crypt", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
    protected String crypt;

    public String getCardHandle() {
        return cardHandle;
    }

    public ContextType getContext() {
        return context;
    }

    public ReadCardCertificate.CertRefList getCertRefList() {
        return certRefList;
    }

    public String getCrypt() {
        return crypt;
    }

    // Wrapper for the repeated CertRef elements. It is a separate class so the list sits inside
    // its own CertRefList element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "certRef"
    })
    public static class CertRefList {

        @XmlElement(name = "CertRef", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
        protected List<CertRefEnum> certRef;

        // Never returns null: an absent or empty wrapper gives an empty list. The items are
        // CertRefEnum values, mapped from their dotted strings.
        public List<CertRefEnum> getCertRef() {
            if (certRef == null) {
                certRef = new ArrayList<CertRefEnum>();
            }
            return this.certRef;
        }
    }
}
