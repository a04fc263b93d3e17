/*
 * Binds an empty Einwilligung root element in its namespace to a class with no fields, so JAXB can
 * read and write the element but it carries no content.
 */
package de.dranovia.ws.fa.amtss.amts_einwilligung_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes the schema type anonymous, so only the root element name identifies
 * it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Einwilligung", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Einwilligung_Document/v1.0")
public class Einwilligung implements Serializable {

    // kept on the card configuration in Java-serialized form
    private static final long serialVersionUID = -1L;

}
