/*
 * Enumerates four certificate references, each mapped to a dotted XML string that JAXB reads and
 * writes.
 */
package de.dranovia.ws.conn.certificateservicecommon.v2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CertRefEnum", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0")
@XmlEnum
public enum CertRefEnum {

    @XmlEnumValue("C.AUT")
    C_AUT("C.AUT"),
    @XmlEnumValue("C.ENC")
    C_ENC("C.ENC"),
    @XmlEnumValue("C.SIG")
    C_SIG("C.SIG"),
    @XmlEnumValue("C.QES")
    C_QES("C.QES");
    private final String value;

    CertRefEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches with equals, so the comparison is exact and case-sensitive. For example, "C.AUT"
     * returns C_AUT, while "C.aut" or null loops through all four constants without a match and
     * throws IllegalArgumentException.
     */
    public static CertRefEnum fromValue(String v) {
        for (CertRefEnum c: CertRefEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
