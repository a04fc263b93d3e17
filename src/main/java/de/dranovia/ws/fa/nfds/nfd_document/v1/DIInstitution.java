package de.dranovia.ws.fa.nfds.nfd_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Daten der Institution
 * 
 * <p>
 * Java-Klasse f√ºr DI_Institution complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType name="DI_Institution">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DI_Institution_Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DI_Institution_Fachabteilung" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DI_Institution_Ort" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DI_Institution", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", propOrder = {
    "diInstitutionName",
    "diInstitutionFachabteilung",
    "diInstitutionOrt"
})
public class DIInstitution
    implements Serializable
{

    // The fixed serialVersionUID keeps previously serialized instances deserializable. Changing it
    // causes InvalidClassException.
    private final static long serialVersionUID = -1L;
    // All three fields are mandatory in the schema, but setters accept null and marshalling simply
    // drops a null element, producing invalid output. The written order follows propOrder: name,
    // Fachabteilung, then Ort.
    @XmlElement(name = "DI_Institution_Name", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String diInstitutionName;
    @XmlElement(name = "DI_Institution_Fachabteilung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String diInstitutionFachabteilung;
    @XmlElement(name = "DI_Institution_Ort", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String diInstitutionOrt;

    /**
     * Gets the value of the diInstitutionName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDIInstitutionName() {
        return diInstitutionName;
    }

    /**
     * Sets the value of the diInstitutionName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDIInstitutionName(String value) {
        this.diInstitutionName = value;
    }

    // An empty string still counts as set, because only null reports false.
    public boolean isSetDIInstitutionName() {
        return (this.diInstitutionName!= null);
    }

    /**
     * Gets the value of the diInstitutionFachabteilung property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDIInstitutionFachabteilung() {
        return diInstitutionFachabteilung;
    }

    /**
     * Sets the value of the diInstitutionFachabteilung property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDIInstitutionFachabteilung(String value) {
        this.diInstitutionFachabteilung = value;
    }

    // This only tests for null.
    public boolean isSetDIInstitutionFachabteilung() {
        return (this.diInstitutionFachabteilung!= null);
    }

    /**
     * Gets the value of the diInstitutionOrt property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDIInstitutionOrt() {
        return diInstitutionOrt;
    }

    /**
     * Sets the value of the diInstitutionOrt property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDIInstitutionOrt(String value) {
        this.diInstitutionOrt = value;
    }

    // This only tests for null. Whitespace-only text counts as set.
    public boolean isSetDIInstitutionOrt() {
        return (this.diInstitutionOrt!= null);
    }

}
