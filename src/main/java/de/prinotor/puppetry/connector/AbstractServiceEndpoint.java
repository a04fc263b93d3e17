/*
 * Checks a simulated connector call's journaling, logging, hook delays and hook errors, and
 * provides shared helpers for card lookup, context validation, simulated PIN entry and eGK/HPC
 * handle checks. Subclasses call entering before their work and exiting in a finally block.
 * Entering logs and journals the request, applies the configured "before" delay, then lets the
 * service-hook controller throw an error. Exiting journals a response or an error depending on
 * whether the context was marked finished, applies the "after" delay and logs the outcome. All
 * shared state lives in the controller passed to the constructor.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.dranovia.connector.event.CardEvent;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.log.LoggingMarker;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.dranovia.ws.conn.cardservicecommon.v2.PinResultEnum;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractServiceEndpoint implements ServiceEndpointVersionInfo {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractServiceEndpoint.class);

    /**
     * Single source for the call journal, service-hook controller, runtime registry and event
     * notifier used by every helper below.
     */
    private final PuppetryController controller;

    public AbstractServiceEndpoint(PuppetryController controller) {
        this.controller = controller;
    }

    protected PuppetryController getController() {
        return controller;
    }

    /**
     * Skips silently when the call context or its ContextType is null, so such calls get no
     * configured delay.
     */
    private void handleServiceHookDelayBefore(CallContext callContext) {
        if (callContext != null) {
            ContextType context = callContext.getContext();
            if (context != null) {
                this.controller.getServiceHookController().handleDelayBefore(context, callContext.getMethod());
            }
        }
    }

    private void handleServiceHookDelayAfter(CallContext callContext) {
        if (callContext != null) {
            ContextType context = callContext.getContext();
            if (context != null) {
                this.controller.getServiceHookController().handleDelayAfter(context, callContext.getMethod());
            }
        }
    }

    /**
     * Uses the same null guard as the delay helpers; when it passes, the hook controller may throw
     * ConnectorException for this context and method.
     */
    private void handleServiceHookErrors(CallContext callContext) throws ConnectorException {
        if (callContext != null) {
            ContextType context = callContext.getContext();
            if (context != null) {
                this.controller.getServiceHookController().handleErrors(context, callContext.getMethod());
            }
        }
    }

    /**
     * The request is logged and journaled before the delay and the error hook, so a hook-thrown
     * error still leaves the request in the journal. The context must not be null, because
     * describeRequest is called before any null guard. Returns the same context.
     */
    protected CallContext entering(CallContext callContext) throws ConnectorException {
        LOG.info(LoggingMarker.CALL, callContext.describeRequest(LOG.isDebugEnabled()));
        this.controller.getCallJournal().logCallRequest(callContext);
        handleServiceHookDelayBefore(callContext);
        handleServiceHookErrors(callContext);
        return callContext;
    }

    /**
     * The journal entry depends only on isFinished, so callers must call markFinished after the
     * work succeeds; any exception path leaves it unfinished and records an error. The after-delay
     * runs between journaling and the final log line.
     */
    protected void exiting(CallContext callContext) {
        if (callContext.isFinished()) {
            this.controller.getCallJournal().logCallResponse(callContext);
        } else {
            this.controller.getCallJournal().logCallError(callContext);
        }
        handleServiceHookDelayAfter(callContext);
        LOG.info(LoggingMarker.CALL, callContext.formatResult(callContext.isFinished(), LOG.isDebugEnabled()));
    }

    /**
     * Same sequence as the one-argument exiting, except the final log line formats the given
     * result object through formatResponse.
     */
    protected void exiting(CallContext callContext, Object result) {
        if (callContext.isFinished()) {
            this.controller.getCallJournal().logCallResponse(callContext);
        } else {
            this.controller.getCallJournal().logCallError(callContext);
        }
        handleServiceHookDelayAfter(callContext);
        LOG.info(LoggingMarker.CALL, callContext.formatResponse(callContext.isFinished(), result, LOG.isDebugEnabled()));
    }

    /**
     * Takes the first client registered for the context's mandant, client system and workplace,
     * sends a started event, waits two seconds, then derives the outcome from the stored PIN
     * status. Example for LAST_CHANCE: a decrement that returns 1 fails and leaves the status
     * unchanged; one that returns 0 resets the counter, sets NO_ERROR and succeeds.
     */
    @SneakyThrows
    protected boolean verifyPIN(PluggedCard card, ContextType context, PINRef pinRef) throws ControllerException, InterruptedException {
        RuntimeClient client = getController().getRuntimeRegistry()
                .findClientByIds(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId()))
                .get(0);
        sendEvent(CardEvent.CARD_PIN_VERIFY_STARTED, client, getPinEventParams(card, pinRef));
        // simulierte Dauer der PIN-Eingabe
        Thread.sleep(2000);
        // Starts as REJECTED so every failing branch, and any exception thrown inside the try,
        // reports REJECTED in the finished event.
        PinResultEnum pre = PinResultEnum.REJECTED;
        try {
            PINStatus pinStatus = card.getPinStatus(pinRef);
            final boolean result;
            // A null status makes the switch throw NullPointerException; the finally block still
            // sends the finished event.
            switch (pinStatus) {
                case NO_ERROR:
                    pre = PinResultEnum.OK;
                    result = true;
                    break;
                // One verification clears this state to NO_ERROR, so later calls take the NO_ERROR
                // branch.
                case RETRY_COUNTER:
                    card.setPinStatus(pinRef, PINStatus.NO_ERROR);
                    pre = PinResultEnum.OK;
                    result = true;
                    break;
                case LAST_CHANCE:
                    int remainCounter = card.decreasePinRetryCounter(pinRef);
                    if (remainCounter > 0) {
                        result = false;
                        break;
                    }
                    card.resetPinRetryCounter(pinRef);
                    card.setPinStatus(pinRef, PINStatus.NO_ERROR);
                    pre = PinResultEnum.OK;
                    result = true;
                    break;
                // Only the counter is decremented and the status stays WRONG_PIN, so every attempt
                // in this state fails.
                case WRONG_PIN:
                    card.decreasePinRetryCounter(pinRef);
                    result = false;
                    break;
                default:
                    result = false;
            }
            return result;
        } finally {
            sendEvent(CardEvent.CARD_PIN_VERIFY_FINISHED, client, getPinEventParamsWithResult(card, pinRef, pre));
        }
    }

    protected void sendEvent(de.prinotor.dranovia.connector.event.EventDefinition eventDefinition, RuntimeClient client, Map<String, String> eventData) throws ControllerException {
        // The client's configuration is the event target; the client must not be null.
        getController().getEventNotifier().publish(eventDefinition, Optional.of(client.getClientConfig()), eventData);
    }

    /**
     * Builds string-valued event data: a missing card type or PIN reference is stored as null, the
     * slot number becomes decimal text (slot 3 gives "3"), and the card terminal ID fills both
     * CtID and PinInputCtID.
     */
    static Map<String, String> getPinEventParams(PluggedCard card, PINRef pinRef) {
        Card c = card.getCard();
        Map<String, String> eventData = new HashMap<>();
        eventData.put("CardHandle", card.getCardHandle());
        eventData.put("CtID", card.getCtId());
        eventData.put("ICCSN", c.getIccsn());
        eventData.put("CardType", c.getCardType() != null ? c.getCardType().external() : null);
        eventData.put("SlotID", Integer.toString(card.getSlotId()));
        eventData.put("PinRef", pinRef != null ? pinRef.getLabel() : null);
        eventData.put("PinInputCtID", card.getCtId());
        return eventData;
    }


    static Map<String, String> getPinEventParamsWithResult(PluggedCard card, PINRef pinRef, PinResultEnum pinResult) {
        Map<String, String> eventData = getPinEventParams(card, pinRef);
        // Stores the enum constant name, such as "OK" or "REJECTED", or null when no result is
        // given.
        eventData.put("Result", pinResult != null ? pinResult.name() : null);
        return eventData;
    }

    protected Optional<PluggedCard> getPluggedCard(ContextType context, String cardHandle) {
        // Looks up the card only within the context's mandant, client system and workplace; an
        // unknown handle gives an empty Optional.
        return getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty());
    }

    protected Optional<PluggedCard> getPluggedSMCB(ContextType context) {
        return getController().getRuntimeRegistry().getPluggedSMCB(context);
    }

    protected void validateContext(ContextType context, String cardHandle, ConMethod method) throws ConnectorException {
        // validate context
        ContextValidator contextValidator = new ContextValidator(getController());
        // The user ID and card handle are optional, and the extra flag tells the validator whether
        // a card handle was supplied at all.
        contextValidator.validate(context.getMandantId(), context.getClientSystemId(),
                context.getWorkplaceId(), Optional.ofNullable(context.getUserId()), Optional.empty(),
                Optional.ofNullable(cardHandle), Optional.of(cardHandle != null), Optional.empty(),
                method);
    }

    /**
     * Prueft, dass die notwendigen Karten vorhanden, erreichbar und freigeschaltet sind: access to
     * the eGK before the HPC (E5014, then E5015), an eGK of generation 2 or later (E113) and an
     * unlocked HPC (E5001).
     */
    @SneakyThrows
    protected void checkHandles(ContextType context, String ehcHandle, String hpcHandle, ConMethod method) {
        // Any exception from validation, checked or not, is rewrapped so callers see only E5014 or
        // E5015, with the original as cause.
        try {
            validateContext(context, ehcHandle, method);
        } catch (Exception e) {
            throw new ConnectorException(ConError.E5014_NO_EGK_ACCESS, e);
        }
        try {
            validateContext(context, hpcHandle, method);
        } catch (Exception e) {
            throw new ConnectorException(ConError.E5015_NO_SMC_ACCESS, e);
        }
        // A handle can pass validation but still be missing from the registry; that case reports
        // the same error as failed validation.
        PluggedCard ehc = getPluggedCard(context, ehcHandle).orElseThrow(() -> new ConnectorException(ConError.E5014_NO_EGK_ACCESS));
        // Only EHC and EHC_G21 pass; a card with a null card type also fails here with E113.
        if (!EnumSet.of(CardType.EHC, CardType.EHC_G21).contains(ehc.getCard().getCardType())) {
            throw new ConnectorException(ConError.E113_READ_VSD_FROM_UNKNOWN_CARD);
        }
        PluggedCard hpc = getPluggedCard(context, hpcHandle).orElseThrow(() -> new ConnectorException(ConError.E5015_NO_SMC_ACCESS));
        // Every basic PIN status other than NO_ERROR, including RETRY_COUNTER and LAST_CHANCE, is
        // treated as not activated.
        if (hpc.getPinStatus(hpc.getBasicPINRef()) != PINStatus.NO_ERROR) {
            throw new ConnectorException(ConError.E5001_NOT_ACTIVE);
        }
    }

}
