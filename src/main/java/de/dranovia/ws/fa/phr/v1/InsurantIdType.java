/*
 * Binds an identifier given as two required XML attributes, root and extension, in the phr v1.1
 * namespace. JAXB reads and writes the fields directly, so the accessors serve only Java callers.
 */
package de.dranovia.ws.fa.phr.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InsurantIdType", namespace = "http://ws.dranovia.de/fa/phr/v1.1")
public class InsurantIdType {

    @XmlAttribute(name = "root", required = true)
    protected String root;
    @XmlAttribute(name = "extension", required = true)
    protected String extension;

    public void setRoot(String value) {
        this.root = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

}
