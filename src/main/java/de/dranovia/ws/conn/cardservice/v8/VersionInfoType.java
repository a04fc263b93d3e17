/*
 * Describes a three-part version as Major, Minor and Revision elements, filled through the
 * constructor and read by JAXB on marshalling.
 */
package de.dranovia.ws.conn.cardservice.v8;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionInfoType", namespace = "http://ws.dranovia.de/conn/CardService/v8.1", propOrder = {
    "major",
    "minor",
    "revision"
})
public class VersionInfoType {

    // The fields are int although the schema type is unsignedShort, whose range is 0 to 65535, and
    // nothing here enforces that range. Being primitive, each is always written, as 0 if never
    // set.
    @XmlElement(name = "Major", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    @XmlSchemaType(name = "unsignedShort")
    protected int major;
    @XmlElement(name = "Minor", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    @XmlSchemaType(name = "unsignedShort")
    protected int minor;
    @XmlElement(name = "Revision", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    @XmlSchemaType(name = "unsignedShort")
    protected int revision;

    // Needed by JAXB to create the object when unmarshalling.
    public VersionInfoType() {
    }

    public VersionInfoType(final int major, final int minor, final int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

}
