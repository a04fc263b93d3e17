/*
 * Reply listing authorizations: a status and an AuthorizationList wrapper whose nested entries
 * each pair a record identifier with a valid-to date. Service code builds it by creating the
 * wrapper and entries, adding the entries to the live list from getAuthorizationEntry, then
 * passing the wrapper and the status to the setters.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.fa.phr.v1.RecordIdentifierType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "authorizationList"
})
@XmlRootElement(name = "GetAuthorizationListResponse", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3")
public class GetAuthorizationListResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // Marked required, but a null wrapper omits the AuthorizationList element, while a wrapper
    // with no entries writes it as an empty element.
    @XmlElement(name = "AuthorizationList", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", required = true)
    protected GetAuthorizationListResponse.AuthorizationList authorizationList;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    public GetAuthorizationListResponse.AuthorizationList getAuthorizationList() {
        return authorizationList;
    }

    public void setAuthorizationList(GetAuthorizationListResponse.AuthorizationList value) {
        this.authorizationList = value;
    }

    // The nested static class has an anonymous type, so its structure is defined inline under the
    // AuthorizationList element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "authorizationEntry"
    })
    public static class AuthorizationList {

        // Not required, so zero entries is valid; each list item becomes one AuthorizationEntry
        // element, in list order.
        @XmlElement(name = "AuthorizationEntry", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3")
        protected List<GetAuthorizationListResponse.AuthorizationList.AuthorizationEntry> authorizationEntry;

        // Creates the list on the first call and returns the same live list after that, never
        // null; callers add to it directly, so adding two entries yields two AuthorizationEntry
        // elements.
        public List<GetAuthorizationListResponse.AuthorizationList.AuthorizationEntry> getAuthorizationEntry() {
            if (authorizationEntry == null) {
                authorizationEntry = new ArrayList<GetAuthorizationListResponse.AuthorizationList.AuthorizationEntry>();
            }
            return this.authorizationEntry;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "recordIdentifier",
            "validTo"
        })
        public static class AuthorizationEntry {

            // Qualified in the namespace of the record schema, unlike ValidTo, which uses the
            // service namespace.
            @XmlElement(name = "RecordIdentifier", namespace = "http://ws.dranovia.de/fa/phr/v1.1", required = true)
            protected RecordIdentifierType recordIdentifier;
            // Written as a schema date, so the calendar's time fields are not marshalled.
            @XmlElement(name = "ValidTo", namespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar validTo;

            // Stores the value as given; a null value omits RecordIdentifier on marshalling.
            public void setRecordIdentifier(RecordIdentifierType value) {
                this.recordIdentifier = value;
            }

            public void setValidTo(XMLGregorianCalendar value) {
                this.validTo = value;
            }

        }

    }

}
