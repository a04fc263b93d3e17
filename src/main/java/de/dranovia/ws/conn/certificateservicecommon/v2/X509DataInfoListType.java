/*
 * Three-level structure for returning certificates. The top level is a list of entries; each entry
 * pairs a certificate reference with optional X.509 data, which holds the issuer and serial, the
 * subject name and the encoded certificate. Service code can pass a list to the constructor or
 * fill the live list from the getter, then set each entry's fields through setters. JAXB writes
 * the fields in the listed order.
 */
package de.dranovia.ws.conn.certificateservicecommon.v2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.w3._2000._09.xmldsig_.X509IssuerSerialType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "X509DataInfoListType", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", propOrder = {
    "x509DataInfo"
})
public class X509DataInfoListType {

    @XmlElement(name = "X509DataInfo", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
    protected List<X509DataInfoListType.X509DataInfo> x509DataInfo;

    public X509DataInfoListType() {
    }

    // Stores the given list itself, so later changes by the caller show up in this object. A null
    // argument is replaced by an empty list on the first getX509DataInfo call.
    public X509DataInfoListType(List<X509DataInfoListType.X509DataInfo> x509DataInfo) {
        this.x509DataInfo = x509DataInfo;
    }

    // Never returns null, and the returned list is the stored one, so additions go straight into
    // the response.
    public List<X509DataInfoListType.X509DataInfo> getX509DataInfo() {
        if (x509DataInfo == null) {
            x509DataInfo = new ArrayList<X509DataInfoListType.X509DataInfo>();
        }
        return x509DataInfo;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "certRef",
        "x509Data"
    })
    public static class X509DataInfo {

        // Required reference naming which certificate of the card this entry describes.
        @XmlElement(name = "CertRef", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
        protected CertRefEnum certRef;
        // Optional, so an entry may carry only its reference, with no certificate data.
        @XmlElement(name = "X509Data", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0")
        protected X509DataInfoListType.X509DataInfo.X509Data x509Data;

        public void setCertRef(CertRefEnum value) {
            this.certRef = value;
        }

        public X509DataInfoListType.X509DataInfo.X509Data getX509Data() {
            return x509Data;
        }

        public void setX509Data(X509DataInfoListType.X509DataInfo.X509Data value) {
            this.x509Data = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "x509IssuerSerial",
            "x509SubjectName",
            "x509Certificate"
        })
        public static class X509Data {

            // The issuer and serial type comes from the XML Signature schema classes, while the
            // element itself sits in this service's namespace.
            @XmlElement(name = "X509IssuerSerial", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
            protected X509IssuerSerialType x509IssuerSerial;
            @XmlElement(name = "X509SubjectName", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
            protected String x509SubjectName;
            // The encoded certificate is written as base64 text in XML. The getter and setter pass
            // the array itself, not a copy.
            @XmlElement(name = "X509Certificate", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
            protected byte[] x509Certificate;

            public void setX509IssuerSerial(X509IssuerSerialType value) {
                this.x509IssuerSerial = value;
            }

            public void setX509SubjectName(String value) {
                this.x509SubjectName = value;
            }

            public byte[] getX509Certificate() {
                return x509Certificate;
            }

            public void setX509Certificate(byte[] value) {
                this.x509Certificate = value;
            }
        }
    }
}
