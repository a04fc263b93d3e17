/*
 * Holds a person's identity data as eight XML text elements for JAXB binding, five of them
 * required and three optional. Each field maps to one element and is stored unchanged, with a
 * getter, a setter and a null-based isSet check. The birth date and sex are plain strings, so this
 * class does no date parsing and checks no codes.
 */
package de.dranovia.ws.fa.nfds.common.nfdm_common.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order to the listed sequence, which the anonymous type of the
 * Versicherter element expects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "versichertenID", "geburtsdatum", "vorname", "nachname", "vorsatzwort", "namenszusatz", "titel", "geschlecht" })
@XmlRootElement(name = "Versicherter", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
public class Versicherter
        implements Serializable
{
    // Fixed serialization id; changing it stops instances serialized earlier from being read back.
    private static final long serialVersionUID = -1L;
    // The Java field versichertenID maps to the element Versicherten_ID, whose underscore the
    // field name drops.
    @XmlElement(name = "Versicherten_ID", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String versichertenID;
    // A String rather than a date type, so any text is accepted and kept as written, and callers
    // must parse it themselves.
    @XmlElement(name = "Geburtsdatum", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String geburtsdatum;
    @XmlElement(name = "Vorname", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String vorname;
    @XmlElement(name = "Nachname", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String nachname;
    @XmlElement(name = "Vorsatzwort", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
    protected String vorsatzwort;
    @XmlElement(name = "Namenszusatz", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
    protected String namenszusatz;
    @XmlElement(name = "Titel", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0")
    protected String titel;
    // Required like the ID, birth date and names, yet a null value is left out on output rather
    // than rejected.
    @XmlElement(name = "Geschlecht", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected String geschlecht;
    
    public String getVersichertenID() {
        return this.versichertenID;
    }
    
    public void setVersichertenID(final String value) {
        this.versichertenID = value;
    }
    
    // Only null counts as unset, so an empty ID string reports true.
    public boolean isSetVersichertenID() {
        return this.versichertenID != null;
    }
    
    public String getGeburtsdatum() {
        return this.geburtsdatum;
    }
    
    public void setGeburtsdatum(final String value) {
        this.geburtsdatum = value;
    }
    
    public boolean isSetGeburtsdatum() {
        return this.geburtsdatum != null;
    }
    
    public String getVorname() {
        return this.vorname;
    }
    
    public void setVorname(final String value) {
        this.vorname = value;
    }
    
    public boolean isSetVorname() {
        return this.vorname != null;
    }
    
    public String getNachname() {
        return this.nachname;
    }
    
    public void setNachname(final String value) {
        this.nachname = value;
    }
    
    public boolean isSetNachname() {
        return this.nachname != null;
    }
    
    public String getVorsatzwort() {
        return this.vorsatzwort;
    }
    
    public void setVorsatzwort(final String value) {
        this.vorsatzwort = value;
    }
    
    public boolean isSetVorsatzwort() {
        return this.vorsatzwort != null;
    }
    
    public String getNamenszusatz() {
        return this.namenszusatz;
    }
    
    public void setNamenszusatz(final String value) {
        this.namenszusatz = value;
    }
    
    public boolean isSetNamenszusatz() {
        return this.namenszusatz != null;
    }
    
    public String getTitel() {
        return this.titel;
    }
    
    public void setTitel(final String value) {
        this.titel = value;
    }
    
    public boolean isSetTitel() {
        return this.titel != null;
    }
    
    public String getGeschlecht() {
        return this.geschlecht;
    }
    
    public void setGeschlecht(final String value) {
        this.geschlecht = value;
    }
    
    public boolean isSetGeschlecht() {
        return this.geschlecht != null;
    }
}
