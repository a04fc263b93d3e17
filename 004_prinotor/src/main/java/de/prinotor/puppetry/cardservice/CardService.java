/*
 * Simulates the PIN operations of a card service endpoint against in-memory plugged-card state.
 * Each of the six web-service operations copies its request fields into empty Holder
 * out-parameters, delegates to a matching *Internal method and builds the response from whatever
 * the holders contain afterwards. Every internal method wraps its work in a ServiceCall: begin,
 * access check, card lookup, card-type check and PINRef resolution come first, then a delay and a
 * switch that maps the card's stored PINStatus to a result while updating its status, retry
 * counter or enabled flag. Because the PluggedCard objects live in the shared runtime, one
 * operation's changes decide what later calls for the same card report, e.g. changePin leaves
 * RETRY_COUNTER behind and getPinStatus reads it.
 */
package de.prinotor.puppetry.cardservice;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.dranovia.connector.event.CardEvent;
import de.prinotor.puppetry.controller.AccessCheck;
import de.prinotor.puppetry.controller.ControllerContext;
import de.prinotor.puppetry.controller.ErrorMapper;
import de.prinotor.puppetry.controller.ServiceCall;
import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.dranovia.ws.conn.cardservice.v8.ChangePin;
import de.dranovia.ws.conn.cardservice.v8.DisablePin;
import de.dranovia.ws.conn.cardservice.v8.EnablePin;
import de.dranovia.ws.conn.cardservice.v8.GetPinStatus;
import de.dranovia.ws.conn.cardservice.v8.GetPinStatusResponse;
import de.dranovia.ws.conn.cardservice.v8.PinStatusEnum;
import de.dranovia.ws.conn.cardservice.v8.UnblockPin;
import de.dranovia.ws.conn.cardservice.v8.VerifyPin;
import de.dranovia.ws.conn.cardservice.wsdl.v8.CardServicePortType;
import de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType;
import de.dranovia.ws.conn.cardservicecommon.v2.PinResultEnum;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.math.BigInteger;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.ws.Holder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CardService manages the PIN states of plugged cards
 * ({@link PluggedCard}).
 * 
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.cardservice.wsdl.v8.CardServicePortType")
public class CardService extends AbstractConnectorService implements ServiceEndpointVersionInfo, CardServicePortType {

	/**
	 * Used only by begin, which logs the service version at the start of every internal operation.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CardService.class);

	/**
	 * Returned by getVersion and therefore also written to the log line in begin.
	 */
	private final Version version;

	/**
	 * The context goes to the base class and is read back through getControllerContext for runtime
	 * lookups, event dispatch and access checks.
	 */
	public CardService(ControllerContext runtimeContext, Version version) {
		super(runtimeContext);
		this.version = version;
	}

	@Override
	public String getName() {
		return "CardService";
	}

	@Override
	public String getAbstract() {
		// Fixed German description returned through ServiceEndpointVersionInfo; it is
		// informational text and takes no part in the PIN logic.
		return "Der Konnektor verwaltet eine Liste aller Karten (CM_CARD_LIST), die in die vom Konnektor verwalteten Kartenterminals gesteckt sind (CTM_CT_LIST). "
				+ "Alle Ereignisse und Operationen, die sich auf Karten beziehen, werden durch diesen Basisdienst gekapselt.";
	}

	@Override
	public Version getVersion() {
		return version;
	}

	/**
	 * Simulates enabling a PIN on an eHC card; on an OK result it sets the card's enabled flag for
	 * this PINRef, which getPinStatusInternal later reads to decide between DISABLED and the
	 * detailed status.
	 */
	@Deprecated
	public void enablePinInternal(final ContextType context, final String cardHandle, final String pinTyp,
			final Holder<Status> status, final Holder<PinResultEnum> pinResultEnum,
			final Holder<BigInteger> leftTries) {
		// The call bundles method, context, card handle and raw arguments; the same object goes
		// through begin, succeed or fail, and end so the base class sees the whole life of the
		// operation.
		final ServiceCall call = new ServiceCall(ConMethod.ENABLE_PIN, context, Optional.empty(),
				Optional.ofNullable(cardHandle),
				new Object[] { context, cardHandle, pinTyp, status, pinResultEnum, leftTries });
		try {
			// begin runs inside the try, so a failing access check or lookup is still recorded by
			// call.fail and closed by end in finally.
			begin(call);
			// Access is checked before any card state is read; a rejected check throws and nothing
			// on the card changes.
			invokeHook(context, cardHandle, ConMethod.ENABLE_PIN);

			// Takes the first client matching mandant, client system and workplace; it serves only
			// as the target of the STARTED and FINISHED events. An empty list makes get(0) throw
			// IndexOutOfBoundsException, which the RuntimeException catch turns into a fault.
			final RuntimeClient runtimeClient = getControllerContext().getRuntime()
					.findClientByIds(context.getMandantId(), context.getClientSystemId(),
							Optional.of(context.getWorkplaceId()))
					.get(0);

			// check
			final Optional<PluggedCard> optPluggedCard = getControllerContext().getRuntime().findCard(
					context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle,
					Optional.empty());
			// A handle unknown for this mandant, client system and workplace yields E4047 before
			// the card type is examined.
			if (!optPluggedCard.isPresent()) {
				throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
			}
			PluggedCard pluggedCard = optPluggedCard.get();
			// Only eHC cards pass, and within those the EHC_G1P type is refused as well; the error
			// text is filled with the card type's external name.
			if (!pluggedCard.isEHC() || pluggedCard.getCard().getCardType() == CardType.EHC_G1P) {
				throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
						Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
								pluggedCard.getCard().getCardType().external()));
			}
			// Resolves the requested PIN type against the card type and the operation, so the same
			// pinTyp string can select different PINs on different cards.
			final PINRef pinRef = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.ENABLE_PIN);
			// STARTED is dispatched before the delay, so listeners observe the operation as
			// running while the thread sleeps.
			fireEvent(CardEvent.CARD_PIN_ENABLE_STARTED, runtimeClient);

			// the pin enable process takes a bit
			Thread.sleep(2 * 1000);

			// evaluate pin status
			switch (pluggedCard.getPinStatus(pinRef)) {
			// NO_ERROR is reported as OK without changing the stored status.
			case NO_ERROR:
				pinResultEnum.value = PinResultEnum.OK;
				break;
			// RETRY_COUNTER also counts as success and is normalised to NO_ERROR, so a repeated
			// enable takes the NO_ERROR branch.
			case RETRY_COUNTER:
				// Normalfall, dann go !
				pluggedCard.setPinStatus(pinRef, PINStatus.NO_ERROR);
				pinResultEnum.value = PinResultEnum.OK;
				break;
			case LEER_PIN:
			case WRONG_TRANSPORT_PIN:
			// LEER_PIN and both transport states stop with TRANSPORT_PIN; counter and status stay
			// as they were.
			case TRANSPORT_PIN:
				// Aussteigen !
				pinResultEnum.value = PinResultEnum.TRANSPORT_PIN;
				break;
			// Uses the count returned by the decrement: e.g. 3 tries left becomes 2, giving
			// REJECTED with leftTries 2; a return of 0 gives NOWBLOCKED. In this operation the
			// stored status stays WRONG_PIN either way.
			case WRONG_PIN:
				// noch einen Versuch frei
				final int retryLeftCount = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount);
				} else {
					pinResultEnum.value = PinResultEnum.NOWBLOCKED;
				}
				break;
			// Like WRONG_PIN while tries remain, but when the decrement reaches 0 the counter is
			// reset and the status becomes NO_ERROR, so the result turns into OK.
			case LAST_CHANCE:
				final int retryLeftCount2 = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount2 > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount2);
				} else {
					pluggedCard.resetPinRetryCounter(pinRef);
					pluggedCard.setPinStatus(pinRef, PINStatus.NO_ERROR);
					pinResultEnum.value = PinResultEnum.OK;
				}
				break;
			// Blocked PINs answer WASBLOCKED and leave counter and status alone.
			case PASSWORD_DISABLED:
			case PASSWORD_DISABLED_WRONG_PIN:
				pinResultEnum.value = PinResultEnum.WASBLOCKED;
				break;
			}

			// Only an OK result sets the enabled flag; REJECTED, NOWBLOCKED, TRANSPORT_PIN and
			// WASBLOCKED leave it as it was.
			if (pinResultEnum.value == PinResultEnum.OK) {
				pluggedCard.setPinEnabled(pinRef, true);
			}

			// FINISHED is fired only on the normal path; an exception after STARTED skips it.
			fireEvent(CardEvent.CARD_PIN_ENABLE_FINISHED, runtimeClient);

			// The status is OK even for REJECTED or NOWBLOCKED, because the PIN outcome travels in
			// pinResultEnum and only exceptions produce a fault.
			status.value = ErrorMapper.okStatus();
			call.succeed();
		} catch (RuntimeException | ControllerException | InterruptedException | ConnectorException e) {
			call.fail(e);
			throw ErrorMapper.toFault(this, e);
		} finally {
			// end runs after succeed and after fail alike, closing every call that begin opened.
			end(call);
		}
	}

	/**
	 * Mirror of enablePinInternal with DISABLE_PIN events and method; the only difference is that
	 * an OK result clears the enabled flag instead of setting it.
	 */
	@Deprecated
	public void disablePinInternal(final ContextType context, final String cardHandle, final String pinTyp,
			final Holder<Status> status, final Holder<PinResultEnum> pinResultEnum,
			final Holder<BigInteger> leftTries) {
		final ServiceCall call = new ServiceCall(ConMethod.DISABLE_PIN, context, Optional.empty(),
				Optional.ofNullable(cardHandle),
				new Object[] { context, cardHandle, pinTyp, status, pinResultEnum, leftTries });
		try {
			begin(call);
			invokeHook(context, cardHandle, ConMethod.DISABLE_PIN);

			final RuntimeClient runtimeClient = getControllerContext().getRuntime()
					.findClientByIds(context.getMandantId(), context.getClientSystemId(),
							Optional.of(context.getWorkplaceId()))
					.get(0);

			// check
			final Optional<PluggedCard> optPluggedCard = getControllerContext().getRuntime().findCard(
					context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle,
					Optional.empty());
			if (!optPluggedCard.isPresent()) {
				throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
			}
			PluggedCard pluggedCard = optPluggedCard.get();
			// Same card restriction as enable: eHC only, excluding EHC_G1P.
			if (!pluggedCard.isEHC() || pluggedCard.getCard().getCardType() == CardType.EHC_G1P) {
				throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
						Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
								pluggedCard.getCard().getCardType().external()));
			}
			final PINRef pinRef = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.DISABLE_PIN);
			// Event and delay run before the status is evaluated, as in enable.
			fireEvent(CardEvent.CARD_PIN_DISABLE_STARTED, runtimeClient);

			// the pin disable process takes a bit
			Thread.sleep(2 * 1000);

			// evaluate pin status
			switch (pluggedCard.getPinStatus(pinRef)) {
			case NO_ERROR:
				pinResultEnum.value = PinResultEnum.OK;
				break;
			case RETRY_COUNTER:
				// Normalfall, dann go !
				pluggedCard.setPinStatus(pinRef, PINStatus.NO_ERROR);
				pinResultEnum.value = PinResultEnum.OK;
				break;
			case LEER_PIN:
			case WRONG_TRANSPORT_PIN:
			case TRANSPORT_PIN:
				// Aussteigen !
				pinResultEnum.value = PinResultEnum.TRANSPORT_PIN;
				break;
			// The decrement is applied here too, so repeated disable attempts with WRONG_PIN use
			// up tries exactly as enable attempts do.
			case WRONG_PIN:
				// noch einen Versuch frei
				final int retryLeftCount = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount);
				} else {
					pinResultEnum.value = PinResultEnum.NOWBLOCKED;
				}
				break;
			case LAST_CHANCE:
				final int retryLeftCount2 = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount2 > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount2);
				} else {
					pluggedCard.resetPinRetryCounter(pinRef);
					pluggedCard.setPinStatus(pinRef, PINStatus.NO_ERROR);
					pinResultEnum.value = PinResultEnum.OK;
				}
				break;
			case PASSWORD_DISABLED:
			case PASSWORD_DISABLED_WRONG_PIN:
				pinResultEnum.value = PinResultEnum.WASBLOCKED;
				break;
			}

			// After an OK disable getPinStatusInternal reports DISABLED for this PINRef whatever
			// the stored status is.
			if (pinResultEnum.value == PinResultEnum.OK) {
				pluggedCard.setPinEnabled(pinRef, false);
			}

			fireEvent(CardEvent.CARD_PIN_DISABLE_FINISHED, runtimeClient);

			status.value = ErrorMapper.okStatus();
			call.succeed();
		} catch (RuntimeException | ControllerException | InterruptedException | ConnectorException e) {
			call.fail(e);
			throw ErrorMapper.toFault(this, e);
		} finally {
			end(call);
		}
	}

	/**
	 * Simulates PIN verification for SMC-B and HBA-type cards; unlike enable and disable it never
	 * touches the enabled flag, and exhausting the tries in WRONG_PIN blocks the PIN.
	 */
	@Deprecated
	public void verifyPinInternal(final ContextType context, final String cardHandle, final String pinTyp,
			final Holder<Status> status, final Holder<PinResultEnum> pinResultEnum,
			final Holder<BigInteger> leftTries) {
		final ServiceCall call = new ServiceCall(ConMethod.VERIFY_PIN, context, Optional.empty(),
				Optional.ofNullable(cardHandle),
				new Object[] { context, cardHandle, pinTyp, status, pinResultEnum, leftTries });
		try {
			begin(call);
			invokeHook(context, cardHandle, ConMethod.VERIFY_PIN);

			final RuntimeClient runtimeClient = getControllerContext().getRuntime()
					.findClientByIds(context.getMandantId(), context.getClientSystemId(),
							Optional.of(context.getWorkplaceId()))
					.get(0);

			// check
			final Optional<PluggedCard> optPluggedCard = getControllerContext().getRuntime().findCard(
					context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle,
					Optional.empty());
			if (!optPluggedCard.isPresent()) {
				throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
			}
			PluggedCard pluggedCard = optPluggedCard.get();
			// eHC cards are refused here; only cards for which isSMCB or isHBAX is true pass.
			if (!pluggedCard.isSMCB() && !pluggedCard.isHBAX()) {
				throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
						Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
								pluggedCard.getCard().getCardType().external()));
			}

			final PINRef pinRef = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.VERIFY_PIN);
			// Listeners receive VERIFY_STARTED before the delay and VERIFY_FINISHED after the
			// evaluation.
			fireEvent(CardEvent.CARD_PIN_VERIFY_STARTED, runtimeClient);

			// the pin verify process takes a bit
			Thread.sleep(2 * 1000);

			// evaluate pin status
			switch (pluggedCard.getPinStatus(pinRef)) {
			case NO_ERROR:
				pinResultEnum.value = PinResultEnum.OK;
				break;
			// RETRY_COUNTER is accepted as a correct PIN and normalised to NO_ERROR.
			case RETRY_COUNTER:
				// Normalfall, dann go !
				pluggedCard.setPinStatus(pinRef, PINStatus.NO_ERROR);
				pinResultEnum.value = PinResultEnum.OK;
				break;
			case LEER_PIN:
			case WRONG_TRANSPORT_PIN:
			case TRANSPORT_PIN:
				// Aussteigen !
				pinResultEnum.value = PinResultEnum.TRANSPORT_PIN;
				break;
			case WRONG_PIN:
				// noch einen Versuch frei
				final int retryLeftCount = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount);
				} else {
					// When the decrement reaches 0 the PIN is moved to PASSWORD_DISABLED and the
					// counter reset, so later verify, enable or disable calls report WASBLOCKED
					// and getPinStatus reports BLOCKED.
					pinResultEnum.value = PinResultEnum.NOWBLOCKED;
					pluggedCard.setPinStatus(pinRef, PINStatus.PASSWORD_DISABLED);
					pluggedCard.resetPinRetryCounter(pinRef);
				}
				break;
			case LAST_CHANCE:
				final int retryLeftCount2 = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount2 > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount2);
				} else {
					// A LAST_CHANCE PIN whose tries run out is treated as verified: status
					// NO_ERROR with a fresh counter, result OK.
					pluggedCard.setPinStatus(pinRef, PINStatus.NO_ERROR);
					pluggedCard.resetPinRetryCounter(pinRef);
					pinResultEnum.value = PinResultEnum.OK;
				}
				break;
			case PASSWORD_DISABLED:
			case PASSWORD_DISABLED_WRONG_PIN:
				pinResultEnum.value = PinResultEnum.WASBLOCKED;
				break;
			}

			// Reached for every PIN result, including WASBLOCKED; only exceptions skip the event.
			fireEvent(CardEvent.CARD_PIN_VERIFY_FINISHED, runtimeClient);

			status.value = ErrorMapper.okStatus();
			call.succeed();
		} catch (RuntimeException | ControllerException | InterruptedException | ConnectorException e) {
			call.fail(e);
			throw ErrorMapper.toFault(this, e);
		} finally {
			end(call);
		}
	}

	/**
	 * Simulates a PIN change on eHC, SMC-B or HBA-type cards; every successful path stores
	 * RETRY_COUNTER, and the delay is twice that of enable, disable and verify.
	 */
	@Deprecated
	public void changePinInternal(final ContextType context, final String cardHandle, final String pinTyp,
			final Holder<Status> status, final Holder<PinResultEnum> pinResultEnum,
			final Holder<BigInteger> leftTries) {
		final ServiceCall call = new ServiceCall(ConMethod.CHANGE_PIN, context, Optional.empty(),
				Optional.ofNullable(cardHandle),
				new Object[] { context, cardHandle, pinTyp, status, pinResultEnum, leftTries });
		try {
			begin(call);
			invokeHook(context, cardHandle, ConMethod.CHANGE_PIN);

			final RuntimeClient runtimeClient = getControllerContext().getRuntime()
					.findClientByIds(context.getMandantId(), context.getClientSystemId(),
							Optional.of(context.getWorkplaceId()))
					.get(0);

			// check
			final Optional<PluggedCard> optPluggedCard = getControllerContext().getRuntime().findCard(
					context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle,
					Optional.empty());
			if (!optPluggedCard.isPresent()) {
				throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
			}
			PluggedCard pluggedCard = optPluggedCard.get();
			// Unlike enable and disable, no eHC type is excluded here; any card passing one of the
			// three checks may change its PIN.
			if (!pluggedCard.isEHC() && !pluggedCard.isSMCB() && !pluggedCard.isHBAX()) {
				throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
						Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
								pluggedCard.getCard().getCardType().external()));
			}

			final PINRef pinRef = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.CHANGE_PIN);
			fireEvent(CardEvent.CARD_PIN_CHANGE_STARTED, runtimeClient);

			// the pin change process takes a bit
			Thread.sleep(4 * 1000);

			// change pin
			switch (pluggedCard.getPinStatus(pinRef)) {
			// Even a PIN in NO_ERROR moves to RETRY_COUNTER after a change, so a following verify
			// or enable first normalises it back to NO_ERROR.
			case NO_ERROR:
				// nach erfolregicher ändern immer RETRY_COUNTER
				pluggedCard.setPinStatus(pinRef, PINStatus.RETRY_COUNTER);
				pinResultEnum.value = PinResultEnum.OK;
				break;
			case RETRY_COUNTER:
			// An empty PIN or a transport PIN is replaced successfully, which is how a card leaves
			// those states.
			case LEER_PIN:
			case TRANSPORT_PIN:
				// Normalfall, dann go !
				pluggedCard.setPinStatus(pinRef, PINStatus.RETRY_COUNTER);
				pinResultEnum.value = PinResultEnum.OK;
				break;
			// A wrong transport PIN costs a try just like a wrong PIN, e.g. 2 tries become 1 and
			// the result is REJECTED with leftTries 1.
			case WRONG_TRANSPORT_PIN:
			case WRONG_PIN:
				// noch einen Versuch frei
				final int retryLeftCount = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount);
				} else {
					// Running out of tries blocks the PIN as in verify: PASSWORD_DISABLED plus a
					// reset counter.
					pinResultEnum.value = PinResultEnum.NOWBLOCKED;
					pluggedCard.setPinStatus(pinRef, PINStatus.PASSWORD_DISABLED);
					pluggedCard.resetPinRetryCounter(pinRef);
				}
				break;
			case LAST_CHANCE:
				final int retryLeftCount2 = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount2 > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount2);
				} else {
					// As in verify, exhausting tries from LAST_CHANCE ends in success, but the
					// stored state is RETRY_COUNTER to match the other successful changes.
					pluggedCard.resetPinRetryCounter(pinRef);
					pluggedCard.setPinStatus(pinRef, PINStatus.RETRY_COUNTER);
					pinResultEnum.value = PinResultEnum.OK;
				}
				break;
			case PASSWORD_DISABLED:
			case PASSWORD_DISABLED_WRONG_PIN:
				pinResultEnum.value = PinResultEnum.WASBLOCKED;
				break;
			}

			fireEvent(CardEvent.CARD_PIN_CHANGE_FINISHED, runtimeClient);

			status.value = ErrorMapper.okStatus();
			call.succeed();
		} catch (RuntimeException | ConnectorException | ControllerException | InterruptedException e) {
			call.fail(e);
			throw ErrorMapper.toFault(this, e);
		} finally {
			end(call);
		}
	}

	/**
	 * Reports the PIN status without delay, events or client lookup; it only reads the card, and
	 * only RuntimeException and ConnectorException can arise, so the catch covers just those.
	 */
	@Deprecated
	public void getPinStatusInternal(final ContextType context, final String cardHandle, final String pinTyp,
			final Holder<Status> status, final Holder<PinStatusEnum> pinStatusEnum,
			final Holder<BigInteger> leftTries) {

		final ServiceCall call = new ServiceCall(ConMethod.GET_PIN_STATUS, context, Optional.empty(),
				Optional.ofNullable(cardHandle),
				new Object[] { context, cardHandle, pinTyp, status, pinStatusEnum, leftTries });
		try {
			begin(call);
			invokeHook(context, cardHandle, ConMethod.GET_PIN_STATUS);

			// check
			final Optional<PluggedCard> optPluggedCard = getControllerContext().getRuntime().findCard(
					context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle,
					Optional.empty());
			if (!optPluggedCard.isPresent()) {
				throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
			}
			PluggedCard pluggedCard = optPluggedCard.get();
			// Same card check as change and unblock: eHC, SMC-B or HBA-type.
			if (!pluggedCard.isEHC() && !pluggedCard.isSMCB() && !pluggedCard.isHBAX()) {
				throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
						Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
								pluggedCard.getCard().getCardType().external()));
			}

			final PINRef pinRef = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.GET_PIN_STATUS);

			// apply pin status
			if (pluggedCard.isPinEnabled(pinRef)) {

				// get internal pin status
				switch (pluggedCard.getPinStatus(pinRef)) {
				// Both blocked states report BLOCKED and set leftTries to 0 explicitly.
				case PASSWORD_DISABLED_WRONG_PIN:
				case PASSWORD_DISABLED:
					pinStatusEnum.value = PinStatusEnum.BLOCKED;
					leftTries.value = BigInteger.ZERO;
					break;
				// NO_ERROR maps to VERIFIED with leftTries left unset, so the response carries
				// null there.
				case NO_ERROR:
					// pin warscheinlich ok
					pinStatusEnum.value = PinStatusEnum.VERIFIED;
					break;
				case WRONG_TRANSPORT_PIN:
				case TRANSPORT_PIN:
					pinStatusEnum.value = PinStatusEnum.TRANSPORT_PIN;
					break;
				// All three retry states report VERIFIABLE with the current counter, read without
				// decrementing it.
				case WRONG_PIN:
				case LAST_CHANCE:
				case RETRY_COUNTER:
					pinStatusEnum.value = PinStatusEnum.VERIFIABLE;
					leftTries.value = BigInteger.valueOf(pluggedCard.getPinRetryCounter(pinRef));
					break;
				// LEER_PIN becomes EMPTY_PIN; no try count is reported.
				case LEER_PIN:
					pinStatusEnum.value = PinStatusEnum.EMPTY_PIN;
					break;
				}
			} else {
				pinStatusEnum.value = PinStatusEnum.DISABLED;
			}

			status.value = ErrorMapper.okStatus();
			call.succeed();
		} catch (RuntimeException | ConnectorException e) {
			call.fail(e);
			throw ErrorMapper.toFault(this, e);
		} finally {
			end(call);
		}

	}

	/**
	 * Simulates unblocking; only a PIN in PASSWORD_DISABLED_WRONG_PIN fails and loses tries, any
	 * other status is reset to RETRY_COUNTER with a full counter.
	 */
	@Deprecated
	public void unblockPinInternal(final ContextType context, final String cardHandle, final String pinTyp,
			final Boolean setDefaultPin, final Holder<Status> status, final Holder<PinResultEnum> pinResultEnum,
			final Holder<BigInteger> leftTries) {
		final ServiceCall call = new ServiceCall(ConMethod.UNBLOCK_PIN, context, Optional.empty(),
				Optional.ofNullable(cardHandle),
				new Object[] { context, cardHandle, pinTyp, setDefaultPin, status, pinResultEnum, leftTries });
		try {
			begin(call);
			invokeHook(context, cardHandle, ConMethod.UNBLOCK_PIN);

			// check
			final Optional<PluggedCard> optPluggedCard = getControllerContext().getRuntime().findCard(
					context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle,
					Optional.empty());
			if (!optPluggedCard.isPresent()) {
				throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
			}
			PluggedCard pluggedCard = optPluggedCard.get();
			if (!pluggedCard.isEHC() && !pluggedCard.isSMCB() && !pluggedCard.isHBAX()) {
				throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
						Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
								pluggedCard.getCard().getCardType().external()));
			}
			// No events are fired for unblock; only the four-second delay separates validation
			// from the state change.
			final PINRef pinRef = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.UNBLOCK_PIN);

			// the unblock process takes a bit
			Thread.sleep(4 * 1000);

			// unblock pin
			if (pluggedCard.getPinStatus(pinRef) == PINStatus.PASSWORD_DISABLED_WRONG_PIN) {
				// The count before the decrement tells the two failure cases apart: e.g. before 1
				// and after 0 gives NOWBLOCKED, before 0 gives WASBLOCKED; after 2 gives REJECTED
				// with leftTries 2.
				final int retryLeftCount = pluggedCard.getPinRetryCounter(pinRef);
				final int retryLeftCount2 = pluggedCard.decreasePinRetryCounter(pinRef);
				if (retryLeftCount2 > 0) {
					pinResultEnum.value = PinResultEnum.REJECTED;
					leftTries.value = BigInteger.valueOf(retryLeftCount2);
				} else if (retryLeftCount > 0) {
					// gerade erst gesperrt ! Also aussteigen.
					pinResultEnum.value = PinResultEnum.NOWBLOCKED;
				} else {
					// Karte war schon gesperrt
					pinResultEnum.value = PinResultEnum.WASBLOCKED;
				}
			} else {
				// Any other status, PASSWORD_DISABLED included, counts as unblocked:
				// RETRY_COUNTER, reset counter, OK.
				pluggedCard.setPinStatus(pinRef, PINStatus.RETRY_COUNTER);
				pluggedCard.resetPinRetryCounter(pinRef);
				pinResultEnum.value = PinResultEnum.OK;
			}

			status.value = ErrorMapper.okStatus();
			call.succeed();
		} catch (RuntimeException | ConnectorException | InterruptedException e) {
			call.fail(e);
			throw ErrorMapper.toFault(this, e);
		} finally {
			end(call);
		}
	}

	/**
	 * Dispatches the event through the shared event dispatcher, scoped to the client's
	 * configuration.
	 */
	@Override
	protected void fireEvent(final CardEvent event, final RuntimeClient runtimeClient) {
		getControllerContext().getEventDispatcher().dispatch(event, Optional.of(runtimeClient.getClientConfig()));
	}

	/**
	 * Builds a fresh AccessCheck per call from workplace context, optional user and card handle.
	 * Optional.of rejects a null handle with NullPointerException, which the callers'
	 * RuntimeException catch turns into a fault.
	 */
	protected void invokeHook(final ContextType context, final String cardHandle, final ConMethod conMethod) {
		new AccessCheck(getControllerContext()).check(context.getMandantId(), context.getClientSystemId(),
				context.getWorkplaceId(), Optional.ofNullable(context.getUserId()), Optional.empty(),
				Optional.of(cardHandle), // card handle
				Optional.empty(),
				Optional.empty(),
				conMethod);
	}

	/**
	 * Logs the version, then lets the base class start the call; every internal operation passes
	 * through here.
	 */
	@Override
	protected ServiceCall begin(final ServiceCall call) {
		logger.info("Uses CardService in Version [{}]", getVersion());
		return super.begin(call);
	}

	/* --- Service Implementation --- */

	@Override
	public PinResponseType changePin(final ChangePin parameter) {
		final ContextType context = parameter.getContext();
		final String cardHandle = parameter.getCardHandle();
		final String pinTyp = parameter.getPinTyp();
		final Holder<Status> status = new Holder<>();
		final Holder<PinResultEnum> pinResultEnum = new Holder<>();
		final Holder<BigInteger> leftTries = new Holder<>();
		changePinInternal(context, cardHandle, pinTyp, status, pinResultEnum, leftTries);
		return new PinResponseType(status.value, pinResultEnum.value, leftTries.value);
	}

	@Override
	public PinResponseType disablePin(final DisablePin parameter) {
		final ContextType context = parameter.getContext();
		final String cardHandle = parameter.getCardHandle();
		final String pinTyp = parameter.getPinTyp();
		final Holder<Status> status = new Holder<>();
		final Holder<PinResultEnum> pinResultEnum = new Holder<>();
		final Holder<BigInteger> leftTries = new Holder<>();
		disablePinInternal(context, cardHandle, pinTyp, status, pinResultEnum, leftTries);
		return new PinResponseType(status.value, pinResultEnum.value, leftTries.value);
	}

	@Override
	public PinResponseType enablePin(final EnablePin parameter) {
		final ContextType context = parameter.getContext();
		final String cardHandle = parameter.getCardHandle();
		final String pinTyp = parameter.getPinTyp();
		final Holder<Status> status = new Holder<>();
		final Holder<PinResultEnum> pinResultEnum = new Holder<>();
		final Holder<BigInteger> leftTries = new Holder<>();
		enablePinInternal(context, cardHandle, pinTyp, status, pinResultEnum, leftTries);
		return new PinResponseType(status.value, pinResultEnum.value, leftTries.value);
	}

	@Override
	public GetPinStatusResponse getPinStatus(final GetPinStatus parameter) {
		final ContextType context = parameter.getContext();
		final String cardHandle = parameter.getCardHandle();
		final String pinTyp = parameter.getPinTyp();
		final Holder<Status> status = new Holder<>();
		final Holder<BigInteger> leftTries = new Holder<>();
		final Holder<PinStatusEnum> pinStatusEnum = new Holder<>();
		getPinStatusInternal(context, cardHandle, pinTyp, status, pinStatusEnum, leftTries);
		return new GetPinStatusResponse(status.value, pinStatusEnum.value, leftTries.value);
	}

	@Override
	public PinResponseType unblockPin(final UnblockPin parameter) {
		final ContextType context = parameter.getContext();
		final String cardHandle = parameter.getCardHandle();
		final String pinTyp = parameter.getPinTyp();
		final Boolean setDefaultPin = parameter.getSetNewPin();
		final Holder<Status> status = new Holder<>();
		final Holder<PinResultEnum> pinResultEnum = new Holder<>();
		final Holder<BigInteger> leftTries = new Holder<>();
		unblockPinInternal(context, cardHandle, pinTyp, setDefaultPin, status, pinResultEnum, leftTries);
		return new PinResponseType(status.value, pinResultEnum.value, leftTries.value);
	}

	@Override
	public PinResponseType verifyPin(final VerifyPin parameter) {
		final ContextType context = parameter.getContext();
		final String cardHandle = parameter.getCardHandle();
		final String pinTyp = parameter.getPinTyp();
		final Holder<Status> status = new Holder<>();
		final Holder<PinResultEnum> pinResultEnum = new Holder<>();
		final Holder<BigInteger> leftTries = new Holder<>();
		verifyPinInternal(context, cardHandle, pinTyp, status, pinResultEnum, leftTries);
		return new PinResponseType(status.value, pinResultEnum.value, leftTries.value);
	}
}
