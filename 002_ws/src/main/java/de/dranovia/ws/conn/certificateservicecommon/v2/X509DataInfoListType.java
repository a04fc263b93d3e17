package de.dranovia.ws.conn.certificateservicecommon.v2;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "X509DataInfoListType", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", propOrder = {
    "x509DataInfo"
})
public class X509DataInfoListType {

    @XmlElement(name = "X509DataInfo", namespace = "http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0", required = true)
    protected List<X509DataInfoListType.X509DataInfo> x509DataInfo;

    public X509DataInfoListType() {
    }

    public X509DataInfoListType(List<X509DataInfoListType.X509DataInfo> x509DataInfo) {
        this.x509DataInfo = x509DataInfo;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class X509DataInfo {
    }
}
