/*
 * Lists the outcomes a PIN operation can report, with XML text equal to the constant name.
 */
package de.dranovia.ws.conn.cardservicecommon.v2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PinResultEnum", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
@XmlEnum
public enum PinResultEnum {

    OK,
    REJECTED,
    WASBLOCKED,
    NOWBLOCKED,
    TRANSPORT_PIN;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive lookup by name: "NOWBLOCKED" works, while "NowBlocked" throws
     * IllegalArgumentException.
     */
    public static PinResultEnum fromValue(String v) {
        return valueOf(v);
    }

}
