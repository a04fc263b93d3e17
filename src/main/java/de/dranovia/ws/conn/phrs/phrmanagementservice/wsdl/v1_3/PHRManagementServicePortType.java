/*
 * Declares the SOAP endpoint for account activation, facility authorization, the home community ID
 * lookup and the authorization list. Each operation takes one request bean from the message
 * package and returns its matching reply bean. Each one also declares FaultMessage for failures.
 * The @Action values set the WS-Addressing action expected on input, sent on output and used for
 * faults. A JAX-WS runtime builds a client proxy or endpoint from these annotations. Changing a
 * name or namespace here alters the wire contract, not just the Java API.
 */
package de.dranovia.ws.conn.phrs.phrmanagementservice.wsdl.v1_3;

import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.ActivateAccount;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.ActivateAccountResponse;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetAuthorizationList;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetAuthorizationListResponse;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetHomeCommunityID;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetHomeCommunityIDResponse;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.RequestFacilityAuthorization;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.RequestFacilityAuthorizationResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.FaultAction;

/**
 * The BARE parameter style makes each method's single parameter the whole SOAP body element and
 * its return value the whole reply body. There is no wrapper element, so the bean's root element
 * name is what appears in the message.
 */
@WebService(name = "PHRManagementServicePortType", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/WSDL/v1.3")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // @XmlSeeAlso adds these five factories to the JAXB context. This makes the error, common,
    // context, record and message types known, including ones that no method signature references
    // directly.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.fa.phr.v1.ObjectFactory.class,
    de.dranovia.ws.conn.phrs.phrmanagementservice.v1.ObjectFactory.class
})
public interface PHRManagementServicePortType {

    // The fault action URI tells the runtime which WS-Addressing action to put on a fault raised
    // as FaultMessage. The input and output URIs must match what the peer sends and expects.
    @WebMethod(operationName = "ActivateAccount", action = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/ActivateAccount")
    @WebResult(name = "ActivateAccountResponse", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameters")
    @Action(input = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/ActivateAccount", output = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/ActivateAccountResponse", fault = {
        @FaultAction(className = FaultMessage.class, value = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/ActivateAccountFault")
    })
    public ActivateAccountResponse activateAccount(
        @WebParam(name = "ActivateAccount", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameter")
        ActivateAccount parameter)
        throws FaultMessage
    ;

    // The request bean is read from the body element RequestFacilityAuthorization. On success the
    // reply carries only a status; any error arrives as FaultMessage instead.
    @WebMethod(operationName = "RequestFacilityAuthorization", action = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/RequestFacilityAuthorization")
    @WebResult(name = "RequestFacilityAuthorizationResponse", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameters")
    @Action(input = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/RequestFacilityAuthorization", output = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/RequestFacilityAuthorizationResponse", fault = {
        @FaultAction(className = FaultMessage.class, value = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/RequestFacilityAuthorizationFault")
    })
    public RequestFacilityAuthorizationResponse requestFacilityAuthorization(
        @WebParam(name = "RequestFacilityAuthorization", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameters")
        RequestFacilityAuthorization parameters)
        throws FaultMessage
    ;

    // The caller gets back a status together with the identifier string. A failure is raised as
    // FaultMessage, whose action URI ends in GetHomeCommunityIDFault.
    @WebMethod(operationName = "GetHomeCommunityID", action = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetHomeCommunityID")
    @WebResult(name = "GetHomeCommunityIDResponse", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameters")
    @Action(input = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetHomeCommunityID", output = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetHomeCommunityIDResponse", fault = {
        @FaultAction(className = FaultMessage.class, value = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetHomeCommunityIDFault")
    })
    public GetHomeCommunityIDResponse getHomeCommunityID(
        @WebParam(name = "GetHomeCommunityID", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameters")
        GetHomeCommunityID parameters)
        throws FaultMessage
    ;

    // This operation follows the same pattern. The reply bean holds a nested AuthorizationList,
    // whose entries are built through the factory methods of the message package.
    @WebMethod(operationName = "GetAuthorizationList", action = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetAuthorizationList")
    @WebResult(name = "GetAuthorizationListResponse", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameters")
    @Action(input = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetAuthorizationList", output = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetAuthorizationListResponse", fault = {
        @FaultAction(className = FaultMessage.class, value = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3/GetAuthorizationListFault")
    })
    public GetAuthorizationListResponse getAuthorizationList(
        @WebParam(name = "GetAuthorizationList", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3", partName = "parameters")
        GetAuthorizationList parameters)
        throws FaultMessage
    ;

}
