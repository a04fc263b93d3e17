/*
 * Holds the fields that JAXB writes as a top-level PN element. The four children are written in
 * propOrder order and CDM_VERSION as an attribute, and every setter stores its value as given,
 * with no checks.
 */
package de.dranovia.ws.fa.vsdm.pnw.v1;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pruefungsnachweis (PN) 1.0: time stamp, result (E), check digit (PZ) and error code (EC) of
 * the online check of an eGK.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ts",
    "e",
    "pz",
    "ec"
})
@XmlRootElement(name = "PN", namespace = "http://ws.dranovia.de/fa/vsdm/pnw/v1.0")
public class PN {

    @XmlElement(name = "TS", namespace = "http://ws.dranovia.de/fa/vsdm/pnw/v1.0", required = true)
    protected String ts;
    // E and EC use BigInteger, so any integer size is accepted here, and any range limit comes
    // only from the schema.
    @XmlElement(name = "E", namespace = "http://ws.dranovia.de/fa/vsdm/pnw/v1.0", required = true)
    protected BigInteger e;
    // PZ is optional and held as raw bytes. JAXB maps a byte[] to base64Binary, so the XML carries
    // its base64 text.
    @XmlElement(name = "PZ", namespace = "http://ws.dranovia.de/fa/vsdm/pnw/v1.0")
    protected byte[] pz;
    @XmlElement(name = "EC", namespace = "http://ws.dranovia.de/fa/vsdm/pnw/v1.0")
    protected BigInteger ec;
    @XmlAttribute(name = "CDM_VERSION", required = true)
    protected String cdmversion;

    public void setTS(String value) {
        this.ts = value;
    }

    public BigInteger getE() {
        return e;
    }

    public void setE(BigInteger value) {
        this.e = value;
    }

    public void setPZ(byte[] value) {
        this.pz = value;
    }

    public void setEC(BigInteger value) {
        this.ec = value;
    }

    public void setCDMVERSION(String value) {
        this.cdmversion = value;
    }

}
