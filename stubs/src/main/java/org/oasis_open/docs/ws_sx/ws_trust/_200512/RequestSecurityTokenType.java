/*
 * Replacement for the JAXB class generated from the OASIS WS-Trust 1.3 schema
 * (namespace http://docs.oasis-open.org/ws-sx/ws-trust/200512); only the members this project uses.
 */
package org.oasis_open.docs.ws_sx.ws_trust._200512;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

// The request of the TBAuth services: its content is taken as read (unknown elements as DOM
// elements); which token is answered follows from the operation alone.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestSecurityTokenType", namespace = "http://docs.oasis-open.org/ws-sx/ws-trust/200512", propOrder = {
    "any"
})
public class RequestSecurityTokenType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;

}
