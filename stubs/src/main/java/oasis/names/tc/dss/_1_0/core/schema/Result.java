/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "resultMajor"
})
@XmlRootElement(name = "Result", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
public class Result {

    @XmlElement(name = "ResultMajor", namespace = "urn:oasis:names:tc:dss:1.0:core:schema", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String resultMajor;

    public void setResultMajor(String value) {
        this.resultMajor = value;
    }

}
