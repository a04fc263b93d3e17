/*
 * Lists the PIN states a status reply can report, with the XML text equal to the constant name.
 */
package de.dranovia.ws.conn.cardservice.v8;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PinStatusEnum", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
@XmlEnum
public enum PinStatusEnum {

    VERIFIED,
    TRANSPORT_PIN,
    EMPTY_PIN,
    BLOCKED,
    VERIFIABLE,
    DISABLED;

    public String value() {
        return name();
    }

    /**
     * Delegates to Enum.valueOf, which is case-sensitive: "BLOCKED" gives BLOCKED, "blocked"
     * throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static PinStatusEnum fromValue(String v) {
        return valueOf(v);
    }

}
