/*
 * Replacement for the JAXB class generated from the W3C XML Signature schema
 * (namespace http://www.w3.org/2000/09/xmldsig#); only the members this project uses.
 */
package org.w3._2000._09.xmldsig_;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pairs an issuer name with a serial number; this stub has only its constructors and no accessors,
 * whereas xjc-generated classes have getters and setters for both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "X509IssuerSerialType", namespace = "http://www.w3.org/2000/09/xmldsig#", propOrder = {
    "x509IssuerName",
    "x509SerialNumber"
})
public class X509IssuerSerialType {

    @XmlElement(name = "X509IssuerName", namespace = "http://www.w3.org/2000/09/xmldsig#", required = true)
    protected String x509IssuerName;
    @XmlElement(name = "X509SerialNumber", namespace = "http://www.w3.org/2000/09/xmldsig#", required = true)
    protected BigInteger x509SerialNumber;

    public X509IssuerSerialType() {
    }

    public X509IssuerSerialType(String x509IssuerName, BigInteger x509SerialNumber) {
        this.x509IssuerName = x509IssuerName;
        this.x509SerialNumber = x509SerialNumber;
    }

}
