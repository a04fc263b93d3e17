package de.dranovia.ws.conn.certificateservicecommon.v2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public X509DataInfoListType createX509DataInfoListType() {
        return new X509DataInfoListType();
    }

    public X509DataInfoListType.X509DataInfo createX509DataInfoListTypeX509DataInfo() {
        return new X509DataInfoListType.X509DataInfo();
    }

}
