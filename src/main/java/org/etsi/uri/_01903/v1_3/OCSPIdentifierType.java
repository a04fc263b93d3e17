/*
 * JAXB binding of the XAdES OCSPIdentifierType. Field-level access maps the responder identifier
 * and the production time to the ResponderID and ProducedAt elements, written in that order. Only
 * setters are present.
 */
package org.etsi.uri._01903.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for OCSPIdentifierType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OCSPIdentifierType", namespace = "http://uri.etsi.org/01903/v1.3.2#", propOrder = {
    "responderID",
    "producedAt"
})
public class OCSPIdentifierType {

    // required = true marks the element as mandatory in the schema, but the setter still accepts
    // null.
    @XmlElement(name = "ResponderID", namespace = "http://uri.etsi.org/01903/v1.3.2#", required = true)
    protected ResponderIDType responderID;
    // Bound as xs:dateTime, so the calendar's fields must form a valid date-time.
    @XmlElement(name = "ProducedAt", namespace = "http://uri.etsi.org/01903/v1.3.2#", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar producedAt;

    public void setResponderID(ResponderIDType value) {
        this.responderID = value;
    }

    public void setProducedAt(XMLGregorianCalendar value) {
        this.producedAt = value;
    }

}
