/*
 * Implements the event service port: queries for plugged cards and card terminals, resource
 * information about a card, terminal or the connector, and creating, renewing, listing and
 * cancelling event subscriptions. Each operation builds a CallContext and calls entering. It then
 * validates the caller's context, queries the controller's runtime registry or subscription
 * manager, and converts the results into response types before setting an OK status and calling
 * markFinished. A RuntimeException or ConnectorException, plus date or URI checked exceptions
 * where they can arise, is recorded on the CallContext and rethrown as a fault from
 * ErrorResponses, and exiting runs in a finally block on both paths. The only state beyond the
 * static logger is the controller reached through getController().
 */
package de.prinotor.puppetry.connector;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.ContextFilter;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.prinotor.puppetry.domain.runtime.Subscription;
import de.prinotor.puppetry.domain.runtime.SubscriptionInfo;
import de.prinotor.dranovia.connector.event.EventDefinition;
import de.dranovia.ws.conn.cardservice.v8.CardInfoType;
import de.dranovia.ws.conn.cardservice.v8.Cards;
import de.dranovia.ws.conn.cardterminalinfo.v8.CardTerminalInfoType;
import de.dranovia.ws.conn.cardterminalinfo.v8.CardTerminals;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.eventservice.v7.GetCardTerminals;
import de.dranovia.ws.conn.eventservice.v7.GetCardTerminalsResponse;
import de.dranovia.ws.conn.eventservice.v7.GetCards;
import de.dranovia.ws.conn.eventservice.v7.GetCardsResponse;
import de.dranovia.ws.conn.eventservice.v7.GetResourceInformation;
import de.dranovia.ws.conn.eventservice.v7.GetResourceInformationResponse;
import de.dranovia.ws.conn.eventservice.v7.GetSubscription;
import de.dranovia.ws.conn.eventservice.v7.GetSubscriptionResponse;
import de.dranovia.ws.conn.eventservice.v7.RenewSubscriptions;
import de.dranovia.ws.conn.eventservice.v7.RenewSubscriptionsResponse;
import de.dranovia.ws.conn.eventservice.v7.Subscribe;
import de.dranovia.ws.conn.eventservice.v7.SubscribeResponse;
import de.dranovia.ws.conn.eventservice.v7.SubscriptionRenewal;
import de.dranovia.ws.conn.eventservice.v7.SubscriptionType;
import de.dranovia.ws.conn.eventservice.v7.Unsubscribe;
import de.dranovia.ws.conn.eventservice.v7.UnsubscribeResponse;
import de.dranovia.ws.conn.eventservice.wsdl.v7_2.EventServicePortType;

import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import lombok.SneakyThrows;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds this class to the EventServicePortType interface so the web service runtime dispatches
 * each SOAP operation to the matching override below; the interface package is the one getVersion
 * reports as 7.2.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.eventservice.wsdl.v7_2.EventServicePortType")
public class EventServiceEndpoint extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, EventServicePortType {

    /**
     * Shared by all operations to log request-validation failures before a ConnectorException is
     * thrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(EventServiceEndpoint.class);

    /**
     * The controller is held by the base class; every operation reaches the runtime registry and
     * the subscription manager through getController().
     */
    public EventServiceEndpoint(PuppetryController controller) {
        super(controller);
    }

    @Override
    public String getName() {
        return "EventService";
    }

    @Override
    public String getAbstract() {
        // Returns a fixed German description of the service, built from concatenated literals with
        // an escaped umlaut.
        return "Der Systeminformationsdienst stellt Basisdiensten, Fachmodulen und Clientsystemen sowohl aktiv (Push-" +
                "Mechanismus) wie passiv (Pull-Mechanismus) Informationen zur Verf\u00fcgung. Dabei erhebt er selbst keine " +
                "Daten, sondern dient nur als zentraler Mechanismus, der von anderen Basisdiensten und Fachmodulen " +
                "zur Verteilung und Bereitstellung derer Informationen verwendet werden kann.";
    }

    @Override
    public Version getVersion() {
        // Reports 7.2.0, matching the v7_2 port interface named in the @WebService annotation.
        return new Version(7, 2, 0);
    }

    /**
     * SneakyThrows lets the fault built by ErrorResponses, and any other checked exception, leave
     * the method without a throws clause on the port signature.
     */
    @Override
    @SneakyThrows
    public GetCardsResponse getCards(GetCards parameters) {
        // The terminal ID goes into the call context as an Optional; no card handle applies to
        // this query, and the raw parameters are handed over as the argument array.
        CallContext meta = new CallContext(ConMethod.GET_CARDS, parameters.getContext(),
                Optional.ofNullable(parameters.getCtId()), Optional.empty(), new Object[]{parameters});

        GetCardsResponse response = new GetCardsResponse();
        try {
            // entering runs inside the try, so the finally block pairs it with exiting even when
            // validation rejects the call.
            entering(meta);

            ContextType context = parameters.getContext();
            checkContext(context, ConMethod.GET_CARDS);

            String mandantId = context.getMandantId();
            String clientSystemId = context.getClientSystemId();
            // A mandant-wide query drops the workplace filter, so cards at every workplace of the
            // mandant and client system are returned; otherwise only the caller's workplace is
            // searched.
            Optional<String> workplaceId = parameters.isMandantWide() ? Optional.empty() : Optional.of(context.getWorkplaceId());

            // A slot number only has meaning within a terminal, so a slot without a terminal ID is
            // treated as a syntax error (E4000).
            if (parameters.getCtId() == null && parameters.getSlotId() != null) {
                logger.error("SlotID is set but CtID not.");
                throw new ConnectorException(ConError.E4000_SYNTAX);
            }

            Optional<String> ctId = Optional.ofNullable(parameters.getCtId());
            // A named terminal that is not visible to this mandant, client system and workplace
            // yields E4096 instead of an empty card list.
            if (ctId.isPresent() && !getController().getRuntimeRegistry().findTerminalByCtId(mandantId, clientSystemId, workplaceId, ctId.get()).isPresent()) {
                logger.error("CtID [{}] is unknown.", ctId.get());
                throw new ConnectorException(ConError.E4096_INVALID_TERMINAL_ID);
            }

            // An absent slot becomes an empty Optional, so the registry does not filter by slot.
            Optional<Integer> slotId = Optional.ofNullable(parameters.getSlotId() != null ? parameters.getSlotId().intValue() : null);
            // When the request has no card type, null is passed to tryParse to build the card type
            // filter.
            List<CardType> cardTypes = CardType.tryParse(parameters.getCardType() != null ? parameters.getCardType().value() : null);
            // All filters are combined in one registry call: context, optional workplace, optional
            // terminal, optional slot and card types.
            List<PluggedCard> cards = getController().getRuntimeRegistry().findCards(mandantId, clientSystemId, workplaceId, ctId, slotId, cardTypes);
            Cards returnedCards = new Cards();
            for (PluggedCard card : cards) {
                CardInfoType cardInfoType = DateHelper.toCardInfo(card);
                returnedCards.getCard().add(cardInfoType);
            }
            response.setCards(returnedCards);
            response.setStatus(ErrorResponses.okStatus());

            // Marks success only after the response is fully filled; the catch branch records the
            // error instead.
            meta.markFinished();
        } catch (RuntimeException | ConnectorException e) {
            // The failure is stored on the call context before being turned into a fault, so
            // exiting in the finally block sees it.
            meta.setError(e);
            throw ErrorResponses.faultMessage(this, e);
        } finally {
            // Runs on success and failure alike; on failure the response passed here has no status
            // set.
            exiting(meta, response);
        }
        return response;
    }

    @Override
    @SneakyThrows
    public GetResourceInformationResponse getResourceInformation(GetResourceInformation parameters) {
        ContextType context = parameters.getContext();
        String ctId = parameters.getCtId();
        BigInteger slotId = parameters.getSlotId();
        String iccsn = parameters.getIccsn();
        String cardHandle = parameters.getCardHandle();

        CallContext meta = new CallContext(ConMethod.GET_RESOURCE_INFORMATION, context,
                Optional.ofNullable(ctId), Optional.ofNullable(cardHandle),
                new Object[]{context, ctId, slotId, iccsn});

        GetResourceInformationResponse response = new GetResourceInformationResponse();
        try {
            entering(meta);

            // Same rule as in getCards: a slot without a terminal ID is a syntax error. It is
            // checked here before context validation.
            if (slotId != null && ctId == null) {
                logger.error("slotId is set but ctId is not.");
                throw new ConnectorException(ConError.E4000_SYNTAX);
            }

            // Validates the full caller context together with the optional user, terminal and card
            // handle; the last Optional is true exactly when no card handle was sent.
            new ContextValidator(getController()).validate(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(),
                    Optional.ofNullable(context.getUserId()), Optional.ofNullable(ctId),
                    Optional.ofNullable(cardHandle), Optional.of(Boolean.FALSE),
                    Optional.of(cardHandle == null), ConMethod.GET_RESOURCE_INFORMATION);

            String mandantId = context.getMandantId();
            String clientSystemId = context.getClientSystemId();
            String workplaceId = context.getWorkplaceId();

            // Because && binds tighter than ||, a card is looked up when terminal and slot are
            // both given, or when an ICCSN or card handle is given. For example, terminal only
            // selects the terminal branch, terminal plus slot selects a card, and no identifiers
            // at all returns connector-wide information.
            if (ctId != null && slotId != null || iccsn != null || cardHandle != null) {
                response.setCard(findCard(ctId, slotId, iccsn, cardHandle, mandantId, clientSystemId, workplaceId));
            } else if (ctId != null) {
                response.setCardTerminal(findCardTerminal(ctId, mandantId, clientSystemId, workplaceId));
            } else {
                // With no card or terminal identifiers, information about the connector as seen
                // from the caller's mandant, client system and workplace is returned.
                response.setConnector(DateHelper.toConnectorInfo(getController().getRuntimeRegistry(), context.getMandantId(), context.getClientSystemId(),
                        context.getWorkplaceId()));
            }

            response.setStatus(ErrorResponses.okStatus());
            meta.markFinished();
        } catch (RuntimeException | ConnectorException e) {
            meta.setError(e);
            throw ErrorResponses.faultMessage(this, e);
        } finally {
            exiting(meta);
        }
        return response;
    }

    /**
     * Looks up one terminal within the caller's workplace and converts it for that workplace; an
     * unknown or invisible terminal yields E4007.
     */
    private CardTerminalInfoType findCardTerminal(String ctId, String mandantId, String clientSystemId, String workplaceId)
            throws ConnectorException {
        Optional<RuntimeTerminal> optTerminal = getController().getRuntimeRegistry().findTerminalByCtId(mandantId, clientSystemId, Optional.of(workplaceId), ctId);
        if (optTerminal.isPresent()) {
            return DateHelper.toCardTerminalInfo(optTerminal.get(), workplaceId);
        }

        throw new ConnectorException(ConError.E4007_INVALID_TERMINAL_ID);
    }

    /**
     * Resolves a single card by priority: slot (with terminal) first, then ICCSN, then card
     * handle. The caller guarantees that a non-null slot comes with a non-null terminal ID, and
     * that at least one identifier is present when no slot is given.
     */
    private CardInfoType findCard(String ctId, BigInteger slotId, String iccsn, String cardHandle,
                                   String mandantId, String clientSystemId, String workplaceId) throws ConnectorException {
        PluggedCard card;
        if (slotId != null) {
            Optional<RuntimeTerminal> optTerminal = getController().getRuntimeRegistry().findTerminalByCtId(mandantId, clientSystemId,
                    Optional.of(workplaceId), ctId);
            if (!optTerminal.isPresent()) {
                throw new ConnectorException(ConError.E4007_INVALID_TERMINAL_ID);
            }
            RuntimeTerminal terminal = optTerminal.get();
            // The slot number is compared with the terminal's configured slot count; with 4 slots,
            // slot 4 is accepted and slot 5 yields E4097. Values up to the count are passed on to
            // findCardBySlot.
            if (slotId.intValue() > terminal.getTerminalConfig().getNumberOfSlots()) {
                throw new ConnectorException(ConError.E4097_INVALID_SLOT_ID);
            }
            Optional<PluggedCard> optCard = terminal.findCardBySlot(slotId.intValue());
            // A valid slot with no card in it is reported separately as E4098.
            if (!optCard.isPresent()) {
                throw new ConnectorException(ConError.E4098_NO_CARD_IN_SLOT);
            }
            card = optCard.get();
        } else if (iccsn != null) {
            // The ICCSN lookup is scoped to the caller's workplace; no match yields E4099.
            Optional<PluggedCard> optCard = getController().getRuntimeRegistry().findCard(mandantId, clientSystemId, workplaceId, iccsn);
            if (!optCard.isPresent()) {
                throw new ConnectorException(ConError.E4099_NO_CARD_FOR_ICCSN);
            }
            card = optCard.get();
            // Any extra identifiers must agree with the card found. For example, an ICCSN whose
            // card sits in terminal CT1 combined with ctId CT2 is rejected with E4099, even though
            // the card exists, and a differing handle is rejected with E4047.
            if (cardHandle != null && !cardHandle.equals(card.getCardHandle())) {
                throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            }
            if (ctId != null && !ctId.equals(card.getCtId())) {
                throw new ConnectorException(ConError.E4099_NO_CARD_FOR_ICCSN);
            }
        } else {
            // Handle-only path: the handle is looked up with no further registry filter. A missing
            // card yields E4047, and a terminal ID that differs from the card's terminal yields
            // E4099.
            Optional<PluggedCard> optCard = getController().getRuntimeRegistry().findCard(mandantId, clientSystemId, workplaceId, cardHandle, Optional.empty());
            if (!optCard.isPresent()) {
                throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            }
            card = optCard.get();
            if (ctId != null && !ctId.equals(card.getCtId())) {
                throw new ConnectorException(ConError.E4099_NO_CARD_FOR_ICCSN);
            }
        }
        // All three paths converge here, so the response shape is the same however the card was
        // located.
        return DateHelper.toCardInfo(card);
    }

    @Override
    @SneakyThrows
    public GetCardTerminalsResponse getCardTerminals(GetCardTerminals parameters) {
        CallContext meta = new CallContext(ConMethod.GET_CARD_TERMINALS, parameters.getContext(),
                parameters);

        GetCardTerminalsResponse response = new GetCardTerminalsResponse();
        try {
            entering(meta);
            ContextType context = parameters.getContext();
            checkContext(context, ConMethod.GET_CARD_TERMINALS);

            String mandantId = context.getMandantId();
            String clientSystemId = context.getClientSystemId();
            // Same mandant-wide rule as in getCards: the workplace filter is dropped when
            // mandantWide is set.
            Optional<String> workplaceId = parameters.isMandantWide() ? Optional.empty() : Optional.of(context.getWorkplaceId());
            // An empty terminal ID means every terminal visible under the filter is returned.
            List<RuntimeTerminal> terminalList = getController().getRuntimeRegistry().findTerminalsByCtId(mandantId, clientSystemId, workplaceId, Optional.empty());

            CardTerminals resultTerminalList = new CardTerminals();
            for (RuntimeTerminal terminal : terminalList) {
                Terminal terminalConfig = terminal.getTerminalConfig();

                // Each terminal is converted together with all workplaces the registry associates
                // with its terminal ID. findCardTerminal, by contrast, passes only the caller's
                // workplace.
                CardTerminalInfoType terminalInfoType = DateHelper.toCardTerminalInfo(terminal,
                        getController().getRuntimeRegistry().findWorkplacesByCtId(terminalConfig.getCtId()));
                resultTerminalList.getCardTerminal().add(terminalInfoType);
            }
            response.setCardTerminals(resultTerminalList);

            response.setStatus(ErrorResponses.okStatus());
            meta.markFinished();
        } catch (RuntimeException | ConnectorException e) {
            meta.setError(e);
            throw ErrorResponses.faultMessage(this, e);
        } finally {
            exiting(meta, response);
        }
        return response;
    }

    @Override
    @SneakyThrows
    public SubscribeResponse subscribe(Subscribe parameters) {
        ContextType context = parameters.getContext();
        SubscriptionType subscription = parameters.getSubscription();

        CallContext meta = new CallContext(ConMethod.SUBSCRIBE, context, context, subscription);
        SubscribeResponse response = new SubscribeResponse();

        try {
            entering(meta);
            // A topic is accepted when it is a prefix of any known event definition code. If a
            // code were "A/B/C", both "A/B" and "A/B/C" would pass while "B" would not. An absent
            // topic skips this check entirely.
            Optional<String> topic = Optional.ofNullable(subscription.getTopic());
            if (topic.isPresent()) {
                List<EventDefinition> eventDefinitions = getController().getSubscriptionManager().getEventDefinitions();
                boolean hit = false;
                // A present but empty topic never reaches the loop, so hit stays false and the
                // topic is rejected as a syntax error.
                if (!(topic.get() == null || topic.get().isEmpty())) {
                    for (EventDefinition eventDefinition : eventDefinitions) {
                        if (eventDefinition.getCode().startsWith(topic.get())) {
                            hit = true;
                            break;
                        }
                    }
                }
                if (!hit) {
                    String message = Formatter.format("The Topic [{}] is invalid!", topic.get());
                    logger.error(message);
                    throw new ConnectorException(ConError.E4000_SYNTAX, message);
                }
            }
            Optional<String> filter = Optional.ofNullable(subscription.getFilter());
            if (filter.isPresent()) {
                // The filter is compiled only to check its XPath syntax; the compiled expression
                // is discarded and the manager receives the original string. Both the default
                // namespace and the EVT prefix are bound to the event service namespace, so
                // filters may use unprefixed or EVT-prefixed names.
                Processor processor = new Processor(false);
                try {
                    XPathCompiler xPathCompiler = processor.newXPathCompiler();
                    xPathCompiler.declareNamespace("", "http://ws.dranovia.de/conn/EventService/v7.2");
                    xPathCompiler.declareNamespace("EVT", "http://ws.dranovia.de/conn/EventService/v7.2");
                    xPathCompiler.compile(filter.get());
                } catch (SaxonApiException ex) {
                    String message = Formatter.format("The XPath expresion [{}] is invalid!", filter.get());
                    logger.error(message, ex);
                    throw new ConnectorException(ConError.E4000_SYNTAX, message);
                }
            }
            // Clients may not choose the subscription ID; it is taken from the SubscriptionInfo
            // the manager returns.
            if (subscription.getSubscriptionID() != null) {
                String message = Formatter.format("Using the SubscriptionID element is not permitted!", filter.orElse(null));
                logger.error(message);
                throw new ConnectorException(ConError.E4000_SYNTAX, message);
            }
            Optional terminationTime = Optional.empty();
            // A requested termination time is rejected, so the manager always receives an empty
            // termination time and creation time and decides the lifetime itself.
            if (subscription.getTerminationTime() != null) {
                String message = Formatter.format("Using the TerminationTime element is not permitted!", filter.orElse(null));
                logger.error(message);
                throw new ConnectorException(ConError.E4000_SYNTAX, message);
            }
            Optional creationTime = Optional.empty();

            // The EventTo address is parsed before the context is checked; a malformed address
            // raises URISyntaxException, and a null one makes the URI constructor throw
            // NullPointerException. Both are caught below and become faults.
            URI endpoint = new URI(subscription.getEventTo());
            checkContext(context, ConMethod.SUBSCRIBE);
            // The subscription is scoped to the caller's mandant, client system and workplace, all
            // taken from the request context.
            ContextFilter c = new ContextFilter(context.getMandantId(), Optional.of(context.getClientSystemId()), Optional.of(context.getWorkplaceId()));

            SubscriptionInfo subscriptionInfo = getController().getSubscriptionManager().subscribe(endpoint, terminationTime, creationTime, c, topic, filter);

            // The Date returned by the manager is converted to an XML calendar through a
            // GregorianCalendar; DatatypeFactory.newInstance can throw
            // DatatypeConfigurationException, which the catch below covers.
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(subscriptionInfo.getTerminationTime());
            response.setTerminationTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar));
            response.setSubscriptionID(subscriptionInfo.getSubscriptionID());
            response.setStatus(ErrorResponses.okStatus());

            meta.markFinished();
        } catch (RuntimeException | ConnectorException | DatatypeConfigurationException | URISyntaxException e) {
            meta.setError(e);
            throw ErrorResponses.faultMessage(this, e);
        } finally {
            exiting(meta);
        }
        return response;
    }

    @Override
    @SneakyThrows
    public UnsubscribeResponse unsubscribe(Unsubscribe parameters) {
        ContextType context = parameters.getContext();
        String subscriptionID = parameters.getSubscriptionID();
        String eventTo = parameters.getEventTo();

        CallContext meta = new CallContext(ConMethod.UNSUBSRIBE, context, context, subscriptionID, eventTo);

        UnsubscribeResponse response = new UnsubscribeResponse();
        try {
            entering(meta);
            checkContext(context, ConMethod.UNSUBSRIBE);
            // The subscription ID takes precedence: when both ID and EventTo are sent, only the ID
            // is used. When neither is sent, the call fails with E4000.
            if (subscriptionID != null) {
                getController().getSubscriptionManager().unsubscribeById(subscriptionID);
            } else if (eventTo != null) {
                // Parsing the address can throw URISyntaxException, which is caught below and
                // becomes a fault.
                getController().getSubscriptionManager().unsubscribeByEndpoint(new URI(eventTo));
            } else {
                throw new ConnectorException(ConError.E4000_SYNTAX);
            }
            response.setStatus(ErrorResponses.okStatus());
            meta.markFinished();
        } catch (RuntimeException | ConnectorException | URISyntaxException e) {
            meta.setError(e);
            throw ErrorResponses.faultMessage(this, e);
        } finally {
            exiting(meta);
        }
        return response;
    }

    @Override
    @SneakyThrows
    public RenewSubscriptionsResponse renewSubscriptions(RenewSubscriptions parameters) {
        ContextType context = parameters.getContext();
        List<String> subscriptionIDs = parameters.getSubscriptionID();

        CallContext meta = new CallContext(ConMethod.RENEW_SUBSCRIPTIONS, context, context, subscriptionIDs);
        RenewSubscriptionsResponse response = new RenewSubscriptionsResponse();
        try {
            entering(meta);
            checkContext(context, ConMethod.RENEW_SUBSCRIPTIONS);
            RenewSubscriptionsResponse.SubscribeRenewals subscribeRenewals = new RenewSubscriptionsResponse.SubscribeRenewals();

            // IDs are renewed one by one in request order. A failure for any ID aborts the whole
            // call with a fault and returns no partial result. Renewals already performed for
            // earlier IDs are not undone here.
            for (String subscriptionID : subscriptionIDs) {
                SubscriptionInfo refreshedSubscription = getController().getSubscriptionManager().renewSubscription(subscriptionID);
                SubscriptionRenewal renewal = new SubscriptionRenewal();
                // Each entry echoes the ID and the new termination time as reported by the
                // manager, converted to an XML calendar as in subscribe.
                renewal.setSubscriptionID(refreshedSubscription.getSubscriptionID());
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.setTime(refreshedSubscription.getTerminationTime());
                renewal.setTerminationTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar));
                subscribeRenewals.getSubscriptionRenewal().add(renewal);
            }
            response.setSubscribeRenewals(subscribeRenewals);
            response.setStatus(ErrorResponses.okStatus());
            meta.markFinished();
        } catch (RuntimeException | ConnectorException | DatatypeConfigurationException e) {
            meta.setError(e);
            throw ErrorResponses.faultMessage(this, e);
        } finally {
            exiting(meta);
        }
        return response;
    }

    @Override
    @SneakyThrows
    public GetSubscriptionResponse getSubscription(GetSubscription parameters) {
        CallContext meta = new CallContext(ConMethod.GET_SUBSCRIPTION, parameters.getContext(),
                parameters);
        GetSubscriptionResponse response = new GetSubscriptionResponse();
        try {
            entering(meta);
            ContextType context = parameters.getContext();
            checkContext(context, ConMethod.GET_SUBSCRIPTION);
            // An absent subscription ID means no ID filter, so all subscriptions matching the
            // context filter are listed.
            Optional<String> subscriptionID = Optional.ofNullable(parameters.getSubscriptionID());
            String mandantId = context.getMandantId();


            Boolean mandantWide = parameters.isMandantWide();
            String clientSystemId = context.getClientSystemId();
            // As with cards and terminals, a mandant-wide query drops the workplace filter.
            Optional<String> workplaceId = mandantWide ? Optional.empty() : Optional.of(context.getWorkplaceId());

            List<Subscription> subscriptions = getController().getSubscriptionManager().findSubscriptions(subscriptionID, mandantId, clientSystemId, workplaceId);

            GetSubscriptionResponse.Subscriptions subscription = new GetSubscriptionResponse.Subscriptions();
            for (Subscription sub : subscriptions) {
                SubscriptionType subscriptionType = new SubscriptionType();
                // Each stored subscription is mapped back to the request shape: endpoint as a
                // string, ID and termination time from its info, and topic and XPath filter set to
                // null when they were not given at subscribe time.
                subscriptionType.setEventTo(sub.getEndpoint().toString());
                subscriptionType.setSubscriptionID(sub.getInfo().getSubscriptionID());
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.setTime(sub.getInfo().getTerminationTime());
                subscriptionType.setTerminationTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar));
                subscriptionType.setTopic(sub.getTopicFilter().orElse(null));
                subscriptionType.setFilter(sub.getxPathFilter().orElse(null));
                subscription.getSubscription().add(subscriptionType);
            }
            response.setSubscriptions(subscription);
            response.setStatus(ErrorResponses.okStatus());
            meta.markFinished();
        } catch (RuntimeException | ConnectorException | DatatypeConfigurationException e) {
            meta.setError(e);
            throw ErrorResponses.faultMessage(this, e);
        } finally {
            exiting(meta, response);
        }
        return response;
    }

    /**
     * Validates only mandant, client system and workplace for the given method. The workplace from
     * the context is always passed, even when the query itself is mandant-wide.
     */
    protected void checkContext(ContextType contextType, ConMethod method) {
        ContextValidator validator = new ContextValidator(getController());
        validator.validate(contextType.getMandantId(), contextType.getClientSystemId(), contextType.getWorkplaceId(), method);
    }
}
