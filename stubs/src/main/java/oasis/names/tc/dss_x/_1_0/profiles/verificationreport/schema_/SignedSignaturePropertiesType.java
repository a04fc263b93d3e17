/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignedSignaturePropertiesType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "signingTime"
})
public class SignedSignaturePropertiesType {

    @XmlElement(name = "SigningTime", namespace = "http://uri.etsi.org/01903/v1.3.2#")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar signingTime;

    public void setSigningTime(XMLGregorianCalendar value) {
        this.signingTime = value;
    }

}
