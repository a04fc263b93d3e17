/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// The signature object as the connector's SignatureService messages carry it (element
// dss:SignatureObject in VerifyDocument and SignResponse); the project uses only the members it
// inherits. Fields should be declared with this type so that no xsi:type is written.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtendedSignatureObject", namespace = "urn:oasis:names:tc:dss:1.0:core:schema")
public class ExtendedSignatureObject extends SignatureObject {

}
