/*
 * Holds the XML attributes of the meTyp schema type for JAXB binding: three dates, one text value
 * and three flags. Each attribute has a getter, a setter and an isSet check that reports whether
 * it is present, and only dm can be cleared again. No values are validated. JAXB fills the fields
 * directly when reading XML and reads them directly when writing it.
 */
package de.dranovia.ws.fa.amtss.amts_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access makes JAXB bind the annotated fields themselves, so renaming the accessors leaves
 * the XML unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "meTyp", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4")
@XmlSeeAlso({MP.S.M.class, de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.X.class, de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.R.class})
public class MeTyp
        implements Serializable
{
    // Fixed serialization id; changing it stops instances serialized earlier from being read back.
    private static final long serialVersionUID = -1L;
    // Boxed so that an absent dm attribute stays null and can be told apart from false.
    @XmlAttribute(name = "dm")
    protected Boolean dm;
    @XmlAttribute(name = "ed")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar ed;
    @XmlAttribute(name = "ied", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar ied;
    @XmlAttribute(name = "icd")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar icd;
    @XmlAttribute(name = "ko")
    protected String ko;
    @XmlAttribute(name = "bmp", required = true)
    protected boolean bmp;
    @XmlAttribute(name = "hi", required = true)
    protected boolean hi;
    
    // Unboxes dm, so isSetDm must be true first, because a null dm cannot be turned into a
    // boolean.
    public boolean getDm() {
        return this.dm;
    }
    
    public void setDm(final boolean value) {
        this.dm = value;
    }
    
    public boolean isSetDm() {
        return this.dm != null;
    }
    
    // Clearing to null drops the attribute when the object is written back to XML.
    public void unsetDm() {
        this.dm = null;
    }
    
    public XMLGregorianCalendar getEd() {
        return this.ed;
    }
    
    public void setEd(final XMLGregorianCalendar value) {
        this.ed = value;
    }
    
    public boolean isSetEd() {
        return this.ed != null;
    }
    
    public XMLGregorianCalendar getIed() {
        return this.ied;
    }
    
    public void setIed(final XMLGregorianCalendar value) {
        this.ied = value;
    }
    
    public boolean isSetIed() {
        return this.ied != null;
    }
    
    public XMLGregorianCalendar getIcd() {
        return this.icd;
    }
    
    public void setIcd(final XMLGregorianCalendar value) {
        this.icd = value;
    }
    
    public boolean isSetIcd() {
        return this.icd != null;
    }
    
    public String getKo() {
        return this.ko;
    }
    
    public void setKo(final String value) {
        this.ko = value;
    }
    
    public boolean isSetKo() {
        return this.ko != null;
    }
    
    public boolean isBmp() {
        return this.bmp;
    }
    
    public void setBmp(final boolean value) {
        this.bmp = value;
    }
    
    // Always true because a primitive boolean cannot be absent; an attribute missing from the
    // input reads as false.
    public boolean isSetBmp() {
        return true;
    }
    
    public boolean isHi() {
        return this.hi;
    }
    
    public void setHi(final boolean value) {
        this.hi = value;
    }
    
    public boolean isSetHi() {
        return true;
    }
}
