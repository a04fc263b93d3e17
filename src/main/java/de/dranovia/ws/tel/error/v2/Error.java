package de.dranovia.ws.tel.error.v2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * JAXB binding for the Error root element of the v2.0 error namespace. It holds a MessageID, a
 * dateTime Timestamp and a list of Trace entries, and each Trace holds identifiers, a numeric
 * Code, a severity, a type, a text and an optional Detail. Detail joins text content with an
 * Encoding attribute. Unmarshalling fills the fields directly, while application code builds an
 * error through the setters and by adding entries to the live list from getTrace. Inside this
 * package the simple name Error hides java.lang.Error, so code here that means the JDK type must
 * qualify it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messageID",
    "timestamp",
    "trace"
})
@XmlRootElement(name = "Error", namespace = "http://ws.dranovia.de/tel/error/v2.0")
public class Error {

    @XmlElement(name = "MessageID", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
    protected String messageID;
    // The dateTime schema type makes the calendar marshal as an XML dateTime rather than as a date
    // alone.
    @XmlElement(name = "Timestamp", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    // Each list entry becomes one Trace element, in list order. An empty list writes no Trace
    // element.
    @XmlElement(name = "Trace", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
    protected List<Error.Trace> trace;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String value) {
        this.messageID = value;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    // Creates the list on the first call and returns the field itself, so entries are added
    // through getTrace().add(...). The list has no setter, and the result is never null.
    public List<Error.Trace> getTrace() {
        if (trace == null) {
            trace = new ArrayList<Error.Trace>();
        }
        return this.trace;
    }

    // Nine child elements in a fixed propOrder; all of them except Detail are required. Code is a
    // BigInteger, so any integer size is accepted.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "eventID",
        "instance",
        "logReference",
        "compType",
        "code",
        "severity",
        "errorType",
        "errorText",
        "detail"
    })
    public static class Trace {

        @XmlElement(name = "EventID", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected String eventID;
        @XmlElement(name = "Instance", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected String instance;
        @XmlElement(name = "LogReference", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected String logReference;
        @XmlElement(name = "CompType", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected String compType;
        @XmlElement(name = "Code", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected BigInteger code;
        @XmlElement(name = "Severity", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected String severity;
        @XmlElement(name = "ErrorType", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected String errorType;
        @XmlElement(name = "ErrorText", namespace = "http://ws.dranovia.de/tel/error/v2.0", required = true)
        protected String errorText;
        @XmlElement(name = "Detail", namespace = "http://ws.dranovia.de/tel/error/v2.0")
        protected Error.Trace.Detail detail;

        public String getEventID() {
            return eventID;
        }

        public void setEventID(String value) {
            this.eventID = value;
        }

        public String getInstance() {
            return instance;
        }

        public void setInstance(String value) {
            this.instance = value;
        }

        public String getLogReference() {
            return logReference;
        }

        public void setLogReference(String value) {
            this.logReference = value;
        }

        public String getCompType() {
            return compType;
        }

        public void setCompType(String value) {
            this.compType = value;
        }

        public BigInteger getCode() {
            return code;
        }

        public void setCode(BigInteger value) {
            this.code = value;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String value) {
            this.severity = value;
        }

        public String getErrorType() {
            return errorType;
        }

        public void setErrorType(String value) {
            this.errorType = value;
        }

        public String getErrorText() {
            return errorText;
        }

        public void setErrorText(String value) {
            this.errorText = value;
        }

        public Error.Trace.Detail getDetail() {
            return detail;
        }

        public void setDetail(Error.Trace.Detail value) {
            this.detail = value;
        }

        // Simple content with an attribute: the element's text goes to value through @XmlValue,
        // and the Encoding attribute goes to encoding.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Detail {

            @XmlValue
            protected String value;
            // Optional and unqualified. The text in value is stored as given and is not decoded
            // according to this attribute.
            @XmlAttribute(name = "Encoding")
            protected String encoding;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getEncoding() {
                return encoding;
            }

            public void setEncoding(String value) {
                this.encoding = value;
            }

        }

    }

}
