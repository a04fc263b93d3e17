/*
 * Maps the two event categories, Operation and Security, to the strings the schema uses. JAXB
 * binds through the XmlEnumValue names, and fromValue does the reverse lookup by hand.
 */
package de.dranovia.ws.conn.eventservice.v7;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EventType", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
@XmlEnum
public enum EventType {

    @XmlEnumValue("Operation")
    OPERATION("Operation"),
    @XmlEnumValue("Security")
    SECURITY("Security");
    private final String value;

    EventType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over both constants; any other string, including null or a different case,
     * throws IllegalArgumentException carrying the input.
     */
    public static EventType fromValue(String v) {
        for (EventType c: EventType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
