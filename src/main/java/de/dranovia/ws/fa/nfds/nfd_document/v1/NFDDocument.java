package de.dranovia.ws.fa.nfds.nfd_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wurzel-Element fuer den Notfalldatensatz. 
 * 							
 * 							
 * <p>
 * Java-Klasse f√ºr anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Notfalldaten"/>
 *         &lt;element ref="{}SignatureArzt"/>
 *       &lt;/sequence>
 *       &lt;attribute name="NFD_Version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "notfalldaten",
    "signatureArzt"
})
@XmlRootElement(name = "NFD_Document", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
public class NFDDocument
    implements Serializable
{

    // NFDDocument carries XmlRootElement, so instances can be marshalled and unmarshalled directly
    // as NFD_Document elements. Types without it must be wrapped in a JAXBElement. The
    // serialVersionUID is fixed to keep serialized forms compatible.
    private final static long serialVersionUID = -1L;
    // Notfalldaten always comes before SignatureArzt, as fixed by propOrder. Both are required but
    // not enforced, so a null field is omitted on output.
    @XmlElement(name = "Notfalldaten", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected Notfalldaten notfalldaten;
    @XmlElement(name = "SignatureArzt", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected SignatureArzt signatureArzt;
    // This attribute has no namespace, so it is written unqualified. Any string is accepted and no
    // format or supported-value check is made here.
    @XmlAttribute(name = "NFD_Version", required = true)
    protected String nfdVersion;

    /**
     * Gets the value of the notfalldaten property.
     * 
     * @return possible object is {@link Notfalldaten }
     * 
     */
    public Notfalldaten getNotfalldaten() {
        return notfalldaten;
    }

    /**
     * Sets the value of the notfalldaten property.
     * 
     * @param value
     *     allowed object is {@link Notfalldaten }
     * 
     */
    public void setNotfalldaten(Notfalldaten value) {
        this.notfalldaten = value;
    }

    public boolean isSetNotfalldaten() {
        return (this.notfalldaten!= null);
    }

    /**
     * Gets the value of the signatureArzt property.
     * 
     * @return possible object is {@link SignatureArzt }
     * 
     */
    public SignatureArzt getSignatureArzt() {
        return signatureArzt;
    }

    /**
     * Sets the value of the signatureArzt property.
     * 
     * @param value
     *     allowed object is {@link SignatureArzt }
     * 
     */
    public void setSignatureArzt(SignatureArzt value) {
        this.signatureArzt = value;
    }

    public boolean isSetSignatureArzt() {
        return (this.signatureArzt!= null);
    }

    /**
     * Gets the value of the nfdVersion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNFDVersion() {
        return nfdVersion;
    }

    /**
     * Sets the value of the nfdVersion property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setNFDVersion(String value) {
        this.nfdVersion = value;
    }

    // This is false only for null. A required attribute left unset is missing from the output.
    public boolean isSetNFDVersion() {
        return (this.nfdVersion!= null);
    }

}
