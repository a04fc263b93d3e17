package de.dranovia.ws.fa.nfds.nfd_document.v1;

import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.Kommunikationsdaten;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bietet die Kontaktinformationen zu einem Empfaenger
 * 
 * <p>
 * Java-Klasse f√ºr NFD_Kommunikationsdaten complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType name="NFD_Kommunikationsdaten">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0}Kommunikationsdaten"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NFD_Kommunikationsdaten", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", propOrder = {
    "kommunikationsdaten"
})
public class NFDKommunikationsdaten
    implements Serializable
{

    // The fixed serialVersionUID keeps stored instances deserializable.
    private final static long serialVersionUID = -1L;
    // The element is bound in the common namespace, not the document namespace of this wrapper
    // type. A namespace mismatch on input leaves the field null instead of failing. This field is
    // required, yet a null value is simply omitted when writing.
    @XmlElement(name = "Kommunikationsdaten", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected Kommunikationsdaten kommunikationsdaten;

    /**
     * Gets the value of the kommunikationsdaten property.
     * 
     * @return possible object is {@link Kommunikationsdaten }
     * 
     */
    public Kommunikationsdaten getKommunikationsdaten() {
        return kommunikationsdaten;
    }

    /**
     * Sets the value of the kommunikationsdaten property.
     * 
     * @param value
     *     allowed object is {@link Kommunikationsdaten }
     * 
     */
    public void setKommunikationsdaten(Kommunikationsdaten value) {
        this.kommunikationsdaten = value;
    }

    // This only tests for null. The contents of the nested object are not checked.
    public boolean isSetKommunikationsdaten() {
        return (this.kommunikationsdaten!= null);
    }

}
