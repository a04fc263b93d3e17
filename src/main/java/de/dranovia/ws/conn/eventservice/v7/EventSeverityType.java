/*
 * Maps the four event severity levels to and from the exact strings used in XML. JAXB binds
 * through the XmlEnumValue names, while value() and fromValue give Java code the same mapping.
 */
package de.dranovia.ws.conn.eventservice.v7;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EventSeverityType", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
@XmlEnum
public enum EventSeverityType {

    @XmlEnumValue("Info")
    INFO("Info"),
    @XmlEnumValue("Warning")
    WARNING("Warning"),
    @XmlEnumValue("Error")
    ERROR("Error"),
    @XmlEnumValue("Fatal")
    FATAL("Fatal");
    private final String value;

    EventSeverityType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "Warning" gives WARNING, while "warning" or null ends
     * the loop without a match and throws IllegalArgumentException carrying the input.
     */
    public static EventSeverityType fromValue(String v) {
        for (EventSeverityType c: EventSeverityType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
