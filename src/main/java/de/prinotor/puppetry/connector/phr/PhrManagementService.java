/*
 * Serves the PHR management SOAP operations against card and authorization state kept by the
 * controller: looking up an insurant's home community id, activating a record account, granting a
 * facility authorization and listing granted authorizations. Each operation first pulls its
 * required parameters out of the request and turns a missing one into a syntax SOAP fault, then
 * wraps its work between entering and exiting with a CallContext, marking it finished on success
 * or recording the error. Card-based operations go through getCheckedPluggedCard and then
 * verifyInsurantAndHomeCommunity before changing any state. Activation sets the card's account
 * state between a start event and a finished event. Authorizations are added to and read from the
 * controller's GrantedAuthorizationProvider, so they outlive a single call.
 */
package de.prinotor.puppetry.connector.phr;

import de.prinotor.dranovia.connector.event.EpaEvent;
import de.prinotor.puppetry.connector.AbstractServiceEndpoint;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.epa.GrantedAuthorizationProvider;
import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.epa.EPA;
import de.prinotor.puppetry.domain.config.card.epa.EpaRecordAccountState;
import de.prinotor.puppetry.domain.config.card.epa.EpaResponsePattern;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.GrantedAuthorization;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.ActivateAccount;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.ActivateAccountResponse;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.AuthorizationConfigurationType;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetAuthorizationList;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetAuthorizationListResponse;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetHomeCommunityID;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.GetHomeCommunityIDResponse;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.RequestFacilityAuthorization;
import de.dranovia.ws.conn.phrs.phrmanagementservice.v1.RequestFacilityAuthorizationResponse;
import de.dranovia.ws.conn.phrs.phrmanagementservice.wsdl.v1_3.FaultMessage;
import de.dranovia.ws.conn.phrs.phrmanagementservice.wsdl.v1_3.PHRManagementServicePortType;
import de.dranovia.ws.fa.phr.v1.InsurantIdType;
import de.dranovia.ws.fa.phr.v1.RecordIdentifierType;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.BindingType;
import javax.xml.ws.soap.Addressing;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.soap.SOAPFaultException;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WS-Addressing headers are mandatory and the binding is SOAP 1.2 over HTTP; the endpoint
 * interface fixes which WSDL operations this class must implement.
 */
@Addressing(required = true)
@BindingType(SOAPBinding.SOAP12HTTP_BINDING)
@WebService(endpointInterface = "de.dranovia.ws.conn.phrs.phrmanagementservice.wsdl.v1_3.PHRManagementServicePortType")
public class PhrManagementService extends AbstractServiceEndpoint implements PHRManagementServicePortType {

	private static final Logger logger = LoggerFactory.getLogger(PhrManagementService.class);

	/**
	 * These keys name the missing element in syntax fault texts; recordIdKey is also the parameter
	 * name under which account events carry the insurant id.
	 */
	public static final String recordIdKey = "RecordID";
	public static final String kvnrKey = "KVNR";
	public static final String ehcHandleKey = "EhcHandle";
	public static final String contextKey = "Context";
	public static final String insurantIdKey = "InsurantID";
	public static final String authorizationConfigurationKey = "AuthorizationConfiguration";

	public PhrManagementService(PuppetryController controller) {
		super(controller);
	}

	/**
	 * Both states count as an existing record, so only these cards are found by the home community
	 * lookup.
	 */
	private static boolean isActivatedOrRegistered(EpaRecordAccountState state) {
		return state == EpaRecordAccountState.ACTIVATED || state == EpaRecordAccountState.REGISTERED;
	}

	/**
	 * The expiration is converted to a date in the calendar's own zone and compared with today's
	 * date in the system zone, both failing with E7400. Today itself passes, yesterday fails,
	 * today plus 540 days passes and today plus 541 days fails.
	 */
	private static void validateExpirationDate(XMLGregorianCalendar expirationDate) throws ConnectorException {
		LocalDate d = expirationDate.toGregorianCalendar().toZonedDateTime().toLocalDate();
		LocalDate now = LocalDate.now();

		if (d.isBefore(now)) {
			throw new ConnectorException(ConError.E7400, "Das Expirationdate liegt in der Vergangenheit");
		}
		// until counts whole days, so a date exactly 540 days ahead is still accepted.
		if (now.until(d, ChronoUnit.DAYS) > 540) {
			throw new ConnectorException(ConError.E7400, "Das Expirationdate liegt mehr als 540 Tage in der Zukunft");
		}
	}

	/**
	 * SneakyThrows lets the checked ConnectorException leave undeclared, and the callers' catch
	 * blocks for ConnectorException still receive it at runtime.
	 */
	@SneakyThrows
	private static void verifyInsurantAndHomeCommunity(PluggedCard card, RecordIdentifierType recId) {
		// A card without EHC or data gives a null expected id, which Objects.equals matches only
		// when the request's extension is also null.
		String expectedInsurantId = Optional.ofNullable(card.getEHC())
			.map(EHC::getData)
			.map(VSDMData::getInsuredId)
			.orElse(null);

		String insurantId = recId.getInsurantId().getExtension();
		if (!Objects.equals(expectedInsurantId, insurantId)) {
			String format = String.format("Abweichende InsurantId '%s' erwartet wurde '%s'", insurantId,
					expectedInsurantId);
			throw new ConnectorException(ConError.E7206, format);
		}

		// The home community is compared the same way, and only after the insurant id has matched,
		// so an insurant mismatch is reported first.
		String expectedHomeCommunityId = Optional.ofNullable(card.getEHC())
			.map(EHC::getEpa)
			.map(EPA::getHomeCommunityId)
			.orElse(null);

		String homeCommunityId = recId.getHomeCommunityId();

		if (!Objects.equals(expectedHomeCommunityId, homeCommunityId)) {
			String format = String.format("Abweichende HomeCommunityId '%s' erwartet wurde '%s'", homeCommunityId,
					expectedHomeCommunityId);
			throw new ConnectorException(ConError.E7206, format);
		}
	}
	
	/**
	 * Searches every EHC the card controller knows, not just the one in the context, keeping those
	 * with an EPA and data whose insured id matches exactly and whose account is activated or
	 * registered. StringUtils.equals treats two nulls as equal.
	 */
	private List<EHC> findEhcsByInsurantId(String insurantId) {
		return getController().getCardController()
				.getEhcs()
				.stream()
				.filter(ehc -> ehc.getEpa() != null)
				.filter(ehc -> ehc.getData() != null)
				.filter(ehc -> StringUtils.equals(ehc.getData().getInsuredId(), insurantId))
				.filter(ehc -> isActivatedOrRegistered(ehc.getEpa().getRecordAccountState()))
				.collect(Collectors.toList());
	}

	@Override
	public GetHomeCommunityIDResponse getHomeCommunityID(GetHomeCommunityID parameters) throws FaultMessage {
		GetHomeCommunityIDResponse response = new GetHomeCommunityIDResponse();

		// When parameters is null, the first orElseThrow fires with insurantIdKey. These faults
		// are raised before the CallContext exists, so entering and exiting are skipped.
		Optional<GetHomeCommunityID> opt = Optional.ofNullable(parameters);
		InsurantIdType insurantId = opt.map(GetHomeCommunityID::getInsurantID)
				.orElseThrow(() -> missingParameterFault(insurantIdKey));
		ContextType context = opt.map(GetHomeCommunityID::getContext)
				.orElseThrow(() -> missingParameterFault(contextKey));

		CallContext ctx = new CallContext(ConMethod.GET_HOME_COMMUNITY_ID, context, Collections.emptyList(),
				insurantId);

		try {
			entering(ctx);

			// No card handle is passed, because this lookup is keyed by insurant id rather than by
			// a plugged card.
			validateContext(context, null, ctx.getMethod());

			List<EHC> ehcs = findEhcsByInsurantId(insurantId.getExtension());

			// Exactly one match is required: zero matches give E7290 and two or more give E7291.
			if (ehcs.isEmpty()) {
				throw new ConnectorException(ConError.E7290);
			}
			if (ehcs.size()>1) {
				throw new ConnectorException(ConError.E7291);
			}

			EPA epa = ehcs.get(0).getEpa();
			// A configured response pattern other than SUCCESS replaces the normal answer with
			// that pattern's error; a null pattern behaves like success.
			Optional<ConError> conError = Optional.ofNullable(epa.getResponsePattern())
					.filter(pattern -> pattern != EpaResponsePattern.SUCCESS)
					.map(EpaResponsePattern::getOptConError)
					.map(Optional::get);

			if (conError.isPresent()) {
				throw new ConnectorException(conError.get());
			}

			response.setHomeCommunityID(epa.getHomeCommunityId());
			response.setStatus(new Status());
			response.getStatus().setResult("OK");

			// markFinished is reached only on success, while exiting in the finally block runs on
			// every path.
			ctx.markFinished();
		} catch (ConnectorException ex) {
			ctx.setError(ex);
			// Only ConnectorException is translated to a FaultMessage here; other exceptions pass
			// through unchanged after exiting.
			throw ErrorResponses.createException(this, ex, FaultMessage.class);
		} finally {
			exiting(ctx);
		}

		return response;
	}

	@Override
	public RequestFacilityAuthorizationResponse requestFacilityAuthorization(RequestFacilityAuthorization parameters)
			throws FaultMessage {
		RequestFacilityAuthorizationResponse response = new RequestFacilityAuthorizationResponse();

		Optional<RequestFacilityAuthorization> opt = Optional.ofNullable(parameters);
		String ehcHandle = opt.map(RequestFacilityAuthorization::getEhcHandle)
				.orElseThrow(() -> missingParameterFault(ehcHandleKey));
		RecordIdentifierType recId = opt.map(RequestFacilityAuthorization::getRecordIdentifier)
				.orElseThrow(() -> missingParameterFault(recordIdKey));
		ContextType context = opt.map(RequestFacilityAuthorization::getContext)
				.orElseThrow(() -> missingParameterFault(contextKey));
		AuthorizationConfigurationType authorizationConfig = opt
				.map(RequestFacilityAuthorization::getAuthorizationConfiguration)
				.orElseThrow(() -> missingParameterFault(authorizationConfigurationKey));

		CallContext ctx = new CallContext(ConMethod.REQUEST_FACILITY_AUTHORIZATION, context, Collections.emptyList(),
				ehcHandle, recId);

		try {
			entering(ctx);

			// Validates the context and the eHC, its PIN, its response pattern and the SMC-B
			// before anything is compared or changed.
			PluggedCard card = getCheckedPluggedCard(context, ehcHandle, ctx);

			verifyInsurantAndHomeCommunity(card, recId);

			// If the account is not yet activated, a state that maps to an error aborts the call.
			// Otherwise the account is activated implicitly, sending both account events, before
			// the authorization is granted.
			EpaRecordAccountState accountState = card.getRecordAccountState();
			if (accountState!=EpaRecordAccountState.ACTIVATED) {
				Optional<ConError> err = accountState.getOptConError();
				if (err.isPresent()) {
					throw new ConnectorException(err.get());
				}
				activateRecordAccount(recId, context, card);
			}

			// The date is checked after the implicit activation, so a rejected expiration date
			// still leaves the account activated and its events sent.
			validateExpirationDate(authorizationConfig.getExpirationDate());

			// The stored entry holds only the record identifier and the expiration;
			// getAuthorizationList later reports exactly these two values.
			GrantedAuthorization granted = new GrantedAuthorization();
			granted.setRecordIdentifierType(recId);
			granted.setValidTo(authorizationConfig.getExpirationDate());
			getAuthorizationRegistry().addAuthorization(granted);

			response.setStatus(ErrorResponses.okStatus());

			ctx.markFinished();
		} catch (ControllerException x) {
			ctx.setError(x);
			throw ErrorResponses.createExceptionFromError(this, ConError.E5500_INTERNAL_ERROR, x, FaultMessage.class);
		} catch (ConnectorException ex) {
			ctx.setError(ex);
			throw ErrorResponses.createException(this, ex, FaultMessage.class);
		} finally {
			exiting(ctx);
		}

		return response;
	}

	@Override
	public ActivateAccountResponse activateAccount(ActivateAccount activateAccount) throws FaultMessage {
		ActivateAccountResponse response = new ActivateAccountResponse();

		Optional<ActivateAccount> opt = Optional.ofNullable(activateAccount);
		String ehcHandle = opt.map(ActivateAccount::getEhcHandle).orElseThrow(() -> missingParameterFault(ehcHandleKey));
		RecordIdentifierType recId = opt.map(ActivateAccount::getRecordIdentifier).orElseThrow(() -> missingParameterFault(recordIdKey));
		ContextType context = opt.map(ActivateAccount::getContext).orElseThrow(() -> missingParameterFault(contextKey));

		CallContext ctx = new CallContext(ConMethod.ACTIVATE_ACCOUNT, context, Collections.emptyList(), ehcHandle, recId);

		try {
			entering(ctx);

			PluggedCard card = getCheckedPluggedCard(context, ehcHandle, ctx);

			verifyInsurantAndHomeCommunity(card, recId);

			// Unlike requestFacilityAuthorization, activation runs even when the state is already
			// ACTIVATED, provided that state maps to no error, so both events are sent again.
			Optional<ConError> err = card.getRecordAccountState().getOptConError();
			if (err.isPresent()) {
				throw new ConnectorException(err.get());
			}

			activateRecordAccount(recId, context, card);

			response.setStatus(ErrorResponses.okStatus());

			ctx.markFinished();
		} catch (ControllerException x) {
			ctx.setError(x);
			throw ErrorResponses.createExceptionFromError(this, ConError.E5500_INTERNAL_ERROR, x, FaultMessage.class);
		} catch (ConnectorException ex) {
			ctx.setError(ex);
			throw ErrorResponses.createException(this, ex, FaultMessage.class);
		} finally {
			exiting(ctx);
		}

		return response;
	}

	@SneakyThrows
	private PluggedCard getCheckedPluggedCard(ContextType context, String ehcHandle, CallContext ctx) {
		// Here the context is validated together with the card handle.
		validateContext(context, ehcHandle, ctx.getMethod());

		Optional<PluggedCard> opt = getPluggedCard(context, ehcHandle);
		// A missing card and a card that is not an eHC both give E7290, as does an eHC without EPA
		// data below.
		if (opt.isEmpty() || !opt.get().isEHC()) {
			throw new ConnectorException(ConError.E7290);
		}

		EPA epa = opt.get().getEHC().getEpa();
		if (epa == null) {
			throw new ConnectorException(ConError.E7290);
		}

		// The PIN is checked before the response pattern, so a PIN failure (E7207) takes
		// precedence over a configured pattern error.
		checkPin(opt.get(), context);

		Optional<ConError> conError = Optional.ofNullable(epa.getResponsePattern())
				.filter(pattern -> pattern != EpaResponsePattern.SUCCESS)
				.map(EpaResponsePattern::getOptConError)
				.map(Optional::get);

		if (conError.isPresent()) {
			throw new ConnectorException(conError.get());
		}

		// An SMC-B must be plugged in the same context. The error text includes a reflective dump
		// of the context's fields to show which context lacked it.
		Optional<PluggedCard> smcb = getPluggedSMCB(context);
		if (smcb.isEmpty()) {
			String ctxs = ToStringBuilder.reflectionToString(context, ToStringStyle.SIMPLE_STYLE);
			throw new ConnectorException(ConError.E7400, "Keine SMCB in Kontext " + ctxs);
		}
		// Only an enabled SMC-B basic PIN is checked. The statuses LAST_CHANCE, RETRY_COUNTER and
		// WRONG_PIN block with E5001, while any other status passes.
		PINRef ref = PINRef.SMC_BASIC;
		if (smcb.get().isPinEnabled(ref)) {
			PINStatus status = smcb.get().getPinStatus(ref);
			if (status.equals(PINStatus.LAST_CHANCE) || status.equals(PINStatus.RETRY_COUNTER)
					|| status.equals(PINStatus.WRONG_PIN)) {
				throw new ConnectorException(ConError.E5001_NOT_ACTIVE, ConError.E5001_NOT_ACTIVE.getErrorText());
			}
		}

		return opt.get();
	}

	/**
	 * Runs only when the eHC basic PIN is enabled. A false result from verifyPIN, a
	 * ControllerException and an interruption all end in E7207, and the interrupt flag is restored
	 * so callers can still see it.
	 */
	@SneakyThrows
	private void checkPin(PluggedCard card, ContextType context) {
		PINRef ref = PINRef.EHC_BASIC;
		if (card.isPinEnabled(ref)) {
			try {
				if (!verifyPIN(card, context, ref)) {
					throw new ConnectorException(ConError.E7207);
				} else
					return;
			} catch (ControllerException x) {
				logger.debug("Eventservice bei CheckPin", x);
				throw new ConnectorException(ConError.E7207);
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
				throw new ConnectorException(ConError.E7207);
			}
		}
	}

	/**
	 * Order matters: if the start event fails, the state is unchanged; if the finished event
	 * fails, the card already stays ACTIVATED.
	 */
	private void activateRecordAccount(RecordIdentifierType recId, ContextType context, PluggedCard card)
			throws ControllerException {
		sendAccountEvent(EpaEvent.FM_EPA_ACTIVATE_ACCOUNT_START, context, recId);
		card.setRecordAccountState(EpaRecordAccountState.ACTIVATED);
		sendAccountEvent(EpaEvent.FM_EPA_ACTIVATE_ACCOUNT_FINISHED, context, recId);
	}

	/**
	 * The event goes to the first client registered for the context's mandant, client system and
	 * workplace. Its only parameter is the insurant id, sent under the event's field RecordID.
	 */
	private void sendAccountEvent(EpaEvent event, ContextType context, RecordIdentifierType recId)
			throws ControllerException {
		String insurantId = recId.getInsurantId().getExtension();
		Map<String, String> eventParameters = new HashMap<>();
		eventParameters.put(recordIdKey, insurantId);

		List<RuntimeClient> clients = getController().getRuntimeRegistry()
				.findClientByIds(context.getMandantId(), context.getClientSystemId(),
						Optional.of(context.getWorkplaceId()));

		sendEvent(event, clients.get(0), eventParameters);
	}

	/**
	 * Needs only a valid context with an SMC-B. No card handle or record identifier is involved.
	 */
	@Override
	public GetAuthorizationListResponse getAuthorizationList(GetAuthorizationList getAuthorizationList)
			throws FaultMessage {
		GetAuthorizationListResponse response = new GetAuthorizationListResponse();

		ContextType context = Optional.ofNullable(getAuthorizationList)
				.map(GetAuthorizationList::getContext)
				.orElseThrow(() -> missingParameterFault(contextKey));

		CallContext ctx = new CallContext(ConMethod.GET_AUTHORIZATION_LIST, context, Collections.emptyList());

		try {
			entering(ctx);

			validateContext(context, null, ctx.getMethod());
			
			Optional<PluggedCard> smcb = getPluggedSMCB(context);
			if (smcb.isEmpty()) {
				String ctxs = ToStringBuilder.reflectionToString(context, ToStringStyle.SIMPLE_STYLE);
				throw new ConnectorException(ConError.E7400, "Keine SMCB in Kontext " + ctxs);
			}

			// Every stored authorization is returned unfiltered, whatever its context, record or
			// expiration.
			List<GrantedAuthorization> lst = getAuthorizationRegistry().getAuthorizations();

			// The list element is always set, so no authorizations give an empty AuthorizationList
			// rather than a missing one.
			response.setAuthorizationList(new GetAuthorizationListResponse.AuthorizationList());

			for (GrantedAuthorization a : lst) {
				GetAuthorizationListResponse.AuthorizationList.AuthorizationEntry entry = new GetAuthorizationListResponse.AuthorizationList.AuthorizationEntry();
				entry.setRecordIdentifier(a.getRecordIdentifierType());
				entry.setValidTo(a.getValidTo());
				response.getAuthorizationList().getAuthorizationEntry().add(entry);
			}

			response.setStatus(new Status());
			response.getStatus().setResult("OK");

			ctx.markFinished();
		} catch (ConnectorException ex) {
			ctx.setError(ex);
			throw ErrorResponses.createException(this, ex, FaultMessage.class);
		} finally {
			exiting(ctx);
		}

		return response;
	}

	/**
	 * The fault uses E4000_SYNTAX and names the missing element in its text, for example "Es wurde
	 * kein Context übergeben".
	 */
	private SOAPFaultException missingParameterFault(String section) {
		return ErrorResponses.soapFaultWithText(ConError.E4000_SYNTAX, "Es wurde kein " + section + " übergeben");
	}

	/**
	 * The provider belongs to the controller rather than to this endpoint, so the authorizations
	 * it holds are shared across calls.
	 */
	private GrantedAuthorizationProvider getAuthorizationRegistry() {
		return getController().getGrantedAuthorizationProvider();
	}
	
	@Override
	public String getName() {
		return "PHRManagementService";
	}

	@Override
	public String getAbstract() {
		return "Dienst zur Konfiguration und Verwaltung der Fachanwendung ePA/ePF";
	}

	@Override
	public Version getVersion() {
		// 1.3.0 matches the v1_3 WSDL package of the port type this class implements.
		return new Version(1, 3, 0);
	}

	@Override
	public String getTargetNamespace(Version version) {
		// Builds the namespace from the service name followed by /WSDL/v and only the major and
		// minor numbers, so version 1.3.0 yields a namespace ending in v1.3 and the patch number
		// never appears.
		return "http://ws.dranovia.de/conn/phrs/" + getName() + "/WSDL/v" + version.getMajor() + "."
				+ version.getMinor();
	}

}
