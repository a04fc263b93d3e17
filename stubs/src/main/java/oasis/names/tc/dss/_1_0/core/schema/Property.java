/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// The schema's required Identifier element is not mapped; the project reads only Value.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "Property", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
public class Property {

    @XmlElement(name = "Value", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
    protected AnyType value;

    public AnyType getValue() {
        return value;
    }

}
