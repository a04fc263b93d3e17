package de.dranovia.ws.fa.nfds.nfd_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arztdaten
 * 
 * <p>
 * Java-Klasse f√ºr DI_Arzt complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType name="DI_Arzt">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DI_Arzt_Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DI_Arzt_Fachgebiet" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DI_Arzt_Ort" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DI_Arzt", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", propOrder = {
    "diArztName",
    "diArztFachgebiet",
    "diArztOrt"
})
public class DIArzt
    implements Serializable
{

    // The fixed serialVersionUID keeps serialized instances readable. Changing it breaks
    // deserialization of stored objects.
    private final static long serialVersionUID = -1L;
    // All three elements are mandatory in the schema but nullable in Java. A null field is
    // silently omitted on output, which yields XML the schema rejects. propOrder fixes the order
    // as name, Fachgebiet, then Ort.
    @XmlElement(name = "DI_Arzt_Name", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String diArztName;
    @XmlElement(name = "DI_Arzt_Fachgebiet", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String diArztFachgebiet;
    @XmlElement(name = "DI_Arzt_Ort", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String diArztOrt;

    /**
     * Gets the value of the diArztName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDIArztName() {
        return diArztName;
    }

    /**
     * Sets the value of the diArztName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDIArztName(String value) {
        this.diArztName = value;
    }

    // This is true for any non-null value, including an empty string.
    public boolean isSetDIArztName() {
        return (this.diArztName!= null);
    }

    /**
     * Gets the value of the diArztFachgebiet property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDIArztFachgebiet() {
        return diArztFachgebiet;
    }

    /**
     * Sets the value of the diArztFachgebiet property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDIArztFachgebiet(String value) {
        this.diArztFachgebiet = value;
    }

    // An empty string counts as set.
    public boolean isSetDIArztFachgebiet() {
        return (this.diArztFachgebiet!= null);
    }

    /**
     * Gets the value of the diArztOrt property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDIArztOrt() {
        return diArztOrt;
    }

    /**
     * Sets the value of the diArztOrt property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDIArztOrt(String value) {
        this.diArztOrt = value;
    }

    // This only tests for null. No content check is made.
    public boolean isSetDIArztOrt() {
        return (this.diArztOrt!= null);
    }

}
