/*
 * Handles the card service's PIN operations by reading and changing the PIN state kept on
 * PluggedCard objects from the controller's runtime registry. Each port method unpacks its request
 * into Holder objects, calls a matching ...Operation method and builds the response from the
 * filled holders; verifyPin does its work inline. Every operation keeps one order: build a
 * CallContext, call entering, validate the context, look up the card, check its type, resolve a
 * PINRef, then map the stored PINStatus to a result, which may change the status, the retry
 * counter or the enabled flag. A failure is recorded on the CallContext and rethrown as a card
 * service fault, and exiting always runs last.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.dranovia.connector.event.CardEvent;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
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
import de.dranovia.ws.conn.cardservice.wsdl.v8_1.CardServicePortType;
import de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType;
import de.dranovia.ws.conn.cardservicecommon.v2.PinResultEnum;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.math.BigInteger;
import java.util.Map;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.ws.Holder;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The annotation binds the JAX-WS runtime to CardServicePortType, so the WSDL contract and
 * operation names come from that interface, not from this class's other public methods.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.cardservice.wsdl.v8_1.CardServicePortType")
public class CardServiceEndpoint extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, CardServicePortType {

    /**
     * Used only by entering, to log the service version on every call.
     */
    private final static Logger log = LoggerFactory.getLogger(CardServiceEndpoint.class);

    /**
     * Set once at construction; returned by getVersion and written to the log by entering.
     */
    private final Version version;

    public CardServiceEndpoint(PuppetryController controller, Version version) {
        super(controller);
        this.version = version;
    }

    @Override
    public String getName() { return "CardService"; }

    @Override
    public String getAbstract() {
        // Fixed German description of the base service, reported with getName and getVersion
        // through ServiceEndpointVersionInfo.
        return "Der Konnektor verwaltet eine Liste aller Karten (CM_CARD_LIST), die in die vom Konnektor verwalteten " +
                "Kartenterminals gesteckt sind (CTM_CT_LIST). Alle Ereignisse und Operationen, die sich auf Karten " +
                "beziehen, werden durch diesen Basisdienst gekapselt.";
    }

    @Override
    public Version getVersion() { return version; }

    @Deprecated
    @SneakyThrows
    public void enablePinOperation(ContextType context, String cardHandle, String pinTyp, Holder<Status> status, Holder<PinResultEnum> pinResult, Holder<BigInteger> errorCount) {
        // The argument array holds every parameter, holders included, so the CallContext refers to
        // the same Holder objects that are filled later. Optional.ofNullable keeps a null
        // cardHandle from failing here; Optional.of in validateContext rejects it later.
        CallContext callContext = new CallContext(ConMethod.ENABLE_PIN,
                                                  context,
                                                  Optional.empty(), Optional.ofNullable(cardHandle), new Object[] { context, cardHandle, pinTyp, status, pinResult, errorCount });
        try {
            // entering runs inside the try, so a ConnectorException from it is also recorded on
            // the CallContext and still followed by exiting.
            entering(callContext);
            validateContext(context, cardHandle, ConMethod.ENABLE_PIN);
            // An empty result makes get(0) throw; that RuntimeException is caught below and
            // becomes a fault. The client is used only as the target of the two events.
            RuntimeClient client = getController().getRuntimeRegistry().findClientByIds(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId())).get(0);
            // An empty lookup result becomes ConnectorException E4047_CARD_HANDLE_INVALID.
            final PluggedCard pluggedCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            // Passes only when isEHC is true and the type is not EHC_G1P; an EHC_G1P card, or any
            // card for which isEHC is false, fails with E4209, its text filled with the card
            // type's external name.
            if (!(pluggedCard.isEHC() && pluggedCard.getCard().getCardType() != CardType.EHC_G1P))
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), pluggedCard.getCard().getCardType().external()));
            // The resolved ref keys every later status, counter and enabled-flag access, so all
            // changes below apply to this one PIN.
            PINRef ref = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.ENABLE_PIN);
            // The same parameter map goes out with both the STARTED and the FINISHED event.
            Map<String, String> eventParameter = getPinEventParams(pluggedCard, ref);
            sendEvent(CardEvent.CARD_PIN_ENABLE_STARTED, client, eventParameter);
            // The two-second pause sits between the STARTED event and the status check, so each
            // call takes at least that long; an interrupt raises InterruptedException, which
            // becomes a fault.
            Thread.sleep(2000);
            switch (pluggedCard.getPinStatus(ref)){
                // Each call on WRONG_PIN spends one retry: a decrement returning 2 gives REJECTED
                // with errorCount 2, a return of 0 gives NOWBLOCKED with errorCount left null. The
                // stored status stays WRONG_PIN either way.
                case WRONG_PIN:
                    int count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pinResult.value = PinResultEnum.NOWBLOCKED;
                    }
                    break;
                // LAST_CHANCE also spends a retry, but when the counter returns 0 the PIN is
                // accepted: counter reset, status NO_ERROR, result OK.
                case LAST_CHANCE:
                    count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pluggedCard.resetPinRetryCounter(ref);
                        pluggedCard.setPinStatus(ref, PINStatus.NO_ERROR);
                        pinResult.value = PinResultEnum.OK;
                    }
                    break;
                // RETRY_COUNTER is accepted at once and cleared to NO_ERROR; NO_ERROR is accepted
                // unchanged. Neither touches the counter.
                case RETRY_COUNTER:
                    pluggedCard.setPinStatus(ref, PINStatus.NO_ERROR);
                    pinResult.value = PinResultEnum.OK;
                    break;
                case NO_ERROR:
                    pinResult.value = PinResultEnum.OK;
                    break;
                // TRANSPORT_PIN, WRONG_TRANSPORT_PIN and LEER_PIN all answer TRANSPORT_PIN without
                // changing any state.
                case TRANSPORT_PIN:
                case WRONG_TRANSPORT_PIN:
                case LEER_PIN:
                    pinResult.value = PinResultEnum.TRANSPORT_PIN;
                    break;
                // Both PASSWORD_DISABLED states report WASBLOCKED and change nothing.
                case PASSWORD_DISABLED_WRONG_PIN:
                case PASSWORD_DISABLED:
                    pinResult.value = PinResultEnum.WASBLOCKED;
                    break;
            }

            // Only OK turns the PIN check on; REJECTED, NOWBLOCKED, TRANSPORT_PIN and WASBLOCKED
            // leave the enabled flag as it was.
            if (pinResult.value == PinResultEnum.OK){
                pluggedCard.setPinEnabled(ref, true);
            }

            // FINISHED carries the map built before the switch, so it holds no result.
            sendEvent(CardEvent.CARD_PIN_ENABLE_FINISHED, client, eventParameter);
            status.value = ErrorResponses.okStatus();
            callContext.markFinished();
        } catch (RuntimeException | ControllerException | InterruptedException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.cardServiceFault(this, e);
        } finally {
            // exiting runs on success and failure alike, after markFinished or setError.
            exiting(callContext);
        }
    }

    /**
     * Mirrors enablePinOperation, with the same card-type rule, status mapping, pause and events,
     * except that an OK result clears the enabled flag. A call on WRONG_PIN still spends a retry,
     * so a failed disable can run the counter to zero and report NOWBLOCKED without changing the
     * stored status.
     */
    @Deprecated
    @SneakyThrows
    public void disablePinOperation(ContextType context, String cardHandle, String pinTyp, Holder<Status> status, Holder<PinResultEnum> pinResult, Holder<BigInteger> errorCount) {
        CallContext callContext = new CallContext(ConMethod.DISABLE_PIN,
                                                  context,
                                                  Optional.empty(), Optional.ofNullable(cardHandle), new Object[] { context, cardHandle, pinTyp, status, pinResult, errorCount });
        try {
            entering(callContext);
            validateContext(context, cardHandle, ConMethod.DISABLE_PIN);
            RuntimeClient client = getController().getRuntimeRegistry().findClientByIds(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId())).get(0);
            final PluggedCard pluggedCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            // Same rule as enable: EHC_G1P and any card for which isEHC is false fail with E4209.
            if (!(pluggedCard.isEHC() && pluggedCard.getCard().getCardType() != CardType.EHC_G1P))
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), pluggedCard.getCard().getCardType().external()));
            PINRef ref = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.DISABLE_PIN);
            Map<String, String> eventParameter = getPinEventParams(pluggedCard, ref);
            sendEvent(CardEvent.CARD_PIN_DISABLE_STARTED, client, eventParameter);
            Thread.sleep(2000);
            // The mapping matches enablePinOperation case for case, including the counter changes.
            switch (pluggedCard.getPinStatus(ref)){
                case WRONG_PIN:
                    int count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pinResult.value = PinResultEnum.NOWBLOCKED;
                    }
                    break;
                case LAST_CHANCE:
                    count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pluggedCard.resetPinRetryCounter(ref);
                        pluggedCard.setPinStatus(ref, PINStatus.NO_ERROR);
                        pinResult.value = PinResultEnum.OK;
                    }
                    break;
                case RETRY_COUNTER:
                    pluggedCard.setPinStatus(ref, PINStatus.NO_ERROR);
                    pinResult.value = PinResultEnum.OK;
                    break;
                case NO_ERROR:
                    pinResult.value = PinResultEnum.OK;
                    break;
                case TRANSPORT_PIN:
                case WRONG_TRANSPORT_PIN:
                case LEER_PIN:
                    pinResult.value = PinResultEnum.TRANSPORT_PIN;
                    break;
                case PASSWORD_DISABLED_WRONG_PIN:
                case PASSWORD_DISABLED:
                    pinResult.value = PinResultEnum.WASBLOCKED;
                    break;
            }

            // An OK result turns the PIN check off; getPinStatusOperation then reports DISABLED
            // for this ref whatever its stored status.
            if (pinResult.value == PinResultEnum.OK){
                pluggedCard.setPinEnabled(ref, false);
            }

            sendEvent(CardEvent.CARD_PIN_DISABLE_FINISHED, client, eventParameter);
            status.value = ErrorResponses.okStatus();
            callContext.markFinished();
        } catch (RuntimeException | ControllerException | InterruptedException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.cardServiceFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    /**
     * Changes a PIN on an EHC, SMCB or HBAX card with no PIN values passed in, so only the stored
     * status decides. A successful change leaves the status at RETRY_COUNTER, not NO_ERROR, and a
     * wrong PIN that runs the counter to zero stores PASSWORD_DISABLED and resets the counter. The
     * enabled flag is never touched.
     */
    @Deprecated
    @SneakyThrows
    public void changePinOperation(ContextType context, String cardHandle, String pinTyp, Holder<Status> status, Holder<PinResultEnum> pinResult, Holder<BigInteger> errorCount) {
        CallContext callContext = new CallContext(ConMethod.CHANGE_PIN, context, Optional.empty(), Optional.ofNullable(cardHandle), new Object[] { context, cardHandle, pinTyp, status, pinResult, errorCount });
        try {
            entering(callContext);
            validateContext(context, cardHandle, ConMethod.CHANGE_PIN);
            RuntimeClient client = getController().getRuntimeRegistry().findClientByIds(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId())).get(0);
            final PluggedCard pluggedCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            // A wider rule than enable and disable: any of EHC, SMCB or HBAX passes, with no
            // EHC_G1P exclusion.
            if (!(pluggedCard.isEHC() || pluggedCard.isSMCB() || pluggedCard.isHBAX()))
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), pluggedCard.getCard().getCardType().external()));
            PINRef ref = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.CHANGE_PIN);
            Map<String, String> eventParameter = getPinEventParams(pluggedCard, ref);
            sendEvent(CardEvent.CARD_PIN_CHANGE_STARTED, client, eventParameter);
            // Waits four seconds before reading the status, twice the pause of enable, disable and
            // verify.
            Thread.sleep(4000);
            switch (pluggedCard.getPinStatus(ref)) {
                // WRONG_TRANSPORT_PIN is counted like WRONG_PIN. A decrement returning 1 gives
                // REJECTED with errorCount 1; a return of 0 gives NOWBLOCKED, stores
                // PASSWORD_DISABLED and resets the counter, so getPinStatus then reports BLOCKED
                // if the PIN is enabled.
                case WRONG_PIN:
                case WRONG_TRANSPORT_PIN:
                    int count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pinResult.value = PinResultEnum.NOWBLOCKED;
                        pluggedCard.setPinStatus(ref, PINStatus.PASSWORD_DISABLED);
                        pluggedCard.resetPinRetryCounter(ref);
                    }
                    break;
                // When the counter reaches zero here the change succeeds: counter reset, status
                // RETRY_COUNTER, result OK.
                case LAST_CHANCE:
                    count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pluggedCard.resetPinRetryCounter(ref);
                        pluggedCard.setPinStatus(ref, PINStatus.RETRY_COUNTER);
                        pinResult.value = PinResultEnum.OK;
                    }
                    break;
                // RETRY_COUNTER, TRANSPORT_PIN, LEER_PIN and NO_ERROR all succeed and leave
                // RETRY_COUNTER, which getPinStatus reports as VERIFIABLE while the PIN is
                // enabled.
                case RETRY_COUNTER:
                case TRANSPORT_PIN:
                case LEER_PIN:
                    pluggedCard.setPinStatus(ref, PINStatus.RETRY_COUNTER);
                    pinResult.value = PinResultEnum.OK;
                    break;
                case NO_ERROR:
                    pluggedCard.setPinStatus(ref, PINStatus.RETRY_COUNTER);
                    pinResult.value = PinResultEnum.OK;
                    break;
                // A PIN already in a PASSWORD_DISABLED state stays that way and reports
                // WASBLOCKED.
                case PASSWORD_DISABLED_WRONG_PIN:
                case PASSWORD_DISABLED:
                    pinResult.value = PinResultEnum.WASBLOCKED;
                    break;
            }

            sendEvent(CardEvent.CARD_PIN_CHANGE_FINISHED, client, eventParameter);
            status.value = ErrorResponses.okStatus();
            callContext.markFinished();
        } catch (RuntimeException | ConnectorException | ControllerException | InterruptedException e) {
            callContext.setError(e);
            throw ErrorResponses.cardServiceFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    /**
     * Read-only query: it only reads the card's PIN state, sends no events, looks up no client and
     * takes no pause. A disabled PIN reports DISABLED whatever its stored status; otherwise the
     * stored status maps to VERIFIABLE, VERIFIED, TRANSPORT_PIN, EMPTY_PIN or BLOCKED.
     */
    @Deprecated
    @SneakyThrows
    public void getPinStatusOperation(ContextType context, String cardHandle, String pinTyp, Holder<Status> status, Holder<PinStatusEnum> pinStatus, Holder<BigInteger> errorCount) {
        CallContext callContext = new CallContext(ConMethod.GET_PIN_STATUS, context, Optional.empty(), Optional.ofNullable(cardHandle), new Object[] { context, cardHandle, pinTyp, status, pinStatus, errorCount });
        try {
            entering(callContext);
            validateContext(context, cardHandle, ConMethod.GET_PIN_STATUS);
            final PluggedCard pluggedCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            if (!(pluggedCard.isEHC() || pluggedCard.isSMCB() || pluggedCard.isHBAX()))
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), pluggedCard.getCard().getCardType().external()));
            PINRef ref = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.GET_PIN_STATUS);
            if (pluggedCard.isPinEnabled(ref)){
                switch (pluggedCard.getPinStatus(ref)) {
                    case WRONG_PIN:
                    case LAST_CHANCE:
                    case RETRY_COUNTER:
                        // errorCount carries the current retry counter, read without decrementing
                        // it.
                        pinStatus.value = PinStatusEnum.VERIFIABLE;
                        errorCount.value = BigInteger.valueOf(pluggedCard.getPinRetryCounter(ref));
                        break;
                    // errorCount stays null here, as it does for the transport cases, EMPTY_PIN
                    // and DISABLED.
                    case NO_ERROR:
                        pinStatus.value = PinStatusEnum.VERIFIED;
                        break;
                    case TRANSPORT_PIN:
                    case WRONG_TRANSPORT_PIN:
                        pinStatus.value = PinStatusEnum.TRANSPORT_PIN;
                        break;
                    case LEER_PIN:
                        pinStatus.value = PinStatusEnum.EMPTY_PIN;
                        break;
                    case PASSWORD_DISABLED_WRONG_PIN:
                    case PASSWORD_DISABLED:
                        pinStatus.value = PinStatusEnum.BLOCKED;
                        // A blocked PIN reports errorCount zero regardless of the stored counter.
                        errorCount.value = BigInteger.ZERO;
                        break;
                }
            } else {
                pinStatus.value = PinStatusEnum.DISABLED;
            }

            status.value = ErrorResponses.okStatus();
            callContext.markFinished();
        } catch (RuntimeException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.cardServiceFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    /**
     * Lifts a PIN block on an EHC, SMCB or HBAX card. Only PASSWORD_DISABLED_WRONG_PIN is treated
     * as a failed unblock; every other status, PASSWORD_DISABLED included, becomes RETRY_COUNTER
     * with a reset counter and result OK. No client is looked up and no events are sent.
     */
    @Deprecated
    @SneakyThrows
    public void unblockPinOperation(ContextType context, String cardHandle, String pinTyp, Boolean setNewPin, Holder<Status> status, Holder<PinResultEnum> pinResult, Holder<BigInteger> errorCount) {
        CallContext callContext = new CallContext(ConMethod.UNBLOCK_PIN, context, Optional.empty(), Optional.ofNullable(cardHandle), new Object[] { context, cardHandle, pinTyp, setNewPin, status, pinResult, errorCount });
        try {
            entering(callContext);
            validateContext(context, cardHandle, ConMethod.UNBLOCK_PIN);
            final PluggedCard pluggedCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            if (!(pluggedCard.isEHC() || pluggedCard.isSMCB() || pluggedCard.isHBAX()))
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), pluggedCard.getCard().getCardType().external()));
            PINRef ref = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.UNBLOCK_PIN);
            // Four-second pause before the status is read; an interrupt becomes a fault.
            Thread.sleep(4000);
            if (pluggedCard.getPinStatus(ref) == PINStatus.PASSWORD_DISABLED_WRONG_PIN) {
                // oldCount is read before decrementing so the two zero cases can be told apart: a
                // decrement returning 2 gives REJECTED with errorCount 2; old 1 and new 0 give
                // NOWBLOCKED; old 0 gives WASBLOCKED. The stored status stays
                // PASSWORD_DISABLED_WRONG_PIN in all three.
                int oldCount = pluggedCard.getPinRetryCounter(ref);
                int newCount = pluggedCard.decreasePinRetryCounter(ref);
                if (newCount > 0) {
                    pinResult.value = PinResultEnum.REJECTED;
                    errorCount.value = BigInteger.valueOf(newCount);
                } else if (oldCount > 0) {
                    pinResult.value = PinResultEnum.NOWBLOCKED;
                } else {
                    pinResult.value = PinResultEnum.WASBLOCKED;
                }
            } else {
                // Leaves the PIN at RETRY_COUNTER with a fresh counter, which getPinStatus shows
                // as VERIFIABLE while the PIN is enabled.
                pluggedCard.setPinStatus(ref, PINStatus.RETRY_COUNTER);
                pluggedCard.resetPinRetryCounter(ref);
                pinResult.value = PinResultEnum.OK;
            }
            status.value = ErrorResponses.okStatus();
            callContext.markFinished();
        } catch (RuntimeException | ConnectorException | InterruptedException e) {
            callContext.setError(e);
            throw ErrorResponses.cardServiceFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    @Override
    protected void validateContext(ContextType context, String eventSource, ConMethod conMethod) {
        // Checks mandant, client system and workplace, the optional user and the card handle as
        // event source for the given method. Optional.of throws NullPointerException on a null
        // handle and a null context fails on getMandantId; callers catch both as RuntimeException
        // and turn them into faults.
        new ContextValidator(getController()).validate(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), Optional.ofNullable(context.getUserId()), Optional.empty(), Optional.of(eventSource), Optional.empty(), Optional.empty(), conMethod);
    }

    @Override
    protected CallContext entering(CallContext callContext) throws ConnectorException {
        // Logged on every call before the base entering runs; callers ignore the returned
        // CallContext.
        log.info("Uses CardService in Version [{}]", getVersion());
        return super.entering(callContext);
    }

    /**
     * Der Dienst ermöglicht es, ein Kartenpasswort (PIN bzw. Card Verifiable Certificate) zu ändern.
     *
     * @return returns de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType
     */
    @Override
    public PinResponseType changePin(ChangePin parameters) {
        // The request is adapted to the holder-based operation: the holders start empty, the
        // operation fills them, and the response is built from their values; a fault from the
        // operation skips the return.
        ContextType context = parameters.getContext();
        String cardHandle = parameters.getCardHandle();
        String pinTyp = parameters.getPinTyp();
        Holder<Status> status = new Holder<>();
        Holder<PinResultEnum> pinResult = new Holder<>();
        Holder<BigInteger> errorCount = new Holder<>();

        changePinOperation(context, cardHandle, pinTyp, status, pinResult, errorCount);
        // errorCount is null in the response unless the result was REJECTED.
        return new PinResponseType(status.value, pinResult.value, errorCount.value);
    }

    /**
     * Der Dienst ermöglicht es beim Konnektor die Prüfung eines Passworts/PINs an der eGK zu deaktivieren.
     *
     * @return returns de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType
     */
    @Override
    public PinResponseType disablePin(DisablePin parameters) {
        ContextType context = parameters.getContext();
        String cardHandle = parameters.getCardHandle();
        String pinTyp = parameters.getPinTyp();

        Holder<Status> status = new Holder<>();
        Holder<PinResultEnum> pinResult = new Holder<>();
        Holder<BigInteger> errorCount = new Holder<>();

        // A fault thrown by the operation passes straight through to the web service runtime.
        disablePinOperation(context, cardHandle, pinTyp, status, pinResult, errorCount);
        return new PinResponseType(status.value, pinResult.value, errorCount.value);
    }

    /**
     * Der Dienst ermöglicht es beim Konnektor die Prüfung eines Passworts/PINs an der eGK zu aktivieren.
     *
     * @return returns de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType
     */
    @Override
    public PinResponseType enablePin(EnablePin parameters) {
        ContextType context = parameters.getContext();
        String cardHandle = parameters.getCardHandle();
        String pinTyp = parameters.getPinTyp();

        Holder<Status> status = new Holder<>();
        Holder<PinResultEnum> pinResult = new Holder<>();
        Holder<BigInteger> errorCount = new Holder<>();

        enablePinOperation(context, cardHandle, pinTyp, status, pinResult, errorCount);
        // The returned status is always OK, since every failure throws instead of returning.
        return new PinResponseType(status.value, pinResult.value, errorCount.value);
    }

    /**
     * Der Dienst ermöglicht es beim Konnektor den Status eines Passworts/PINs abzufragen.
     * Die Operation wirkt rein informierend.
     *
     * @return returns de.dranovia.ws.conn.cardservice.v8.GetPinStatusResponse
     */
    @Override
    public GetPinStatusResponse getPinStatus(GetPinStatus parameters) {
        ContextType context = parameters.getContext();
        String cardHandle = parameters.getCardHandle();
        String pinTyp = parameters.getPinTyp();

        Holder<Status> status = new Holder<>();
        Holder<PinStatusEnum> pinStatus = new Holder<>();
        Holder<BigInteger> errorCount = new Holder<>();

        getPinStatusOperation(context, cardHandle, pinTyp, status, pinStatus, errorCount);
        // errorCount is set only for VERIFIABLE and BLOCKED; the other statuses return it as null.
        return new GetPinStatusResponse(status.value, pinStatus.value, errorCount.value);

    }

    /**
     * Der Dienst ermöglicht es, die Sperre eines Kartenpassworts (PIN) nach erfolgter Entsperrung durch ein PUK zu entfernen.
     *
     * @return returns de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType
     */
    @Override
    public PinResponseType unblockPin(UnblockPin parameters) {
        ContextType context = parameters.getContext();
        String cardHandle = parameters.getCardHandle();
        String pinTyp = parameters.getPinTyp();
        Boolean setNewPin = parameters.isSetNewPin();

        Holder<Status> status = new Holder<>();
        Holder<PinResultEnum> pinResult = new Holder<>();
        Holder<BigInteger> errorCount = new Holder<>();

        // setNewPin is forwarded and stored with the other arguments in the CallContext.
        unblockPinOperation(context, cardHandle, pinTyp, setNewPin, status, pinResult, errorCount);
        return new PinResponseType(status.value, pinResult.value, errorCount.value);
    }

    /**
     * Der Dienst ermöglicht es ein Kartenpasswort (PIN bzw. Card Verifiable Certificate) zu prüfen.
     *
     * @return returns de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType
     */
    @Override
    @SneakyThrows
    public PinResponseType verifyPin(VerifyPin parameters) {
        ContextType context = parameters.getContext();
        String cardHandle = parameters.getCardHandle();
        String pinTyp = parameters.getPinTyp();

        Holder<Status> status = new Holder<>();
        Holder<PinResultEnum> pinResult = new Holder<>();
        Holder<BigInteger> errorCount = new Holder<>();

        // The work is done inline here rather than in an ...Operation method, so the CallContext
        // is built after the holders and the response is returned at the end.
        CallContext callContext = new CallContext(ConMethod.VERIFY_PIN,
                                                  context,
                                                  Optional.empty(), Optional.ofNullable(cardHandle), new Object[] { context, cardHandle, pinTyp, status, pinResult, errorCount });
        try {
            entering(callContext);
            validateContext(context, cardHandle, ConMethod.VERIFY_PIN);
            RuntimeClient client = getController().getRuntimeRegistry().findClientByIds(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId())).get(0);
            final PluggedCard pluggedCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            // Only SMCB or HBAX cards may be verified; a card that is only EHC fails with E4209
            // here, though it passes the change and status checks.
            if (!(pluggedCard.isSMCB() || pluggedCard.isHBAX()))
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), pluggedCard.getCard().getCardType().external()));
            PINRef ref = PINRef.by(pinTyp, pluggedCard.getCard().getCardType(), ConMethod.VERIFY_PIN);
            Map<String, String> eventParameter = getPinEventParams(pluggedCard, ref);
            sendEvent(CardEvent.CARD_PIN_VERIFY_STARTED, client, eventParameter);
            Thread.sleep(2000);
            switch (pluggedCard.getPinStatus(ref)){
                // Unlike enable and disable, running the counter to zero on WRONG_PIN blocks the
                // PIN: a decrement returning 1 gives REJECTED with errorCount 1; a return of 0
                // stores PASSWORD_DISABLED, resets the counter and gives NOWBLOCKED, after which
                // getPinStatus shows BLOCKED with errorCount 0.
                case WRONG_PIN:
                    int count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pinResult.value = PinResultEnum.NOWBLOCKED;
                        pluggedCard.setPinStatus(ref, PINStatus.PASSWORD_DISABLED);
                        pluggedCard.resetPinRetryCounter(ref);
                    }
                    break;
                // Reaching zero on LAST_CHANCE accepts the PIN, as in enablePinOperation.
                case LAST_CHANCE:
                    count = pluggedCard.decreasePinRetryCounter(ref);
                    if (count > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        errorCount.value = BigInteger.valueOf(count);
                    } else {
                        pluggedCard.setPinStatus(ref, PINStatus.NO_ERROR);
                        pluggedCard.resetPinRetryCounter(ref);
                        pinResult.value = PinResultEnum.OK;
                    }
                    break;
                case RETRY_COUNTER:
                    pluggedCard.setPinStatus(ref, PINStatus.NO_ERROR);
                    pinResult.value = PinResultEnum.OK;
                    break;
                case NO_ERROR:
                    pinResult.value = PinResultEnum.OK;
                    break;
                case TRANSPORT_PIN:
                case WRONG_TRANSPORT_PIN:
                case LEER_PIN:
                    pinResult.value = PinResultEnum.TRANSPORT_PIN;
                    break;
                case PASSWORD_DISABLED_WRONG_PIN:
                case PASSWORD_DISABLED:
                    pinResult.value = PinResultEnum.WASBLOCKED;
                    break;
            }

            // Only the FINISHED event gets a Result entry, the enum name or null; it is added to
            // the map already sent with STARTED, after that send.
            eventParameter.put("Result", pinResult.value != null ? pinResult.value.name() : null);
            sendEvent(CardEvent.CARD_PIN_VERIFY_FINISHED, client, eventParameter);
            status.value = ErrorResponses.okStatus();
            callContext.markFinished();
        } catch (RuntimeException | ControllerException | InterruptedException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.cardServiceFault(this, e);
        } finally {
            exiting(callContext);
        }
        // Reached only when the try completed, since a caught failure has already thrown; exiting
        // has run by this point.
        return new PinResponseType(status.value, pinResult.value, errorCount.value);
    }
}
