package de.dranovia.ws.fa.nfds.nfd_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Ueber diesen abstrakten Typ wird sichergestellt, dass nur Elemente aus
 * dieser Schemadatei (dem Notfalldatensatz) abgebildet werden.
 * 
 * <p>
 * Java-Klasse f√ºr meTyp complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType name="meTyp">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "meTyp", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
@XmlSeeAlso({
    // XmlSeeAlso adds these classes to any JAXBContext built from MeTyp, so they are known to the
    // context without being listed separately. Removing an entry drops that class from such
    // contexts.
    Notfalldaten.NFDMedikationseintrag.M.class,
    Notfalldaten.NFDMedikationseintrag.R.class
})
public class MeTyp
    implements Serializable
{

    // This class declares no fields, so an instance marshals as an empty element.
    private final static long serialVersionUID = -1L;

}
