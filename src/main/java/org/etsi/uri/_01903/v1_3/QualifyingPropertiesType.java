package org.etsi.uri._01903.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QualifyingPropertiesType complex type. The project only names the class when
 * it builds a JAXBContext; none of its members are used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QualifyingPropertiesType", namespace = "http://uri.etsi.org/01903/v1.3.2#")
public class QualifyingPropertiesType {

}
