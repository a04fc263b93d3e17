package de.dranovia.ws.fa.nfds.nfd_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Diagnose Indikation
 * 
 * <p>
 * Java-Klasse f√ºr Diagnose_Indikation complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType name="Diagnose_Indikation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DI_Arzt" type="{}DI_Arzt" minOccurs="0"/>
 *         &lt;element name="DI_Institution" type="{}DI_Institution" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="DI_Art" use="required" type="{}diArtTyp" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Diagnose_Indikation", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", propOrder = {
    "diArzt",
    "diInstitution"
})
public class DiagnoseIndikation
    implements Serializable
{

    // The fixed serialVersionUID keeps serialized instances compatible.
    private final static long serialVersionUID = -1L;
    // Both child elements are optional and independent, so none, one or both may be present. Null
    // omits the element.
    @XmlElement(name = "DI_Arzt", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected DIArzt diArzt;
    @XmlElement(name = "DI_Institution", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected DIInstitution diInstitution;
    // No namespace is given, so the attribute is written unqualified. The schema declares type
    // diArtTyp, but the value is held as a free String, so values outside that type are accepted
    // here and are caught only by schema validation.
    @XmlAttribute(name = "DI_Art", required = true)
    protected String diArt;

    /**
     * Gets the value of the diArzt property.
     * 
     * @return possible object is {@link DIArzt }
     * 
     */
    public DIArzt getDIArzt() {
        return diArzt;
    }

    /**
     * Sets the value of the diArzt property.
     * 
     * @param value
     *     allowed object is {@link DIArzt }
     * 
     */
    public void setDIArzt(DIArzt value) {
        this.diArzt = value;
    }

    public boolean isSetDIArzt() {
        return (this.diArzt!= null);
    }

    /**
     * Gets the value of the diInstitution property.
     * 
     * @return possible object is {@link DIInstitution }
     * 
     */
    public DIInstitution getDIInstitution() {
        return diInstitution;
    }

    /**
     * Sets the value of the diInstitution property.
     * 
     * @param value
     *     allowed object is {@link DIInstitution }
     * 
     */
    public void setDIInstitution(DIInstitution value) {
        this.diInstitution = value;
    }

    public boolean isSetDIInstitution() {
        return (this.diInstitution!= null);
    }

    /**
     * Gets the value of the diArt property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDIArt() {
        return diArt;
    }

    /**
     * Sets the value of the diArt property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDIArt(String value) {
        this.diArt = value;
    }

    // This is false only when null. A required attribute left null is omitted on output.
    public boolean isSetDIArt() {
        return (this.diArt!= null);
    }

}
