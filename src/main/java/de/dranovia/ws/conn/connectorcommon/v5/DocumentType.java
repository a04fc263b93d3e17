/*
 * Holds one document for XML binding, with content in one of two elements from the OASIS DSS core
 * namespace and four XML attributes. The content is either raw XML bytes or a Base64Data wrapper.
 * Field access means JAXB reads and writes the protected fields directly, so the getters and
 * setters exist for Java callers only. Content is written in propOrder, Base64XML before
 * Base64Data. Neither setter clears the other field, so both elements are written when both are
 * set.
 */
package de.dranovia.ws.conn.connectorcommon.v5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import oasis.names.tc.dss._1_0.core.schema.Base64Data;

/**
 * The attributes ID, RefURI, RefType and SchemaRefs are those of dss:DocumentBaseType, which the
 * schema type extends; they are declared here directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentType", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", propOrder = {
    "base64XML",
    "base64Data"
})
public class DocumentType {

    // A byte[] field maps by JAXB default to xs:base64Binary, so this is Base64 text in the XML
    // and the decoded bytes in memory.
    @XmlElement(name = "Base64XML", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected byte[] base64XML;
    @XmlElement(name = "Base64Data", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected Base64Data base64Data;
    // The collapsed-string adapter trims the value and collapses its inner whitespace on read.
    // @XmlID registers the value so IDREF attributes in the same XML document can resolve to this
    // object, which means it must be unique within that document.
    @XmlAttribute(name = "ID")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    @XmlAttribute(name = "RefURI")
    @XmlSchemaType(name = "anyURI")
    protected String refURI;
    @XmlAttribute(name = "RefType")
    @XmlSchemaType(name = "anyURI")
    protected String refType;
    // Under @XmlIDREF, each list entry is the object whose @XmlID value matches one of the
    // space-separated tokens. When marshalling, every entry must have such an ID value to be
    // written.
    @XmlAttribute(name = "SchemaRefs")
    @XmlIDREF
    @XmlSchemaType(name = "IDREFS")
    protected List<Object> schemaRefs;

    public byte[] getBase64XML() {
        return base64XML;
    }

    public void setBase64XML(byte[] value) {
        this.base64XML = value;
    }

    public Base64Data getBase64Data() {
        return base64Data;
    }

    public void setBase64Data(Base64Data value) {
        this.base64Data = value;
    }

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getRefURI() {
        return refURI;
    }

    public void setRefURI(String value) {
        this.refURI = value;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String value) {
        this.refType = value;
    }

    // Creates the list lazily on first call and returns the live list, never null. With no setter,
    // callers add references by mutating the returned list.
    public List<Object> getSchemaRefs() {
        if (schemaRefs == null) {
            schemaRefs = new ArrayList<Object>();
        }
        return this.schemaRefs;
    }

}
