/*
 * Request body for certificate verification. It carries the context, the certificate bytes and an
 * optional verification time, all read through getters.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "x509Certificate",
    "verificationTime"
})
@XmlRootElement(name = "VerifyCertificate", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
public class VerifyCertificate {

    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // JAXB maps byte[] to base64Binary, so the element text is decoded into raw certificate bytes
    // when unmarshalled. The getter returns the held array itself.
    @XmlElement(name = "X509Certificate", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
    protected byte[] x509Certificate;
    // Optional, so this is null when the element is absent. The dateTime type carries both date
    // and time, plus any zone offset that was sent.
    @XmlElement(name = "VerificationTime", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar verificationTime;

    public ContextType getContext() {
        return context;
    }

    public byte[] getX509Certificate() {
        return x509Certificate;
    }

    public XMLGregorianCalendar getVerificationTime() {
        return verificationTime;
    }
}
