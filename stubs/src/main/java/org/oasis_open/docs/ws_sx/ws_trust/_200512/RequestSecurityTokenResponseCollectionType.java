/*
 * Replacement for the JAXB class generated from the OASIS WS-Trust 1.3 schema
 * (namespace http://docs.oasis-open.org/ws-sx/ws-trust/200512); only the members this project uses.
 */
package org.oasis_open.docs.ws_sx.ws_trust._200512;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestSecurityTokenResponseCollectionType", namespace = "http://docs.oasis-open.org/ws-sx/ws-trust/200512", propOrder = {
    "requestSecurityTokenResponse"
})
public class RequestSecurityTokenResponseCollectionType {

    // Unlike the generated class, this stub has no any-attribute map, so foreign attributes on the
    // collection are lost when it is read.
    @XmlElement(name = "RequestSecurityTokenResponse", namespace = "http://docs.oasis-open.org/ws-sx/ws-trust/200512", required = true)
    protected List<RequestSecurityTokenResponseType> requestSecurityTokenResponse;

    public List<RequestSecurityTokenResponseType> getRequestSecurityTokenResponse() {
        if (requestSecurityTokenResponse == null) {
            requestSecurityTokenResponse = new ArrayList<RequestSecurityTokenResponseType>();
        }
        return this.requestSecurityTokenResponse;
    }

}
