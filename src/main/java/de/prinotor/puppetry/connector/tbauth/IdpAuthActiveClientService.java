package de.prinotor.puppetry.connector.tbauth;

import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.token.TokenResponseBuilder;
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
 * The WS-Trust 1.3 security token service of TBAuth for active clients, on SOAP 1.2 as the faults
 * of ErrorResponses.soapFault are. Issue, Renew and Cancel each receive a wst:RequestSecurityToken
 * and answer with the identity assertion configured for the operation. Since the three share the
 * request element, the WS-Addressing action tells them apart; an action of no operation is refused
 * by the AddressingValidationHandler.
 */
@Addressing(required = true)
@BindingType(javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@WebService(serviceName = "IIDPAuthActiveClientService", targetNamespace = IdpAuthActiveClientService.TBAUTH_NAMESPACE)
public class IdpAuthActiveClientService {

	static final String TBAUTH_NAMESPACE = "http://ws.dranovia.de/conn/tbauth/201612";
	static final String WST_NAMESPACE = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";

	private final PuppetryController controller;

	public IdpAuthActiveClientService(PuppetryController controller) {
		this.controller = controller;
	}

	@WebMethod(operationName = "Issue")
	@Action(input = WST_NAMESPACE + "/RST/Issue", output = WST_NAMESPACE + "/RSTR/Issue")
	@WebResult(name = "RequestSecurityTokenResponse", targetNamespace = WST_NAMESPACE)
	public RequestSecurityTokenResponseType issue(
			@WebParam(name = "RequestSecurityToken", targetNamespace = WST_NAMESPACE) RequestSecurityTokenType request) {
		return answer(controller, ConMethod.ISSUE_TOKEN);
	}

	@WebMethod(operationName = "Renew")
	@Action(input = WST_NAMESPACE + "/RST/Renew", output = WST_NAMESPACE + "/RSTR/Renew")
	@WebResult(name = "RequestSecurityTokenResponse", targetNamespace = WST_NAMESPACE)
	public RequestSecurityTokenResponseType renew(
			@WebParam(name = "RequestSecurityToken", targetNamespace = WST_NAMESPACE) RequestSecurityTokenType request) {
		return answer(controller, ConMethod.RENEW_TOKEN);
	}

	@WebMethod(operationName = "Cancel")
	@Action(input = WST_NAMESPACE + "/RST/Cancel", output = WST_NAMESPACE + "/RSTR/Cancel")
	@WebResult(name = "RequestSecurityTokenResponse", targetNamespace = WST_NAMESPACE)
	public RequestSecurityTokenResponseType cancel(
			@WebParam(name = "RequestSecurityToken", targetNamespace = WST_NAMESPACE) RequestSecurityTokenType request) {
		return answer(controller, ConMethod.CANCEL_TOKEN);
	}

	/**
	 * The token the configuration names for the method, read at each call. A token that cannot be
	 * read or parsed (E101) is answered as a SOAP fault with the connector error.
	 */
	static RequestSecurityTokenResponseType answer(PuppetryController controller, ConMethod method) {
		try {
			return new TokenResponseBuilder(ConfigLocator.getInstance(), controller.getConfiguration().getTbAuthConfiguration())
					.readToken(method);
		} catch (Exception e) {
			throw ErrorResponses.soapFault(ErrorResponses.toConError(e));
		}
	}
}
