/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.AnyType;
import oasis.names.tc.dss._1_0.core.schema.Result;

/**
 * Unlike the generated class, this stub has no getters, so the identifier, result and details are
 * write-only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndividualReportType", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", propOrder = {
    "signedObjectIdentifier",
    "result",
    "details"
})
public class IndividualReportType {

    @XmlElement(name = "SignedObjectIdentifier", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", required = true)
    protected SignedObjectIdentifierType signedObjectIdentifier;
    @XmlElement(name = "Result", namespace = "urn:oasis:names:tc:dss:1.0:core:schema", required = true)
    protected Result result;
    @XmlElement(name = "Details", namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#")
    protected AnyType details;

    public void setSignedObjectIdentifier(SignedObjectIdentifierType value) {
        this.signedObjectIdentifier = value;
    }

    public void setResult(Result value) {
        this.result = value;
    }

    public void setDetails(AnyType value) {
        this.details = value;
    }

}
