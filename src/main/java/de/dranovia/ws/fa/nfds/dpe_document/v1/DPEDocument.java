package de.dranovia.ws.fa.nfds.dpe_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DPE_Document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "persoenlicheErklaerungen" })
@XmlRootElement(name = "DPE_Document", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
public class DPEDocument implements Serializable
{
    private static final long serialVersionUID = -1L;
    // The child element uses the DPE_Document namespace, the same as the root element.
    @XmlElement(name = "Persoenliche_Erklaerungen", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
    protected PersoenlicheErklaerungen persoenlicheErklaerungen;
    // The attribute carries no namespace, so it is written unqualified as DPE_Version on the root.
    // It is required, yet only isSetDPEVersion() reports whether it is present.
    @XmlAttribute(name = "DPE_Version", required = true)
    protected String dpeVersion;

    
    /**
     * Ruft den Wert der persoenlicheErklaerungen-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link PersoenlicheErklaerungen }
     *     
     */
    public PersoenlicheErklaerungen getPersoenlicheErklaerungen() {
        return persoenlicheErklaerungen;
    }

    /**
     * Legt den Wert der persoenlicheErklaerungen-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link PersoenlicheErklaerungen }
     *     
     */
    public void setPersoenlicheErklaerungen(PersoenlicheErklaerungen value) {
        this.persoenlicheErklaerungen = value;
    }

    /**
     * Prüft, ob der Wert der persoenlicheErklaerungen-Eigenschaft festgelegt wurde.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSetPersoenlicheErklaerungen() {
        return (this.persoenlicheErklaerungen != null);
    }

    /**
     * Ruft den Wert der dpeVersion-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDPEVersion() {
        // The accessor names use DPEVersion while the field is dpeVersion. With FIELD access JAXB
        // binds the field, so these names do not affect the XML.
        return dpeVersion;
    }

    /**
     * Legt den Wert der dpeVersion-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDPEVersion(String value) {
        this.dpeVersion = value;
    }

    /**
     * Prüft, ob der Wert der dpeVersion-Eigenschaft festgelegt wurde.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSetDPEVersion() {
        return (this.dpeVersion != null);
    }

}
