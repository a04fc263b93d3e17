/*
 * Maps each card type string used in XML to a Java constant, keeping the exact XML text in value.
 */
package de.dranovia.ws.conn.cardservicecommon.v2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CardTypeType", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
@XmlEnum
public enum CardTypeType {

    EGK("EGK"),
    /**
     * Hyphens and dots are not allowed in Java names, so XmlEnumValue ties each such constant to
     * its real XML text.
     */
    @XmlEnumValue("HBA-qSig")
    HBA_Q_SIG("HBA-qSig"),
    HBA("HBA"),
    @XmlEnumValue("SMC-B")
    SMC_B("SMC-B"),
    @XmlEnumValue("HSM-B")
    HSM_B("HSM-B"),
    @XmlEnumValue("SMC-KT")
    SMC_KT("SMC-KT"),
    KVK("KVK"),
    @XmlEnumValue("ZOD_2.0")
    ZOD_2_0("ZOD_2.0"),
    UNKNOWN("UNKNOWN"),
    @XmlEnumValue("HBAx")
    HB_AX("HBAx"),
    @XmlEnumValue("SM-B")
    SM_B("SM-B");
    private final String value;

    CardTypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search by exact string: "SMC-B" gives SMC_B, but the constant name "SMC_B" or a null
     * argument match nothing and end in IllegalArgumentException.
     */
    public static CardTypeType fromValue(String v) {
        for (CardTypeType c: CardTypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
