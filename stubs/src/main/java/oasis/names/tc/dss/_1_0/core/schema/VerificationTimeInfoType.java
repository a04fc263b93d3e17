/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerificationTimeInfoType", namespace = "urn:oasis:names:tc:dss:1.0:core:schema", propOrder = {
    "verificationTime"
})
public class VerificationTimeInfoType {

    @XmlElement(name = "VerificationTime", namespace = "urn:oasis:names:tc:dss:1.0:core:schema", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar verificationTime;

    public void setVerificationTime(XMLGregorianCalendar value) {
        this.verificationTime = value;
    }

}
