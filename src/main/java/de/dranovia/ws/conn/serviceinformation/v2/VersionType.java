/*
 * Describes one version of a service: a short text, a plain endpoint, a TLS endpoint, a target
 * namespace and a version label. Three of these are written as elements and two as attributes.
 * Instances are filled through setters and marshalled as part of the enclosing service
 * description.
 */
package de.dranovia.ws.conn.serviceinformation.v2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionType", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", propOrder = {
    "_abstract",
    "endpoint",
    "endpointTLS"
})
public class VersionType {

    // The field is named _abstract because abstract is a Java keyword. The name in propOrder has
    // to match it, underscore included.
    @XmlElement(name = "Abstract", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", required = true)
    protected String _abstract;
    // Unlike EndpointTLS, the plain endpoint carries no required flag, so the schema makes it
    // optional. It is left out of the XML when null.
    @XmlElement(name = "Endpoint", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0")
    protected EndpointType endpoint;
    @XmlElement(name = "EndpointTLS", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", required = true)
    protected EndpointType endpointTLS;
    // @XmlSchemaType(anyURI) only affects the schema type. The string is marshalled as it is,
    // without checking that it is a URI.
    @XmlAttribute(name = "TargetNamespace", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String targetNamespace;
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    public void setAbstract(String value) {
        this._abstract = value;
    }

    public void setEndpoint(EndpointType value) {
        this.endpoint = value;
    }

    public void setEndpointTLS(EndpointType value) {
        this.endpointTLS = value;
    }

    public void setTargetNamespace(String value) {
        this.targetNamespace = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
