/*
 * Replacement for the JAXB class generated from the W3C XML Signature schema
 * (namespace http://www.w3.org/2000/09/xmldsig#); only the members this project uses.
 */
package org.w3._2000._09.xmldsig_;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3c.dom.Element;

// The project never reads into a signature; it passes ds:Signature elements through (a signature
// object of VerifyDocument is marshalled again for checking, SignatureArzt inside NFD documents).
// So the children (SignedInfo, SignatureValue, KeyInfo, Object) are kept as DOM elements, which
// writes them back unchanged, instead of being mapped to classes.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType", namespace = "http://www.w3.org/2000/09/xmldsig#", propOrder = {
    "content"
})
public class SignatureType {

    @XmlAnyElement
    protected List<Element> content;
    @XmlAttribute(name = "Id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

}
