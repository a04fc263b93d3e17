package de.dranovia.ws.fa.nfds.nfd_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3._2000._09.xmldsig_.SignatureType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.w3.org/2000/09/xmldsig#}Signature"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlRootElement(name = "SignatureArzt", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.2")
@XmlType(name = "", propOrder = {"signature"})
@XmlAccessorType(XmlAccessType.FIELD)
public class SignatureArzt implements Serializable {

    // Fixed serialization identity. Changing it breaks reading instances serialized under the old
    // value.
    private final static long serialVersionUID = -1L;
    // Bound in the XML-DSig namespace. A Signature element in any other namespace is not bound
    // here, and the field stays null.
    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
    protected SignatureType signature;

    /**
     * Gets the value of the signature property.
     *
     * @return possible object is
     * {@link SignatureType }
     */
    public SignatureType getSignature() {
        return signature;
    }

    /**
     * Sets the value of the signature property.
     *
     * @param value allowed object is
     *              {@link SignatureType }
     */
    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    /**
     * Returns true if signature is set
     *
     * @return true if signature is set
     */
    public boolean isSetSignature() {
        // False both when no signature was set and when none was read.
        return (this.signature != null);
    }

}
