/*
 * Holds a postal address as six XML text elements for JAXB binding, four of them required and two
 * optional. Each field has a getter, a setter and an isSet check that is true once the field is
 * non-null, and the only way to unset a field is to set it to null. Values are stored as given, so
 * no format rules, such as postcode length, are checked here.
 */
package de.dranovia.ws.fa.nfds.common.nfdm_common.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the fields directly, and propOrder fixes the order of the child elements in
 * written XML, so reordering it changes the output document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "postleitzahl", "ort", "strasse", "hausnummer", "anschriftenzusatz", "wohnsitzlaendercode" })
@XmlRootElement(name = "Adresse", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
public class Adresse
        implements Serializable
{
    private static final long serialVersionUID = -1L;
    // required only marks the schema rule; a null value is simply left out when marshalling, so
    // callers must fill it themselves.
    @XmlElement(name = "Postleitzahl", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String postleitzahl;
    @XmlElement(name = "Ort", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String ort;
    @XmlElement(name = "Strasse", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String strasse;
    @XmlElement(name = "Hausnummer", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String hausnummer;
    @XmlElement(name = "Anschriftenzusatz", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
    protected String anschriftenzusatz;
    @XmlElement(name = "Wohnsitzlaendercode", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
    protected String wohnsitzlaendercode;
    
    public String getPostleitzahl() {
        return this.postleitzahl;
    }
    
    public void setPostleitzahl(final String value) {
        this.postleitzahl = value;
    }
    
    // An empty string counts as set, since only null is checked.
    public boolean isSetPostleitzahl() {
        return this.postleitzahl != null;
    }
    
    public String getOrt() {
        return this.ort;
    }
    
    public void setOrt(final String value) {
        this.ort = value;
    }
    
    public boolean isSetOrt() {
        return this.ort != null;
    }
    
    public String getStrasse() {
        return this.strasse;
    }
    
    public void setStrasse(final String value) {
        this.strasse = value;
    }
    
    public boolean isSetStrasse() {
        return this.strasse != null;
    }
    
    public String getHausnummer() {
        return this.hausnummer;
    }
    
    public void setHausnummer(final String value) {
        this.hausnummer = value;
    }
    
    public boolean isSetHausnummer() {
        return this.hausnummer != null;
    }
    
    public String getAnschriftenzusatz() {
        return this.anschriftenzusatz;
    }
    
    public void setAnschriftenzusatz(final String value) {
        this.anschriftenzusatz = value;
    }
    
    public boolean isSetAnschriftenzusatz() {
        return this.anschriftenzusatz != null;
    }
    
    public String getWohnsitzlaendercode() {
        return this.wohnsitzlaendercode;
    }
    
    public void setWohnsitzlaendercode(final String value) {
        this.wohnsitzlaendercode = value;
    }
    
    public boolean isSetWohnsitzlaendercode() {
        return this.wohnsitzlaendercode != null;
    }
}
