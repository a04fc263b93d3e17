/*
 * Describes one error condition as the ErrorState root element, with string fields for condition,
 * severity and type, a boolean value and a dateTime from which it is valid. The class has only
 * setters, so its values leave Java code through JAXB marshalling, which reads the fields directly
 * in the listed propOrder. OperatingState collects instances of it.
 */
package de.dranovia.ws.conn.connectorcommon.v5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "errorCondition",
    "severity",
    "type",
    "value",
    "validFrom"
})
@XmlRootElement(name = "ErrorState", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
public class ErrorState {

    @XmlElement(name = "ErrorCondition", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String errorCondition;
    @XmlElement(name = "Severity", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String severity;
    @XmlElement(name = "Type", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String type;
    // Because the field is a primitive boolean, it is always marshalled and reads false until
    // setValue is called, even though the element is optional.
    @XmlElement(name = "Value", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected boolean value;
    // XMLGregorianCalendar keeps the xs:dateTime fields as given, including an optional timezone.
    // As with the other required elements, JAXB omits a null field on marshal unless schema
    // validation is switched on.
    @XmlElement(name = "ValidFrom", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar validFrom;

    public void setErrorCondition(String value) {
        this.errorCondition = value;
    }

    public void setSeverity(String value) {
        this.severity = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setValidFrom(XMLGregorianCalendar value) {
        this.validFrom = value;
    }

}
