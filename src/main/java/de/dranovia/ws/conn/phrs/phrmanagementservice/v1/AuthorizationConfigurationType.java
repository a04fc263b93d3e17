/*
 * A named schema type holding one expiration date; it has no root element, so it appears only as
 * the type of an element declared elsewhere.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthorizationConfigurationType", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", propOrder = {
    "expirationDate"
})
public class AuthorizationConfigurationType {

    // XmlSchemaType date makes JAXB write only the year, month and day fields of the calendar,
    // with no time part.
    @XmlElement(name = "ExpirationDate", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expirationDate;

    public XMLGregorianCalendar getExpirationDate() {
        return expirationDate;
    }

}
