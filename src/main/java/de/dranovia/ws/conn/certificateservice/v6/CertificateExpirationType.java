/*
 * One entry in a certificate expiry report: terminal id, card handle, card serial, the
 * certificate's subject common name and serial number, and its validity date. The fields are set
 * only through the all-arguments constructor or by JAXB, which uses the no-argument constructor
 * and writes the fields directly. The class has no getters or setters.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateExpirationType", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", propOrder = {
    "ctId",
    "cardHandle",
    "iccsn",
    "subjectCommonName",
    "serialNumber",
    "validity"
})
public class CertificateExpirationType {

    @XmlElement(name = "CtId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ctId;
    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String cardHandle;
    @XmlElement(name = "Iccsn", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", required = true)
    protected String iccsn;
    // This element name and the next two use lowercase and an underscore, unlike the other fields.
    // They must stay exactly as written to match the schema.
    @XmlElement(name = "subject_commonName", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
    protected String subjectCommonName;
    @XmlElement(name = "serialNumber", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
    protected String serialNumber;
    // Uses the schema date type, so the value is a calendar day rather than a point in time.
    @XmlElement(name = "validity", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar validity;

    // Needed by JAXB, which creates the object empty before filling its fields.
    public CertificateExpirationType() {
    }

    // Stores each argument as given, with no null or format checks.
    public CertificateExpirationType(String ctId, String cardHandle, String iccsn, String subjectCommonName, String serialNumber, XMLGregorianCalendar validity) {
        this.ctId = ctId;
        this.cardHandle = cardHandle;
        this.iccsn = iccsn;
        this.subjectCommonName = subjectCommonName;
        this.serialNumber = serialNumber;
        this.validity = validity;
    }
}
