/*
 * Replacement for the JAXB class generated from the OASIS WS-Trust 1.3 schema
 * (namespace http://docs.oasis-open.org/ws-sx/ws-trust/200512); only the members this project uses.
 */
package org.oasis_open.docs.ws_sx.ws_trust._200512;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

// The project reads a stored token response and writes it out again without looking inside, so
// the content is kept as read (unknown elements as DOM elements) together with its attributes.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestSecurityTokenResponseType", namespace = "http://docs.oasis-open.org/ws-sx/ws-trust/200512", propOrder = {
    "any"
})
public class RequestSecurityTokenResponseType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAttribute(name = "Context")
    @XmlSchemaType(name = "anyURI")
    protected String context;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

}
