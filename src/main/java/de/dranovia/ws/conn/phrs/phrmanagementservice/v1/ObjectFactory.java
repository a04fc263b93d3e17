/*
 * Registers a no-argument factory method for each bound class of this message package, including
 * the two nested types of the authorization list reply. JAXB uses these methods to create
 * instances while unmarshalling. Each method returns a new, empty object, so a caller must fill in
 * every field itself.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public AuthorizationConfigurationType createAuthorizationConfigurationType() {
        return new AuthorizationConfigurationType();
    }

    public ActivateAccount createActivateAccount() {
        return new ActivateAccount();
    }

    public ActivateAccountResponse createActivateAccountResponse() {
        return new ActivateAccountResponse();
    }

    public RequestFacilityAuthorization createRequestFacilityAuthorization() {
        return new RequestFacilityAuthorization();
    }

    public RequestFacilityAuthorizationResponse createRequestFacilityAuthorizationResponse() {
        return new RequestFacilityAuthorizationResponse();
    }

    public GetHomeCommunityID createGetHomeCommunityID() {
        return new GetHomeCommunityID();
    }

    public GetHomeCommunityIDResponse createGetHomeCommunityIDResponse() {
        return new GetHomeCommunityIDResponse();
    }

    public GetAuthorizationList createGetAuthorizationList() {
        return new GetAuthorizationList();
    }

    public GetAuthorizationListResponse createGetAuthorizationListResponse() {
        return new GetAuthorizationListResponse();
    }

    /**
     * Nested classes get their own factory methods, named after the full nesting path.
     * AuthorizationList and AuthorizationEntry therefore need no separate registry.
     */
    public GetAuthorizationListResponse.AuthorizationList createGetAuthorizationListResponseAuthorizationList() {
        return new GetAuthorizationListResponse.AuthorizationList();
    }

    public GetAuthorizationListResponse.AuthorizationList.AuthorizationEntry createGetAuthorizationListResponseAuthorizationListAuthorizationEntry() {
        return new GetAuthorizationListResponse.AuthorizationList.AuthorizationEntry();
    }

}
