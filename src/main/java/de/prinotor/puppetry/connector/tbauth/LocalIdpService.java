/*
 * A SOAP 1.2 endpoint that requires WS-Addressing and has a single operation, SignToken. It builds
 * no answer of its own: it hands over to the shared answer method of IdpAuthActiveClientService
 * with the SIGN_TOKEN method. That method reads the configured token and turns read failures into
 * SOAP faults. It also shares that service's namespace constants, so both endpoints speak the same
 * WS-Trust message types.
 */
package de.prinotor.puppetry.connector.tbauth;

import static de.prinotor.puppetry.connector.tbauth.IdpAuthActiveClientService.TBAUTH_NAMESPACE;
import static de.prinotor.puppetry.connector.tbauth.IdpAuthActiveClientService.WST_NAMESPACE;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.hook.ConMethod;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.Action;
import javax.xml.ws.BindingType;
import javax.xml.ws.soap.Addressing;

import org.oasis_open.docs.ws_sx.ws_trust._200512.RequestSecurityTokenResponseType;
import org.oasis_open.docs.ws_sx.ws_trust._200512.RequestSecurityTokenType;

/**
 * The local identity provider of TBAuth: SignToken answers the token request with the signed
 * identity assertion the configuration names for it.
 */
@Addressing(required = true)
@BindingType(javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@WebService(serviceName = "ILocalIDPService", targetNamespace = TBAUTH_NAMESPACE)
public class LocalIdpService {

	/**
	 * Kept only so that each call can fetch the configuration the controller currently holds.
	 */
	private final PuppetryController controller;

	public LocalIdpService(PuppetryController controller) {
		this.controller = controller;
	}

	/**
	 * The action URIs sit under the TBAuth namespace rather than the WS-Trust one, so with
	 * addressing required, a client must send exactly this input action to reach the operation.
	 */
	@WebMethod(operationName = "SignToken")
	@Action(input = TBAUTH_NAMESPACE + "/ILocalIDPService/SignToken", output = TBAUTH_NAMESPACE + "/ILocalIDPService/SignTokenResponse")
	@WebResult(name = "RequestSecurityTokenResponse", targetNamespace = WST_NAMESPACE)
	public RequestSecurityTokenResponseType signToken(
			@WebParam(name = "RequestSecurityToken", targetNamespace = WST_NAMESPACE) RequestSecurityTokenType request) {
		// The request is never read; the response depends only on the token the configuration
		// names for SIGN_TOKEN when the call arrives.
		return IdpAuthActiveClientService.answer(controller, ConMethod.SIGN_TOKEN);
	}
}
