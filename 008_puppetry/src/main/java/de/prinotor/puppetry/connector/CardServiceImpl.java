/*
 * Implements the card service web endpoint by simulating PIN operations on cards held in the
 * controller's runtime, not on a terminal. Each operation builds a CallTracker, runs the inherited
 * execute, and hands the call to card action processing through dispatchOperation. It then looks
 * up the plugged card by mandant, client system, workplace and card handle from the context. After
 * the card type and PIN type are checked, the result is derived from the card's configured PIN
 * status, which may also change that status or its retry counter. Each operation maps failures to
 * a card service fault and completes its tracker in a finally block.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.dranovia.connector.event.ConnectorEvent;
import de.prinotor.puppetry.controller.CallTracker;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.cetp.CetpException;
import de.prinotor.puppetry.controller.CardActionRequest;
import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.dranovia.ws.conn.cardservice.v8.PinStatusEnum;
import de.dranovia.ws.conn.cardservice.wsdl.v8.CardServicePortType;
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
 * Published as a JAX-WS endpoint; the endpoint interface fixes the operations and the Holder
 * output parameters through which results are returned.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.cardservice.wsdl.v8.CardServicePortType")
public class CardServiceImpl extends AbstractConnectorService
    implements ServiceEndpointVersionInfo, CardServicePortType {

	private static final Logger log = LoggerFactory.getLogger(CardServiceImpl.class);
	

    /**
     * Version reported through ServiceEndpointVersionInfo and written to the log on each call by
     * the execute override.
     */
    private final Version version;

    public CardServiceImpl(PuppetryController controller, Version version) {
        super(controller);
        this.version = version;
    }

    /**
     * Name, abstract and version together describe this endpoint to callers of
     * ServiceEndpointVersionInfo.
     */
    @Override
    public String getName() {
        return "CardService";
    }

    @Override
    public String getAbstract() {
        return "Der Konnektor verwaltet eine Liste aller Karten (CM_CARD_LIST), die in die vom Konnektor verwalteten Kartenterminals gesteckt sind (CTM_CT_LIST). "
                +
                "Alle Ereignisse und Operationen, die sich auf Karten beziehen, werden durch diesen Basisdienst gekapselt.";
    }

    @Override
    public Version getVersion() {
        return version;
    }

    /**
     * VerifyPin
     * Diese Operation authentifiziert den Inhaber einer Chipkarte.
     * Das Ergebnis wird aus dem konfigurierten PIN-Status der Karte abgeleitet.
     */
    @Override
    public void verifyPin(
            final ContextType context,
            final String cardHandle,
            String pinTyp,
            Holder<Status> status,
            Holder<PinResultEnum> pinResult,
            Holder<BigInteger> leftTries
    ) {
        // The tracker stores the method, context, card handle and all raw arguments, including the
        // still empty output holders, so registration and request logging see the call before
        // anything is filled in.
        CallTracker tracker = new CallTracker(
                ConMethod.VERIFY_PIN,
                context,
                Optional.empty(),
                Optional.ofNullable(cardHandle),
                new Object[]{context, cardHandle, pinTyp, status, pinResult, leftTries});
        try {
            execute(tracker);
            // Dispatch happens before the card lookup, so card action processing runs even for a
            // handle that later turns out to be invalid.
            dispatchOperation(context, cardHandle, ConMethod.VERIFY_PIN);

            // The first client matching the context ids is used, and only for event publishing.
            RuntimeClient client =
                    getController().getRuntime().findClientByIds(context.getMandantId(), context.getClientSystemId(),
                            Optional.of(context.getWorkplaceId())).get(0);
            Optional<PluggedCard> pluggedCard = getController()
                    .getRuntime()
                    .findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty());
            // An unknown handle, or one plugged for a different workplace, ends here as an invalid
            // card handle error.
            if (!pluggedCard.isPresent()) {
                throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            }

            PluggedCard card = pluggedCard.get();

            // Only cards reporting isSMCB or isHBAX can be verified here. For any other card, the
            // error text is formatted with that card's external type name.
            if ((!card.isSMCB() && !card.isHBAX())) {
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
                        Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), card.getCard().getCardType().external()));
            }
            // Each accepted card type takes exactly one PIN type: PIN.SMC for isSMCB cards and
            // PIN.CH for isHBAX cards. Any mismatch, including a null pinTyp, is reported as a
            // syntax error.
            if ((card.isSMCB() && !"PIN.SMC".equals(pinTyp))
                    || (card.isHBAX() && !"PIN.CH".equals(pinTyp))
            ) {
                throw new ConnectorException(ConError.E4000_SYNTAX);
            }

            // The started and finished events bracket the simulated delay, so subscribers can see
            // the operation while it is in progress.
            publishEvent(ConnectorEvent.CARD_PIN_VERIFY_STARTED, client);

            // simulate the PIN entry at the card terminal
            Thread.sleep(2 * 1000L);

            // NO_ERROR gives OK and leaves the card unchanged. RETRY_COUNTER also gives OK and
            // clears the status to NO_ERROR. WRONG_PIN lowers the counter, so 3 becomes 2 and
            // yields REJECTED with leftTries 2, while reaching 0 yields NOWBLOCKED. leftTries is
            // written only on REJECTED.
            switch (card.getPinStatus()) {
                case NO_ERROR:
                    pinResult.value = PinResultEnum.OK;
                    break;
                case RETRY_COUNTER:
                    card.setPinStatus(PINStatus.NO_ERROR);
                    pinResult.value = PinResultEnum.OK;
                    break;
                case WRONG_PIN:
                    int leftTriesAsInt = card.decreasePinRetryCounter();
                    if (leftTriesAsInt > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        leftTries.value = BigInteger.valueOf(leftTriesAsInt);
                    } else {
                        pinResult.value = PinResultEnum.NOWBLOCKED;
                    }
                    break;
                // LAST_CHANCE rejects while tries remain. Once the counter reaches 0, the card
                // gets a reset counter and status NO_ERROR, and the attempt counts as OK.
                case LAST_CHANCE:
                    leftTriesAsInt = card.decreasePinRetryCounter();
                    if (leftTriesAsInt > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        leftTries.value = BigInteger.valueOf(leftTriesAsInt);
                    } else {
                        card.resetPinRetryCounter();
                        card.setPinStatus(PINStatus.NO_ERROR);
                        pinResult.value = PinResultEnum.OK;
                    }
                    break;
                // Transport and empty PIN states are reported as TRANSPORT_PIN without changing
                // the card.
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

            publishEvent(ConnectorEvent.CARD_PIN_VERIFY_FINISHED, client);
            // The OK status is set only after every step has passed, so any exception leaves
            // status unset and the caller gets a fault instead.
            status.value = ErrorResponses.createOkStatus();

            tracker.setSuccessful();

        } catch (RuntimeException | CetpException | InterruptedException | ConnectorException e) {
            // Runtime, connector, CETP and interruption failures are all recorded on the tracker
            // and rethrown as a card service fault; the finally block then marks the call as
            // failed.
            tracker.setError(e);
            throw ErrorResponses.createCardServiceFault(this, e);
        } finally {
            complete(tracker);
        }
    }

    /**
     * ChangePIN
     * Diese Operation ändert die PIN einer von einem Terminal verwalteten Chipkarte (eGK, SMC-B oder HBA).
     * Das Ergebnis wird aus dem konfigurierten PIN-Status der Karte abgeleitet.
     */
    @Override
    public void changePin(
            final ContextType context,
            final String cardHandle,
            String pinTyp,
            Holder<Status> status,
            Holder<PinResultEnum> pinResult,
            Holder<BigInteger> leftTries
    ) {
        // Same tracker setup as verifyPin, recorded under the change method.
        CallTracker tracker = new CallTracker(
                ConMethod.CHANGE_PIN,
                context,
                Optional.empty(),
                Optional.ofNullable(cardHandle),
                new Object[]{context, cardHandle, pinTyp, status, pinResult, leftTries});
        try {
            execute(tracker);
            dispatchOperation(context, cardHandle, ConMethod.CHANGE_PIN);

            RuntimeClient client =
                    getController().getRuntime().findClientByIds(context.getMandantId(), context.getClientSystemId(),
                            Optional.of(context.getWorkplaceId())).get(0);
            Optional<PluggedCard> pluggedCard = getController()
                    .getRuntime()
                    .findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty());
            if (!pluggedCard.isPresent()) {
                throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            }

            PluggedCard card = pluggedCard.get();

            // Unlike verifyPin, isEHC cards are accepted as well.
            if ((!card.isEHC() && !card.isSMCB() && !card.isHBAX())) {
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
                        Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), card.getCard().getCardType().external()));
            }
            // isEHC cards need PIN.CH, isSMCB cards need PIN.SMC, and isHBAX cards may change
            // either PIN.CH or PIN.QES.
            if ((card.isEHC() && !"PIN.CH".equals(pinTyp))
                    || (card.isSMCB() && !"PIN.SMC".equals(pinTyp))
                    || (card.isHBAX() && !"PIN.CH".equals(pinTyp) && !"PIN.QES".equals(pinTyp))
            ) {
                throw new ConnectorException(ConError.E4000_SYNTAX);
            }

            // The simulated entry that follows waits twice as long as in verifyPin.
            publishEvent(ConnectorEvent.CARD_PIN_CHANGE_STARTED, client);

            // simulate the PIN entry at the card terminal
            Thread.sleep(4 * 1000L);

            // RETRY_COUNTER, TRANSPORT_PIN and LEER_PIN all become NO_ERROR with result OK, so a
            // card in transport state is usable afterwards. WRONG_PIN and WRONG_TRANSPORT_PIN
            // count down as in verifyPin.
            switch (card.getPinStatus()) {
                case NO_ERROR:
                    pinResult.value = PinResultEnum.OK;
                    break;
                case RETRY_COUNTER:
                case TRANSPORT_PIN:
                case LEER_PIN:
                    card.setPinStatus(PINStatus.NO_ERROR);
                    pinResult.value = PinResultEnum.OK;
                    break;
                case WRONG_PIN:
                case WRONG_TRANSPORT_PIN:
                    int leftTriesAsInt = card.decreasePinRetryCounter();
                    if (leftTriesAsInt > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        leftTries.value = BigInteger.valueOf(leftTriesAsInt);
                    } else {
                        pinResult.value = PinResultEnum.NOWBLOCKED;
                    }
                    break;
                // Handled exactly as in verifyPin: REJECTED while tries remain, otherwise a reset
                // card and OK.
                case LAST_CHANCE:
                    leftTriesAsInt = card.decreasePinRetryCounter();
                    if (leftTriesAsInt > 0) {
                        pinResult.value = PinResultEnum.REJECTED;
                        leftTries.value = BigInteger.valueOf(leftTriesAsInt);
                    } else {
                        card.resetPinRetryCounter();
                        card.setPinStatus(PINStatus.NO_ERROR);
                        pinResult.value = PinResultEnum.OK;
                    }
                    break;
                case PASSWORD_DISABLED_WRONG_PIN:
                case PASSWORD_DISABLED:
                    pinResult.value = PinResultEnum.WASBLOCKED;
                    break;
            }

            publishEvent(ConnectorEvent.CARD_PIN_CHANGE_FINISHED, client);
            status.value = ErrorResponses.createOkStatus();

            tracker.setSuccessful();

        } catch (RuntimeException | ConnectorException | CetpException | InterruptedException e) {
            // Failures are recorded and turned into a fault as in verifyPin, and the finally block
            // marks the call as failed.
            tracker.setError(e);
            throw ErrorResponses.createCardServiceFault(this, e);
        } finally {
            complete(tracker);
        }
    }

    /**
     * GetPinStatus
     * Diese Operation liefert den Status der PIN einer Chipkarte (eGK, SMC-B oder HBA)
     * und, falls die PIN verifizierbar oder gesperrt ist, die Anzahl der verbleibenden Versuche.
     */
    @Override
    public void getPinStatus(
            final ContextType context,
            String cardHandle,
            String pinTyp,
            javax.xml.ws.Holder<Status> status,
            Holder<PinStatusEnum> pinStatus,
            Holder<BigInteger> leftTries
    ) {
        // Read-only operation: it publishes no events, has no delay and never changes the card's
        // status or counter.
        CallTracker tracker = new CallTracker(
                ConMethod.GET_PIN_STATUS,
                context,
                Optional.empty(),
                Optional.ofNullable(cardHandle),
                new Object[]{context, cardHandle, pinTyp, status, pinStatus, leftTries});
        try {
            execute(tracker);
            dispatchOperation(context, cardHandle, ConMethod.GET_PIN_STATUS);

            Optional<PluggedCard> pluggedCard = getController()
                    .getRuntime()
                    .findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty());
            if (!pluggedCard.isPresent()) {
                throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            }

            PluggedCard card = pluggedCard.get();

            // Card type and PIN type rules match those of changePin.
            if ((!card.isEHC() && !card.isSMCB() && !card.isHBAX())) {
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
                        Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), card.getCard().getCardType().external()));
            }
            if ((card.isEHC() && !"PIN.CH".equals(pinTyp))
                    || (card.isSMCB() && !"PIN.SMC".equals(pinTyp))
                    || (card.isHBAX() && !"PIN.CH".equals(pinTyp) && !"PIN.QES".equals(pinTyp))
                    ) {
                throw new ConnectorException(ConError.E4000_SYNTAX);
            }

            // A WRONG_PIN card with counter 2 reports VERIFIABLE and leftTries 2 without lowering
            // it. Blocked states report BLOCKED with leftTries 0. NO_ERROR, transport and empty
            // states leave leftTries unset.
            switch (card.getPinStatus()) {
                case RETRY_COUNTER:
                case LAST_CHANCE:
                case WRONG_PIN:
                    pinStatus.value = PinStatusEnum.VERIFIABLE;
                    leftTries.value = BigInteger.valueOf(card.getPinRetryCounter());
                    break;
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
                    leftTries.value = BigInteger.ZERO;
                    break;
            }

            status.value = ErrorResponses.createOkStatus();

            tracker.setSuccessful();

        } catch (RuntimeException | ConnectorException e) {
            tracker.setError(e);
            throw ErrorResponses.createCardServiceFault(this, e);
        } finally {
            complete(tracker);
        }
    }

    @Override
    public void unblockPin(
            final ContextType context,
            final String cardHandle,
            String pinTyp,
            Boolean pukPadAllowed,
            Holder<Status> status,
            Holder<PinResultEnum> pinResult,
            Holder<BigInteger> leftTries
    ) {
        // Tracks the PUK pad flag with the other arguments; the flag is otherwise unused in the
        // logic below.
        CallTracker tracker = new CallTracker(
                ConMethod.UNBLOCK_PIN,
                context,
                Optional.empty(),
                Optional.ofNullable(cardHandle),
                new Object[]{context, cardHandle, pinTyp, pukPadAllowed, status, pinResult, leftTries});
        try {
            execute(tracker);
            dispatchOperation(context, cardHandle, ConMethod.UNBLOCK_PIN);

            Optional<PluggedCard> pluggedCard = getController()
                    .getRuntime()
                    .findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), cardHandle, Optional.empty());
            if (!pluggedCard.isPresent()) {
                throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            }

            PluggedCard card = pluggedCard.get();

            // Card type and PIN type rules match those of changePin.
            if ((!card.isEHC() && !card.isSMCB() && !card.isHBAX())) {
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
                        Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), card.getCard().getCardType().external()));
            }
            if ((card.isEHC() && !"PIN.CH".equals(pinTyp))
                    || (card.isSMCB() && !"PIN.SMC".equals(pinTyp))
                    || (card.isHBAX() && !"PIN.CH".equals(pinTyp) && !"PIN.QES".equals(pinTyp))
                    ) {
                throw new ConnectorException(ConError.E4000_SYNTAX);
            }

            // Only PASSWORD_DISABLED_WRONG_PIN simulates a failed unblock. The counter is lowered:
            // 2 to 1 gives REJECTED with leftTries 1, and 1 to 0 gives NOWBLOCKED. If the counter
            // was already 0 before the decrease, the result is WASBLOCKED.
            if (card.getPinStatus() == PINStatus.PASSWORD_DISABLED_WRONG_PIN) {
                int oldRetryCounter = card.getPinRetryCounter();
                int newRetryCounter = card.decreasePinRetryCounter();
                if (newRetryCounter > 0) {
                    pinResult.value = PinResultEnum.REJECTED;
                    leftTries.value = BigInteger.valueOf(newRetryCounter);
                } else {
                    if (oldRetryCounter > 0) {
                        pinResult.value = PinResultEnum.NOWBLOCKED;
                    } else {
                        pinResult.value = PinResultEnum.WASBLOCKED;
                    }
                }
            } else {
                // Every other status, including plain PASSWORD_DISABLED and cards that were never
                // blocked, is unblocked: the status becomes NO_ERROR and the counter is reset.
                card.setPinStatus(PINStatus.NO_ERROR);
                card.resetPinRetryCounter();
                pinResult.value = PinResultEnum.OK;
            }

            status.value = ErrorResponses.createOkStatus();

            tracker.setSuccessful();

        } catch (RuntimeException | ConnectorException e) {
            tracker.setError(e);
            throw ErrorResponses.createCardServiceFault(this, e);
        } finally {
            complete(tracker);
        }
    }

    /**
     * Veröffentlicht ein Ereignis, das für diesen Dienst relevant ist.
     *
     * @param event  Ereignis
     * @param client Konnektor Client
     */
    protected void publishEvent(ConnectorEvent event, RuntimeClient client) {
        // The event is published with the client's configuration. Optional.of rejects a null
        // configuration, so the client must carry one or a NullPointerException ends the call in a
        // fault.
        getController().getEventPublisher().publish(event, Optional.of(client.getClientConfig()));
    }

    /**
     * Übergibt den Aufruf an die Verarbeitung der Kartenaktionen.
     *
     * @param context    ContextType
     * @param cardHandle Kartenhandle
     * @param method     Aufruf
     */
    protected void dispatchOperation(ContextType context, String cardHandle, ConMethod method) {
        // A new card action request is built for each call. The user id may be absent, but the
        // card handle is wrapped with Optional.of, so a null handle throws a NullPointerException
        // here, before the card lookup.
        CardActionRequest request = new CardActionRequest(getController());
        request.process(
                context.getMandantId(),
                context.getClientSystemId(),
                context.getWorkplaceId(),
                Optional.ofNullable(context.getUserId()),
                Optional.empty(),
                Optional.of(cardHandle),
                Optional.empty(),
                Optional.empty(),
                method
        );

    }

    /**
     * Because the operations call execute without qualification, this override adds the version
     * log line to every operation before the inherited lifecycle runs.
     */
    @Override
    protected CallTracker execute(CallTracker tracker) {
        log.info("Uses CardService in Version [{}]", getVersion());
        return super.execute(tracker);
    }
}
