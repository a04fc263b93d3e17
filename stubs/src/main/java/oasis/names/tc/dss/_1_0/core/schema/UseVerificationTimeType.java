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

// A choice of CurrentTime (empty element, read as a DOM element when present) and SpecificTime;
// the schema's third alternative (any element of another namespace) is not mapped.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UseVerificationTimeType", namespace = "urn:oasis:names:tc:dss:1.0:core:schema", propOrder = {
    "currentTime",
    "specificTime"
})
public class UseVerificationTimeType {

    @XmlElement(name = "CurrentTime", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected Object currentTime;
    @XmlElement(name = "SpecificTime", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar specificTime;

    public Object getCurrentTime() {
        return currentTime;
    }

    public XMLGregorianCalendar getSpecificTime() {
        return specificTime;
    }

}
