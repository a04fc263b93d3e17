/*
 * Holds contact data as three XML text elements for JAXB binding: a required phone number and an
 * optional fax number and e-mail. Each has a getter, a setter and an isSet check that tests only
 * for null.
 */
package de.dranovia.ws.fa.nfds.common.nfdm_common.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder keeps Telefonnummer, Faxnummer and E-Mail in that order when writing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "telefonnummer", "faxnummer", "eMail" })
@XmlRootElement(name = "Kommunikationsdaten", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
public class Kommunikationsdaten
        implements Serializable
{
    private static final long serialVersionUID = -1L;
    @XmlElement(name = "Telefonnummer", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String telefonnummer;
    @XmlElement(name = "Faxnummer", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
    protected String faxnummer;
    // The XML name E-Mail contains a hyphen, which a Java field name cannot, so this annotation
    // maps the field eMail to it.
    @XmlElement(name = "E-Mail", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
    protected String eMail;
    
    public String getTelefonnummer() {
        return this.telefonnummer;
    }
    
    public void setTelefonnummer(final String value) {
        this.telefonnummer = value;
    }
    
    public boolean isSetTelefonnummer() {
        return this.telefonnummer != null;
    }
    
    public String getFaxnummer() {
        return this.faxnummer;
    }
    
    public void setFaxnummer(final String value) {
        this.faxnummer = value;
    }
    
    public boolean isSetFaxnummer() {
        return this.faxnummer != null;
    }
    
    public String getEMail() {
        return this.eMail;
    }
    
    public void setEMail(final String value) {
        this.eMail = value;
    }
    
    public boolean isSetEMail() {
        return this.eMail != null;
    }
}
