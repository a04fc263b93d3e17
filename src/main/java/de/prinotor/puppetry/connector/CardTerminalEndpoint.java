/*
 * Serves the card terminal web service with two operations, requesting a card and ejecting a card.
 * Both answer by polling the controller's runtime registry of terminals and plugged cards. Each
 * operation builds a CallContext before its try block, calls entering, checks its inputs and the
 * caller context, then polls every 250 ms until the card appears or disappears or the timeout in
 * seconds runs out. Success marks the call context finished. Any runtime, connector or interrupt
 * exception is recorded on it and rethrown as a card terminal fault, and exiting runs in finally
 * either way.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.dranovia.ws.conn.cardservicecommon.v2.CardTypeType;
import de.dranovia.ws.conn.cardterminalservice.v1.EjectCard;
import de.dranovia.ws.conn.cardterminalservice.v1.EjectCardResponse;
import de.dranovia.ws.conn.cardterminalservice.v1.RequestCard;
import de.dranovia.ws.conn.cardterminalservice.v1.RequestCardResponse;
import de.dranovia.ws.conn.cardterminalservice.v1.Slot;
import de.dranovia.ws.conn.cardterminalservice.wsdl.v1_1.CardTerminalServicePortType;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.jws.WebService;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "de.dranovia.ws.conn.cardterminalservice.wsdl.v1_1.CardTerminalServicePortType")
public class CardTerminalEndpoint extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, CardTerminalServicePortType {
    private static final Logger logger = LoggerFactory.getLogger(CardTerminalEndpoint.class);

    public CardTerminalEndpoint(PuppetryController controller) {
        super(controller);
    }

    @Override
    public String getName() {
        return "CardTerminalService";
    }

    @Override
    public String getAbstract() {
        return "Die Aufgabe des Kartenterminaldienstes ist das Management aller vom Konnektor adressierbaren Kartenterminals. Dies umfasst alle administrativen Prozesse. Ferner kapselt der Kartenterminaldienst die Zugriffe auf Kartenterminals durch Basisdienste und Fachmodule.";
    }

    @Override
    public Version getVersion() {
        return new Version(1,1,0);
    }

    @Override
    @SneakyThrows
    public RequestCardResponse requestCard(RequestCard parameters) {
        ContextType context = parameters.getContext();
        Slot slot = parameters.getSlot();
        CardTypeType cardType = parameters.getCardType();
        String displayMsg = parameters.getDisplayMsg();
        BigInteger timeOut = parameters.getTimeOut();

        // A missing slot leaves ctId null here; the null slot itself is rejected later by
        // requireNonNull.
        String ctId = Optional.ofNullable(slot).map(Slot::getCtId).orElse( null );
        // The call context carries the method, the terminal id, no card handle, and then the raw
        // request values.
        CallContext callContext = new CallContext(ConMethod.REQUEST_CARD, context, ctId, Optional.empty(), context, slot,cardType,displayMsg,timeOut);

        RequestCardResponse resp = new RequestCardResponse();
        try {
            entering(callContext);

            String cardTypeStr = null;
            if(cardType != null) {
                // Only these eight card types pass, and any other requested type fails with E4051
                // before the context is validated; a null type skips the check and leaves
                // cardTypeStr null.
                if(cardType != CardTypeType.EGK && cardType != CardTypeType.KVK && cardType != CardTypeType.HB_AX && cardType != CardTypeType.HBA_Q_SIG && cardType != CardTypeType.HBA && cardType != CardTypeType.SMC_B && cardType != CardTypeType.SM_B && cardType != CardTypeType.HSM_B)
                    throw new ConnectorException(ConError.E4051_WRONG_CARD_TYPE);

                cardTypeStr = cardType.value();
            }

            // A missing slot makes requireNonNull throw NullPointerException, which the catch
            // below turns into a card terminal fault like any other runtime exception.
            validateContext(context, Objects.requireNonNull(slot).getCtId(), ConMethod.REQUEST_CARD);

            // The terminal is looked up within the caller's mandant, client system and workplace,
            // so a terminal id outside that scope yields E4007.
            Optional<RuntimeTerminal> terminalOpt = getController().getRuntimeRegistry().findTerminalByCtId(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId()),  slot.getCtId());
            if(!terminalOpt.isPresent())
                throw new ConnectorException(ConError.E4007_INVALID_TERMINAL_ID);

            if(!terminalOpt.get().getRuntimeConfig().isConnected())
                throw new ConnectorException(ConError.E4222_TERMNINAL_NOT_CONNECTED);

            // Slot ids are one-based: for a terminal with 4 slots only 1 to 4 pass, while 0 or 5
            // give E4097.
            if(slot.getSlotId().intValue() < 1 || slot.getSlotId().intValue() > terminalOpt.get().getTerminalConfig().getNumberOfSlots())
                throw new ConnectorException(ConError.E4097_INVALID_SLOT_ID);


            // timeout is given in seconds
            long timeOutInMillis = timeOut != null ? timeOut.longValue() : 20L;
            long start = (new Date()).getTime();

            // alreadyInserted stays true only when the very first poll finds the card; any miss
            // clears it for the rest of the call.
            resp.setAlreadyInserted(true);

            PluggedCard card = null;
            // Elapsed milliseconds are compared with the timeout in seconds times 1000. With
            // timeOut 5 the loop runs for about 5000 ms, roughly 20 polls of 250 ms; a null
            // timeOut gives 20 seconds.
            while(card == null && (new Date()).getTime() - start < timeOutInMillis*1000L) {
                Optional<PluggedCard> pluggedCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId()), Optional.of(slot.getCtId()), Optional.of(slot.getSlotId().intValue()));
                if(pluggedCard.isPresent()) {
                    card = pluggedCard.get();
                    break;
                }
                resp.setAlreadyInserted(false);
                Thread.sleep(250);
            }

            if(card != null) {
                 // The type is compared only after a card is found, so a present card of the wrong
                 // type still ends in E4051. An empty parsed list accepts any type.
                 List<CardType>  cardTypes = CardType.tryParse(cardTypeStr);
                 if(!cardTypes.isEmpty() && !cardTypes.contains(card.getCard().getCardType()))
                     throw new ConnectorException(ConError.E4051_WRONG_CARD_TYPE);

                 resp.setCard(DateHelper.toCardInfo(card));
                 resp.setStatus(ErrorResponses.okStatus());
                 callContext.markFinished();
                 return resp;
            }

            // Reached only when the loop ran out of time without finding a card.
            throw new ConnectorException(ConError.E4202_CARD_REQUEST_TIMEOUT);
        }
        catch (RuntimeException | ConnectorException | InterruptedException e) {
            // The exception is recorded on the call context so that exiting sees the call as
            // failed.
            callContext.setError(e);
            throw ErrorResponses.cardTerminalFault(this, e);
        }
        finally {
            exiting(callContext);
        }
    }

    @Override
    @SneakyThrows
    public EjectCardResponse ejectCard(EjectCard parameters) {
        ContextType context = parameters.getContext();
        String cardHandle = parameters.getCardHandle();
        Slot slot = parameters.getSlot();
        String displayMsg = parameters.getDisplayMsg();
        BigInteger timeOut = parameters.getTimeOut();

        // Terminal id and card handle are wrapped as Optionals because either one may be absent in
        // an eject request.
        CallContext callContext = new CallContext(ConMethod.EJECT_CARD, context, Optional.ofNullable(slot != null ? slot.getCtId() : null), Optional.ofNullable(cardHandle), context, cardHandle,slot,displayMsg,timeOut);

        String ctId = null;
        Status status = null;
        try {
            entering(callContext);

            int slotId = 0;
            Optional<PluggedCard> cardOpt  = Optional.empty();

            // A card handle takes precedence: when both handle and slot are given, the slot is
            // ignored. An unknown handle gives E4047.
            if(cardHandle != null) {
                cardOpt = getController().getRuntimeRegistry().findCard(context.getMandantId(),context.getClientSystemId(),context.getWorkplaceId(), cardHandle, Optional.empty());
                PluggedCard card = cardOpt.orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
                ctId = card.getCtId();
                slotId = card.getSlotId();
            } else {

                // A request with neither card handle nor slot is a syntax error, E4000.
                if(slot == null)
                    throw new ConnectorException(ConError.E4000_SYNTAX);

                Optional<RuntimeTerminal> terminalOpt = this.getController().getRuntimeRegistry().findTerminalByCtId(context.getMandantId(), context.getClientSystemId(),Optional.of(context.getWorkplaceId()), slot.getCtId());
                if(!terminalOpt.isPresent())
                    throw new ConnectorException(ConError.E4007_INVALID_TERMINAL_ID);

                if(!terminalOpt.get().getRuntimeConfig().isConnected())
                    throw new ConnectorException(ConError.E4222_TERMNINAL_NOT_CONNECTED);

                ctId = slot.getCtId();
                if(slot.getSlotId().intValue() < 1 || slot.getSlotId().intValue() > terminalOpt.get().getTerminalConfig().getNumberOfSlots())
                    throw new ConnectorException(ConError.E4097_INVALID_SLOT_ID);

                slotId = slot.getSlotId().intValue();
                // If the slot is empty, cardOpt stays empty, so the wait loop is skipped and the
                // call succeeds at once.
                cardOpt = getController().getRuntimeRegistry().findCard(context.getMandantId(),context.getClientSystemId(),Optional.of(context.getWorkplaceId()), Optional.of(slot.getCtId()), Optional.of(slot.getSlotId().intValue()));
            }

            // Validation comes after the card is located so that, for a handle-only request, the
            // terminal id taken from the card is checked.
            validateContext(context, ctId, ConMethod.EJECT_CARD);

            // As in requestCard, timeOut is given in seconds, with a default of 20000
            // ms.
            long timeOutInMillis = timeOut != null ? timeOut.longValue() * 1000L : 20000L;
            long start = (new Date()).getTime();

            // Each pass re-queries the registry with the ctId and slotId resolved above, so the
            // loop ends as soon as the card no longer appears there.
            while(cardOpt.isPresent() && (new Date()).getTime() - start < timeOutInMillis) {
                cardOpt = getController().getRuntimeRegistry().findCard(context.getMandantId(),context.getClientSystemId(),Optional.of(context.getWorkplaceId()), Optional.ofNullable(ctId), Optional.of(slotId));
                if(!cardOpt.isPresent())
                    break; // card successfully removed

                // after 3 seconds the card is removed automatically, if configured
                if(getController().getCardSimulation().getAutoEject() != null && (new Date()).getTime() - start > 3000L) {
                    try {
                        getController().getCardStore().unplugCard(cardOpt.get(), true);
                        cardOpt = Optional.empty();
                        continue;
                    }catch (ConfigurationException e) {
                        logger.error("Error auto remove a card", e);
                    }
                    break;
                }

                // Polling interval of 250 ms; an interrupt during the sleep ends the call as a
                // fault.
                Thread.sleep(250);
            }

            // A card still present after the timeout or a failed auto eject is unplugged with the
            // flag false, a failure of that step is only logged at debug level, and E4203 is
            // thrown regardless.
            if(cardOpt.isPresent()) {
                try { getController().getCardStore().unplugCard(cardOpt.get(), false); } catch (ConfigurationException e) { logger.debug("Error deactivate card", e); }
                throw new ConnectorException(ConError.E4203_CARD_NOT_EJECTED);
            }

            status = ErrorResponses.okStatus();
            callContext.markFinished();
        }
        catch (RuntimeException | ConnectorException | InterruptedException e) {
            callContext.setError(e);
            throw ErrorResponses.cardTerminalFault(this, e);
        }
        finally {
            // status is still null here when the call failed, since it is set only after the card
            // is gone.
            exiting(callContext, status);
        }

        // The response is built after finally, so it is reached only on success.
        EjectCardResponse resp = new EjectCardResponse();
        resp.setStatus(status);
        return resp;
    }

    @Override
    protected void validateContext(ContextType context, String extractedCtId, ConMethod method) {
        ContextValidator cv = new ContextValidator(getController());
        // Optional.of requires a non-null terminal id, so a null one raises NullPointerException,
        // which the callers' catch turns into a fault. The card handle position is always empty,
        // and both flags are false.
        cv.validate(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), Optional.ofNullable(context.getUserId()), Optional.of(extractedCtId), Optional.empty(), Optional.of(false), Optional.of(false), method);
    }
}
