package de.dranovia.ws.fa.nfds.nfd_document.v1;

import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.Adresse;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bietet die Adressinformationen zu einem Empfaenger
 * 
 * <p>
 * Java-Klasse f√ºr NFD_Adresse complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType name="NFD_Adresse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0}Adresse"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NFD_Adresse", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", propOrder = {
    "adresse"
})
public class NFDAdresse
    implements Serializable
{

    // The fixed serialVersionUID keeps serialized instances readable.
    private final static long serialVersionUID = -1L;
    // The element lives in the common namespace, not the document namespace used by this type. On
    // unmarshal the namespace must match exactly, otherwise the element is not bound and this
    // field stays null.
    @XmlElement(name = "Adresse", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected Adresse adresse;

    /**
     * Gets the value of the adresse property.
     * 
     * @return possible object is {@link Adresse }
     * 
     */
    public Adresse getAdresse() {
        return adresse;
    }

    /**
     * Sets the value of the adresse property.
     * 
     * @param value
     *     allowed object is {@link Adresse }
     * 
     */
    public void setAdresse(Adresse value) {
        this.adresse = value;
    }

    public boolean isSetAdresse() {
        return (this.adresse!= null);
    }

}
