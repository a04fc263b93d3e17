/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// The project only tests whether a Schemas element is present; its dss:Schema children are not
// mapped.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SchemasType", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
public class SchemasType {

}
