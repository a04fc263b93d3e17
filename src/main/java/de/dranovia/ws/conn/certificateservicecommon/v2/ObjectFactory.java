/*
 * Registry JAXB uses to build the certificate data list type and its two nested levels. Each
 * factory method returns a new empty instance.
 */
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

    public X509DataInfoListType.X509DataInfo.X509Data createX509DataInfoListTypeX509DataInfoX509Data() {
        return new X509DataInfoListType.X509DataInfo.X509Data();
    }

}
