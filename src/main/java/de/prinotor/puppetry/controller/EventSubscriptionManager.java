package de.prinotor.puppetry.controller;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.dranovia.connector.event.CardEvent;
import de.prinotor.dranovia.connector.event.ConnectorEvent;
import de.prinotor.dranovia.connector.event.EpaEvent;
import de.prinotor.dranovia.connector.event.EventDefinition;
import de.prinotor.dranovia.connector.event.NotificationType;
import de.prinotor.dranovia.connector.event.OperationalStateEvent;
import de.prinotor.dranovia.connector.event.TerminalEvent;
import de.prinotor.dranovia.connector.event.VSDMEvent;
import de.prinotor.puppetry.controller.cetp.CetpClientBehaviour;
import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.EventServiceConfig;
import de.prinotor.puppetry.domain.config.EventServiceData;
import de.prinotor.puppetry.domain.config.Params;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.ContextFilter;
import de.prinotor.puppetry.domain.runtime.ErrorState;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.prinotor.puppetry.domain.runtime.Subscription;
import de.prinotor.puppetry.domain.runtime.SubscriptionInfo;
import de.dranovia.ws.conn.eventservice.v7.Event;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.transform.stream.StreamSource;

import lombok.SneakyThrows;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bean responsible to manage event subscriptions and running threads
 * which are responsible to send events to the corresponding listener 
 * i. e. endpoint.
 *
 * The hub builds it once on the runtime connector and the TLS factory over the connector's key
 * material: {@code new EventSubscriptionManager(runtimeConnector, new TlsContextFactory(runtimeConnector,
 * callJournal))}, and hands it to the {@link EventNotifier}. The event-service configuration and
 * data ({@code eventServiceConfig.xml}, {@code eventServiceData.xml}) are read and stored through
 * the {@link ConfigLocator}.
 */
public class EventSubscriptionManager {
    private final static Logger logger = LoggerFactory
            .getLogger(EventSubscriptionManager.class);
    
    // All evnet topics
    static final List<EventDefinition> topics = new ArrayList<>();
    static {
        // Order is important to find 1st matching event definition
        topics.addAll(Arrays.asList(CardEvent.values()));
        topics.addAll(Arrays.asList(OperationalStateEvent.values()));
        topics.addAll(Arrays.asList(TerminalEvent.values()));
        topics.addAll(Arrays.asList(NotificationType.values()));
        topics.addAll(Arrays.asList(EpaEvent.values()));
        topics.addAll(Arrays.asList(VSDMEvent.values()));
    }

    // Underlying connector
    private final RuntimeConnector connector;
    
    // The ssl factory needed by the services 
    private final SslFactoryProvider sslFactoryProvider;
    /**
     * Not final, because initialize rebuilds the factory. A failed rebuild keeps the previous one.
     */
    private SSLSocketFactory sslSocketFactory;
    
    // The actual subscriptions
    private final Map<String, List<Subscription>> subscriptionsById = new HashMap<>();

    // List of subscription ids per endpoint
    private final Map<URI, List<String>> endpointIds = new HashMap<>();
    
    // number of retries per subscription id
    private final Map<String, Integer> retryCounts = Collections.synchronizedMap(new HashMap<>());
    
    // configuration and persistent data
    private final EventServiceConfig config;
    /**
     * Replaced by an empty instance when nothing is stored, so it is never null after
     * construction.
     */
    private EventServiceData runtimeData;
    
    /**
     * Constructor
     * @param connector        underlying connector
     * @param sslFactProvider  provider of the TLS socket factory
     */
    public EventSubscriptionManager(final RuntimeConnector connector,
                                    final SslFactoryProvider sslFactProvider) throws ConfigurationException {
        // set params
        this.connector = connector;
        this.sslFactoryProvider = sslFactProvider;

        // Establish the TLS socket factory 
        initSslFactory();

        // load configuration and persistent run time data
        this.config = ConfigLocator.getInstance().load(EventServiceConfig.class,
                EventServiceConfig.VERSION);

        this.runtimeData = ConfigLocator.getInstance()
                .load(EventServiceData.class,
                        EventServiceData.VERSION);
        
        if (this.runtimeData == null) {
            this.runtimeData = new EventServiceData();
        }
    }
    
    /**
     * Establishes the socket factory
     */
    private void initSslFactory() throws ConfigurationException {
        try {
            this.sslSocketFactory = this.sslFactoryProvider.createSocketFactory();
        } catch (final IllegalArgumentException | IOException | GeneralSecurityException e) {
            logger.error("Could not establish a SSLSocketFactory", e);
            throw new ConfigurationException(
                    "Could not establish a SSLSocketFactory", e);
        }
    }
    
    /**
     * Resets all previously registered listeners and subscriptions and sends the
     * boot-up event to the previously registered listeners.
     */
    public synchronized void initialize() {
        logger.debug("initialize()...");
        
        // A failure here is only logged, so the boot-up event is still attempted with the socket
        // factory already held.
        try {
            initSslFactory();
        } catch(ConfigurationException e) {
            logger.warn("Could not establish a SSLSocketFactory to send BootUp-Event", e);
        }
        
        // The previously registered listeners are read before anything is cleared, because they
        // are the recipients of the boot-up event.
        List<URI> listeners = runtimeData.getEventServiceListeners();
        
        runtimeData.clearEventServiceListener();
        
        // After a restart no subscription survives. Clients must subscribe again once they receive
        // the boot-up event.
        endpointIds.clear();
        subscriptionsById.clear();
        retryCounts.clear();
        
        sendBootupEvents(listeners);
        
        try {
            // The persisted listener list is cleared after the boot-up send, so each listener is
            // notified once and then dropped.
            clearListeners();
        } catch (RuntimeException e) {
            logger.error("Unable to clear registered listeners after connector reboot. Reason: "
                    + e.getMessage(), e);
        }
        
        logger.debug("initialize()... Done [void]");
    }

    private void sendBootupEvents(List<URI> listeners) {
        // With events suppressed or the connector off, boot-up is only logged and no listener is
        // contacted.
        if (this.connector.getConnectorConfig().isSuppressEvents()
                || !this.connector.getConnectorConfig().isOn() ){
            // boot up event not pushed if SuppressEvents=true
            logger.info("Event {} not sent: events are suppressed or the connector is off.",
                    OperationalStateEvent.BOOTUP_COMPLETE.getCode());
        } else {

            // If defaultEventUrl is configured, also send Bootup to that URL
            final String defaultEventUrl = this.connector
                    .getConnectorConfig().getDefaultEventUrl();
            // The default URL, if valid, is added to the recipients. An invalid one is logged and
            // skipped.
            if ((defaultEventUrl != null) && !defaultEventUrl.isEmpty()) {
                try {
                    listeners.add(new URI(defaultEventUrl));
                } catch (URISyntaxException e) {
                    logger.error(
                            "Could not use defaultEventUrl because it is not a valid URI",
                            e);
                }
            }

            if (!listeners.isEmpty()) {
                for (final URI listener : listeners) {
                    try {
                        final Event.Message.Parameter[] eventParams = new Event.Message.Parameter[0];
                        // Boot-up sends pass maxRetry 0 (never skipped), an empty subscription id
                        // and reportFailures false. An unreachable listener is therefore only
                        // logged.
                        sendWithRetry(
                                createEvent(OperationalStateEvent.BOOTUP_COMPLETE,
                                        "", eventParams), eventParams, 0, "",
                                listener, false);
                    } catch (RuntimeException e) {
                        logger.error(
                                "Unable to send BOOTUP/BOOTUP_COMPLETE event to endpoint "
                                        + listener + ". Reason: "
                                        + e.getMessage(), e);
                    }
                }
            }
        }
    }

    /** 
     * Add a new subscription.
     * 
     * If no subscription id is given as an input-parameter, a new subscription is created. Otherwise,
     * the given subscription is attempted to be renewed.
     * 
     * @param endpoint      endpoint where to send all events to
     * @param subscriptionId the optional subscription id (if a subscription shall be renewed)
     * @param terminationTime optional termination time, if 'Optional.empty()' we use config default time.
     * @param contextFilter the client identifier
     * @param topicFilter   contains the event topic to subscribe to
     * @param xPathFilter   optional xPath filter
     * @return  the {@link SubscriptionInfo}
     */
    public synchronized SubscriptionInfo subscribe(final URI endpoint,
            final Optional<String> subscriptionId, 
            final Optional<Date> terminationTime,
            final ContextFilter contextFilter,
            final Optional<String> topicFilter,
            final Optional<String> xPathFilter) {

        // Expired subscriptions are removed first, so an equal subscription that has already
        // expired is not returned as the existing one.
        removeExpiredSubscriptions();
        
        final SubscriptionInfo subscriptionInfo = createSubscriptionInfo(subscriptionId, terminationTime);
        
        final Subscription newSubscription = new Subscription(endpoint,
                subscriptionInfo,
                contextFilter,
                topicFilter,
                xPathFilter);

        List<Subscription> subscriptions;
        
        // If an equal subscription is already registered for this endpoint, its info is returned.
        // The new id and termination time are discarded.
        List<String> endpointSubsIds = endpointIds.get(endpoint);
        if ((endpointSubsIds != null) && !endpointSubsIds.isEmpty()) {
            
            for (final String subsId : endpointSubsIds) {
                // This relies on every id listed in endpointIds having an entry in
                // subscriptionsById.
                for (final Subscription subscription :  subscriptionsById.get(subsId)) {
                    if (subscription.equals(newSubscription)) {
                        // Endpoint already subscribed on that event. Return existing SubscriptionInfo.
                        return subscription.getInfo();
                    }
                }
            }
        }
        
        // The first subscription of an endpoint also persists it as a listener, so the endpoint
        // gets the boot-up event after a restart.
        if (endpointSubsIds == null) {
            endpointSubsIds = new ArrayList<>();
            endpointIds.put(endpoint, endpointSubsIds);
            addListener(endpoint);
        }
        
        // A renewal id may already be listed for this endpoint, so it is not added twice.
        if (!endpointSubsIds.contains(subscriptionInfo.getSubscriptionID())) {
            endpointSubsIds.add(subscriptionInfo.getSubscriptionID());
        }
        
        // One id can hold several subscriptions, for example when an id is passed in again with
        // different filters.
        subscriptions = subscriptionsById.get(subscriptionInfo.getSubscriptionID());
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
            subscriptionsById.put(subscriptionInfo.getSubscriptionID(), subscriptions);
        }
        subscriptions.add(newSubscription);

        logger.info(
                "Registered a new subscription using id {} and termination time {}.",
                subscriptionInfo.getSubscriptionID(),
                subscriptionInfo.getTerminationTime());
        return subscriptionInfo;
    }

    /** 
     * Unsubscribes an event subscription.
     * 
     * @param subscriptionId The subscription id
     */
    public synchronized void unsubscribeById(final String subscriptionId) throws ConnectorException {
        
        // An unknown id raises E4102.
        if (subscriptionsById.remove(subscriptionId) == null) {
            throw new ConnectorException(ConError.E4102_INVALID_SUBSCRIPTION_ID, Formatter.format(
                                ConError.E4102_INVALID_SUBSCRIPTION_ID.getErrorText(),
                                new Object[]{subscriptionId}));
        }
        
        // The matching endpoints are collected first, because the loop below removes entries from
        // endpointIds and could not do so while streaming over it.
        List<URI> uris = endpointIds.entrySet().stream().parallel()
                    .filter(entry -> entry.getValue().contains(subscriptionId))
                    .map((entry) -> entry.getKey())
                    .collect(Collectors.toList());
        
        // Clear all listeners that do not have active subscriptions for it
        for (URI uri : uris) {
            List<String> endpointSubsIds = endpointIds.get(uri);
            endpointSubsIds.remove(subscriptionId);
            // An endpoint with no ids left is forgotten, and its persisted listener entry is
            // removed.
            if (endpointSubsIds.size() == 0) {
                endpointIds.remove(uri);
                removeListener(uri);
            }
        }
        
        logger.info("Unregistered subscription identified by {}",
                subscriptionId);
    }

    
    /**
     * Remove all subscriptions that belong to the given endpoint URI
     * @param endpoint    the endpoint URI
     */
    public synchronized void unsubscribeByEndpoint(final URI endpoint) {
        List<String> endpointSubscriptionIds = endpointIds.remove(endpoint);
        if (endpointSubscriptionIds != null && !endpointSubscriptionIds.isEmpty()) {
            for (String subsId : endpointSubscriptionIds) {
                subscriptionsById.remove(subsId);
            }
        }
        // The listener entry is removed even when the endpoint had no subscriptions.
        removeListener(endpoint);
    }
    
    /**
     * Renews an existing subscription with default termination time
     * @param subscriptionId the subscription id
     * @return the renewed {@link SubscriptionInfo}
     */
    @SneakyThrows
    public synchronized SubscriptionInfo renewSubscription(final String subscriptionId) {
        // Expired subscriptions are removed first, so an expired id fails with E4102 instead of
        // being renewed.
        removeExpiredSubscriptions();
        SubscriptionInfo info = createSubscriptionInfo(Optional.of(subscriptionId),
                Optional.empty());
        List<Subscription> subscriptions = subscriptionsById.get(subscriptionId);
        if (null == subscriptions) {
            throw new ConnectorException(ConError.E4102_INVALID_SUBSCRIPTION_ID, Formatter.format(
                        ConError.E4102_INVALID_SUBSCRIPTION_ID.getErrorText(),
                        new Object[]{subscriptionId}));            
        }
        // Endpoint and filters are kept, and only the info (same id, default termination time) is
        // replaced for each subscription under the id.
        List<Subscription> newList = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            Subscription newSubscription = new Subscription(subscription.getEndpoint(),
                    info,
                    subscription.getContextFilter(),
                    subscription.getTopicFilter(),
                    subscription.getxPathFilter());
            newList.add(newSubscription);            
            subscriptionsById.put(subscriptionId, newList);
        }
        return info;
    }
    
    /**
     * Find a subscription using the subscription id or any combination
     * @param subscriptionId the optional subscription id
     * @param principalId    the principal id
     * @param clientSystemId the client system id
     * @param workplaceId    the workplace id
     * @return list of subscriptions found for the given criteria
     */
    @SneakyThrows
    public synchronized List<Subscription> findSubscriptions(final Optional<String> subscriptionId,
            final String principalId,
            final String clientSystemId,
            final Optional<String> workplaceId) {
        
        // without a subscription id, remove all expired subscriptions first
        List<Subscription> subscriptions;
        // With an id, expired subscriptions are not removed first, so the result may include some.
        // Without an id, all unexpired subscriptions of every id are searched.
        if (subscriptionId.isPresent()) {
            subscriptions = subscriptionsById.get(subscriptionId.get());
        } else {
            subscriptions = removeExpiredSubscriptions();
        }

        // Only the id branch can yield null, because removeExpiredSubscriptions always returns a
        // list.
        if (null == subscriptions) {
            throw new ConnectorException(ConError.E4102_INVALID_SUBSCRIPTION_ID, Formatter.format(
                        ConError.E4102_INVALID_SUBSCRIPTION_ID.getErrorText(),
                        new Object[]{subscriptionId.get()}));              
        }
        // principalId and clientSystemId must not be null, because Optional.of rejects null. The
        // workplace is only compared if present.
        subscriptions = (List<Subscription>) subscriptions.parallelStream()
                .filter(new ContextPredicate(
                        Optional.of(principalId),
                        Optional.of(clientSystemId),
                        workplaceId))
                .collect(Collectors.toList());
        
        return subscriptions;
    }
    
    /**
     * Removes all subscriptions that expired
     * 
     * @return a list of subscriptions that are not expired yet
     */
    public synchronized List<Subscription> removeExpiredSubscriptions() {
        // An expired id is reported through unsubscribe, which also drops the persisted listener
        // when its endpoint has no subscriptions left.
        final List<Subscription> result = new ArrayList<>();
        final Date now = new Date();
        List<String> toDelete = new ArrayList<>();
        
        // copy all expired and valid subscriptions
        final Iterator<String> iterator = subscriptionsById.keySet().iterator();
        while(iterator.hasNext()) {
            for (final Subscription subscription : subscriptionsById.get(iterator.next())) {
                // A termination time equal to now counts as expired.
                if (!subscription.getInfo().getTerminationTime().after(now)) {
                    // add expired subscriptions for deletion
                    String subsId = subscription.getInfo().getSubscriptionID();
                    logger.info(
                            "Subscription identified by {} has exceeded termination time. The subscription will be removed.",
                            subsId);
                    toDelete.add(subsId);
                } else {
                    result.add(subscription);
                }
            }
        }

        // remove expired subscriptions
        for (final String subsId : toDelete) {
            try {
                unsubscribeById(subsId);
            } catch (ConnectorException e) {
                logger.error("Could not unsubscribe subscription [{}]",
                        subsId, e);
            }
        }

        return result;
    }

    /**
     * Returns the last stored values of the value parameters of the given event definition.
     * 
     * @param eventDefinition
     *            contains the event definition
     * @return parameter name to value, a value is null if none was stored
     */
    public synchronized Map<String, String> getTopicParamValues(final EventDefinition eventDefinition) {
        // Every value parameter gets a key. Its value is null until an event of this topic has
        // stored one.
        String[] paramNames = eventDefinition.getFields();
        Map<String, String> values = new HashMap<>();
        Params params = runtimeData.getTopicToParamValuesMap().get(eventDefinition.getCode());
        for (String paramName : paramNames) {
            values.put(paramName, params != null ? params.getParams().get(paramName) : null);
        }
        return values;
    }
      
    /**
     * Find the matching subscriptions and send the event notifications to their listeners.
     * 
     * @param eventDefinition
     *            contains the event definition
     * @param clientContext
     *            contains the context (client system, workplace and mandator ids)
     * @param paramValues
     *            the parameter values by parameter name
     * @throws ControllerException
     *             in case something unexpected happens
     */
    public synchronized void sendEvent(final EventDefinition eventDefinition,
            final Optional<Client> clientContext,
            final Map<String, String> paramValues) {
 
        // Boot-up is not routed through subscriptions. It goes to the persisted listeners and the
        // default URL.
        if (eventDefinition == OperationalStateEvent.BOOTUP_COMPLETE) {               
            sendBootupEvents(runtimeData.getEventServiceListeners());
        } else {
            String[] topicParamValues = eventDefinition.getFields();
            String[] paramVals = new String[topicParamValues.length];
            
            // A value parameter missing from the map becomes null and is later skipped.
            for (int i = 0; i < topicParamValues.length; i++) {
                paramVals[i] = paramValues.get(topicParamValues[i]);
            }
            
            sendEvent(eventDefinition, clientContext, paramVals);
        }
    }

    /**
     * Find the matching subscriptions and send the event notifications to their listeners.
     * 
     * @param eventDefinition
     *            contains the event definition
     * @param paramValues
     *            the optional set of parameters for the topic (key-generator)
     * @throws ControllerException
     *             in case something unexpected happens
     */
    @SneakyThrows
    public synchronized void sendEvent(final EventDefinition eventDefinition,
                          final Optional<Client> clientContext,
                          final String... paramValues) {

        logger.debug("sendEvent({}, {}...", eventDefinition, paramValues);
        try {
            String topics[] = eventDefinition.getFields();
            
            // One value per parameter name of the event, or the call is rejected.
            if ((topics == null)
                    || (topics.length != paramValues.length)) {
                // we should never come here.
                throw new IllegalArgumentException(
                        "The given parameter values do not match the required parameter names.");
            }

            // extract the topic parameters
            Params params = new Params();
            for (int i = 0; i < topics.length; i++) {
                // Null values are not added.
                if (paramValues[i] != null) {
                    params.addParam(topics[i], paramValues[i]);
                }
            }
           
            // The values are stored and persisted before anything is sent, so getTopicParamValues
            // reflects this event even if delivery fails later.
            runtimeData.setTopicParamValues(eventDefinition.getCode(), params);
            
            // Persisting is attempted for every event, and a failure does not stop the send.
            persistRuntimeData();
            
            // Handle all internal events first
            
            // local logging (only internal events)
            if (eventDefinition.isTracked()) {
                logEvent(eventDefinition, params);
            } 
                       
            // send error state for operational state events
            if (eventDefinition instanceof OperationalStateEvent) {
                addErrorState((OperationalStateEvent) eventDefinition, params);
            }
            
           // then external events..
            if (eventDefinition.isNotified()) {
                // With events suppressed or the connector off, the event is only logged.
                // Subscriptions are not evaluated and no XML messages go out.
                if (this.connector.getConnectorConfig()
                        .isSuppressEvents() || ! this.connector.getConnectorConfig().isOn()) {
                    // do not send cetp messages if SuppressEvents config is set to true
                    logger.info("Event {} {} not sent: events are suppressed or the connector is off.",
                            eventDefinition.getCode(), params);
                } else {

                    int maxRetry = config.getMaxRetry();

                    // retrieve all matching subscriptions
                    List<Subscription> matchingSubscriptions = findMatchingSubscriptions(
                            eventDefinition, clientContext, params);

                    // If defaultEventUrl is configured, send the event to that too
                    final String defaultEventUrl = this.connector
                            .getConnectorConfig().getDefaultEventUrl();
                    // The default URL is appended after filtering, so topic, context and XPath
                    // filters never apply to it. Its subscription is built on the spot and is
                    // never stored in subscriptionsById.
                    if ((defaultEventUrl != null)
                            && !defaultEventUrl.isEmpty()) {
                        // A fresh id per event means the retry count for the default URL starts at
                        // 0 each time, so the retry limit never skips or unsubscribes it.
                        final String uuid = UUID.randomUUID().toString();
                        matchingSubscriptions.add(new Subscription(new URI(
                                defaultEventUrl), new SubscriptionInfo(uuid,
                                null), null, null, null));
                    }

                    // send xml event messages
                    for (final Subscription subscription : matchingSubscriptions) {

                        final URI endpoint = subscription.getEndpoint();
                        // Each call starts its own thread and returns at once. Delivery failures
                        // never reach this method's caller.
                        sendToEndpoint(eventDefinition,
                                params,
                                maxRetry,
                                subscription.getInfo()
                                        .getSubscriptionID(),
                                endpoint,
                                true);
                    }
                }
            }
        } catch (RuntimeException | URISyntaxException e) {
            logger.debug(
                    "Could not send event [{}] width parameter values [{}]",
                    eventDefinition, paramValues, e);
            throw new ControllerException(e);
        } finally {
            logger.debug("sendEvent({}, {}... Done[void]", eventDefinition,
                    paramValues);
        }
    }
    
    /**
     * Selects all matching subscriptions.
     * 
     * @param eventDefinition
     *            the event that was received
     * @param clientContext
     *            the context of the client
     * @param params
     *            the topic params
     * @return a list of {@link Subscription}s that are matching with the given
     *         parameters.
     */
    protected List<Subscription> findMatchingSubscriptions(
            final EventDefinition eventDefinition,
            final Optional<Client> clientContext,
            final Params params) {

        // The result is a fresh list, because sendEvent appends the default URL subscription to
        // it.
        final List<Subscription> result = new ArrayList<>();
        removeExpiredSubscriptions();
        
        for (String subscriptionId : subscriptionsById.keySet()) {
            // for each client
            List<Subscription> subscriptions = subscriptionsById.get(subscriptionId);
            
            logger.trace("{}: Starting evaluation with {} substriptions.",
                    subscriptionId, subscriptions.size());

            // expired subscriptions (the peek below is lazy and never consumed)
            List<Subscription> expired = subscriptions.parallelStream()
                    .filter((s)
                            -> s.getInfo().getTerminationTime().before(new Date()))
                    .collect(Collectors.toList());
            expired.stream().peek(s -> {
                try {
                    unsubscribeById(s.getInfo().getSubscriptionID());
                } catch (ConnectorException e) {
                    logger.error("Could not remove expired subscription [{}]"
                            , s.getInfo().getSubscriptionID(), e);
                }
            });
                        
            // matches the topic to the given criteria
            List<Subscription> topicMatching = (List<Subscription>) subscriptions.parallelStream()
                    .filter(new TopicPredicate(eventDefinition))
                    .collect(Collectors.toList());
            if (subscriptions.size() != topicMatching.size()) {
                logger.trace(
                        "{}: Topic filter removed {} substriptions from the list.",
                        subscriptionId,
                        (subscriptions.size() - topicMatching.size()));
            }

            // matches the context to the given criteria
            List<Subscription> matching = (List<Subscription>) topicMatching.parallelStream()
                    .filter(new ContextPredicate(clientContext))
                    .collect(Collectors.toList());
            if (topicMatching.size() != matching.size()) {
                logger.trace(
                        "{}: Context filter removed {} substriptions from the list.",
                        subscriptionId,
                        (topicMatching.size() - matching.size()));
            }

            // matches the relevant event data to the xpath filter params
            subscriptions = (List<Subscription>) matching.parallelStream()
                    .filter(new XPathPredicate(eventDefinition, subscriptionId, params))
                    .collect(Collectors.toList());
            if (matching.size() != subscriptions.size()) {
                logger.trace(
                        "{}: XPath filter removed {} substriptions from the list.",
                        subscriptionId,
                        (matching.size() - subscriptions.size()));
            }

            logger.trace("{}: Evaluation results in {} substriptions.",
                    subscriptionId, subscriptions.size());
            
            result.addAll(subscriptions);
        }
        
        return result;

    }
    
    
    private class XPathPredicate implements Predicate {
        private final ConnectorEvent event;
        
        public XPathPredicate(final EventDefinition eventDefinition,
                              final String subscriptionId,
                              final Params params) {
            // Make event message from event definition once per subscription
            this.event = createEvent(eventDefinition,
                    subscriptionId, toEventParameters(params));
        }

        public boolean matchesXPath(final Subscription subscription) {
            boolean matched = false;
            
            // No XPath filter matches every event. An invalid expression is logged and counts as
            // no match.
            if (subscription.getxPathFilter().isPresent()) {
                try {
                    matched = EventSubscriptionManager.matchesXPath(event,
                            subscription.getxPathFilter().get());
                } catch (SaxonApiException e) {
                    logger.error("Message", e);
                }
            } else {
                matched = true;
            }
            
            return matched;
        }
        
        @Override
        public boolean test(Object object) {
            return matchesXPath((Subscription) object);
        }
    }
    
    private class TopicPredicate implements Predicate {
        private final EventDefinition eventDefinition;

        public TopicPredicate(final EventDefinition eventDefinition) {
            this.eventDefinition = eventDefinition;
        }
        
        public boolean matchesTopic(Subscription s) {
            boolean matched = false;
            
            // is a topic filter given?
            if (s.getTopicFilter().isPresent()) {
                // does the topics match 
                if (this.eventDefinition.getCode()
                        .startsWith(s.getTopicFilter().get())) {
                    matched = true;
                }
            } else {
                matched = true;
            }
         
            return matched;
        }
        
        @Override
        public boolean test(Object object) {
            return matchesTopic((Subscription) object);
        }

    }
    
    private class ContextPredicate implements Predicate {
        private final Optional<String> principalId;
        private final Optional<String> clientSystemId;
        private final Optional<String> workplaceId;

        public ContextPredicate(final Optional<String> principalId,
                                final Optional<String> clientSystemId,
                                final Optional<String> workplaceId) {
            this.principalId = principalId;
            this.clientSystemId = clientSystemId;
            this.workplaceId = workplaceId;
        }

        /**
         * When a client is present, its principal and client system ids must be non-null, because
         * Optional.of rejects null. An absent client matches every subscription.
         */
        public ContextPredicate(final Optional<Client> clientContext) {
            this.principalId = clientContext.isPresent() ? 
                    Optional.of(clientContext.get().getPrincipalId()) : Optional.empty();
            
            this.clientSystemId = clientContext.isPresent() ? 
                    Optional.of(clientContext.get().getClientSystemId()) : Optional.empty();

            this.workplaceId = clientContext.isPresent() ? 
                    Optional.of(clientContext.get().getWorkplaceId()) : Optional.empty();
        }
        
        public boolean matchesContext(Subscription s) {
            final ContextFilter ctx = s.getContextFilter();

            // check principalId (ignore if client context provides no principalId)
            if (this.principalId.isPresent()
                && !this.principalId.get().equals(ctx.getPrincipalId())) {
                return false;
            }

            // check clientSystemId (ignore if client context provides no clientSystemId)
            if (this.clientSystemId.isPresent() 
                    && ctx.getClientSystemId().isPresent()
                    && !clientSystemId.get().equals(ctx.getClientSystemId().get())) {
                return false;
            }
            
            // check workplaceId (ignore if no workplaceId provided with client context)
            if (this.workplaceId.isPresent()  
                    && ctx.getWorkplaceId().isPresent()
                    && !this.workplaceId.get().equals(ctx.getWorkplaceId().get())) {
                return false;
            }
            
            return true;
        }

        @Override
        public boolean test(Object object) {
            return matchesContext((Subscription) object);
        }
    }
    
    /**
     * The event as it goes to a listener: topic, type and severity of the definition, the
     * subscription id and the parameters.
     */
    private static ConnectorEvent createEvent(final EventDefinition eventDefinition,
                                              final String subscriptionId,
                                              final Event.Message.Parameter[] eventParams) {
        final ConnectorEvent event = new ConnectorEvent();
        event.setTopic(eventDefinition.getCode());
        event.setType(eventDefinition.getEventType());
        event.setSeverity(eventDefinition.getSeverity());
        event.setSubscriptionID(subscriptionId);
        event.setMessage(new Event.Message());
        event.getMessage().getParameter().addAll(Arrays.asList(eventParams));
        return event;
    }

    /**
     * Evaluates the XPath filter on the event's XML (namespace of the EventService as default and
     * as prefix EVT, as Subscribe checks it); it matches when it selects a node.
     */
    private static boolean matchesXPath(final ConnectorEvent event, final String xPathFilter)
            throws SaxonApiException {
        final Processor processor = new Processor(false);
        final XPathCompiler xPathCompiler = processor.newXPathCompiler();
        xPathCompiler.declareNamespace("", "http://ws.dranovia.de/conn/EventService/v7.2");
        xPathCompiler.declareNamespace("EVT", "http://ws.dranovia.de/conn/EventService/v7.2");
        final XdmNode document = processor.newDocumentBuilder().build(
                new StreamSource(new ByteArrayInputStream(event.marshal(StandardCharsets.UTF_8))));
        final XPathSelector selector = xPathCompiler.compile(xPathFilter).load();
        selector.setContextItem(document);
        final XdmValue result = selector.evaluate();
        return result.size() > 0 && result.itemAt(0) instanceof XdmNode;
    }

    private Event.Message.Parameter[] toEventParameters(final Params params) {
        final List<Event.Message.Parameter> parameters = new ArrayList<>();
        // Null values are left out of the message, and parameter order follows the Params map.
        for (final String key : params.getParams().keySet()) {
            final String value = params.getParams().get(key);
            if (value != null) {
                final Event.Message.Parameter p = new Event.Message.Parameter();
                p.setKey(key);
                p.setValue(value);
                parameters.add(p);
            }
        }
        return parameters
                .toArray(new Event.Message.Parameter[parameters.size()]);
    }

    private void sendToEndpoint(final EventDefinition eventDefinition,
                                final Params topicParams,
                                final int maxRetry,
                                final String subscriptionId,
                                final URI endpoint,
                                final boolean reportFailures) {
        
        final Event.Message.Parameter[] eventParams = toEventParameters(topicParams);
        
        ConnectorEvent event = createEvent(eventDefinition,
                subscriptionId, eventParams);
        
        sendWithRetry(event, eventParams, maxRetry, subscriptionId, endpoint, reportFailures);
    }

    private void sendWithRetry(final ConnectorEvent event,
                               final Event.Message.Parameter[] eventParams,
                               final int maxRetry,
                               final String subscriptionId,
                               final URI endpoint,
                               final boolean reportFailures) {
        
        final AuthenticationMechanism am = this.connector.getConnectorConfig()
                .getCetpAuthenticationMechanism();
        
        // retrieve the client implementation based on the configured behaviour
        final CetpClientBehaviour client = CetpClientBehaviour.fromBehaviour(this.connector.getConnectorConfig()
                .getEventClientBehaviour());

        final int socketTimeout = config.getSocketTimeOut();

        // In Extra Thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This is not a retry loop. Each call makes one attempt at most, and the failure
                // count carries across calls that share the same subscription id.
                int count = retryCounts.getOrDefault(subscriptionId, 0);
                // A maxRetry of 0 or less never gives up. With maxRetry 3, four failed sends raise
                // the count to 4. The next event for that id is then dropped without an attempt.
                if ((maxRetry > 0) && (count > maxRetry)) {
                    if (reportFailures) {
                      // Only calls with reportFailures set remove the endpoint and all of its
                      // subscriptions. Boot-up sends pass false.
                      unsubscribeUnavailable(subscriptionId, endpoint, count);  
                    }
                    // Do not try any further
                    retryCounts.remove(subscriptionId);
                } else {
                    try {
                        client.send(event,
                                endpoint,
                                am,
                                sslSocketFactory,
                                socketTimeout);
                        // A successful send resets the count, so only consecutive failures lead to
                        // removal.
                        retryCounts.remove(subscriptionId);
                    } catch (RuntimeException | IOException e) {
                        logger.warn("Unable to send event "
                                + event.getTopic()
                                + " to endpoint " + endpoint
                                + ". Reason: " + e.getMessage(), e);

                        // increment the number of retry
                        countFailure(subscriptionId);
                    }
                }
            }
        });
        thread.start();
    }

    // Counts a failed send only for ids that are registered subscriptions.
    private synchronized void countFailure(final String subscriptionId) {
        if (subscriptionsById.containsKey(subscriptionId)) {
            retryCounts.merge(subscriptionId, 1, Integer::sum);
        }
    }

    private void addErrorState(final OperationalStateEvent eventDef, Params params) {

        String severity = eventDef.getSeverity().value();
        String errorCode = eventDef.getEventType().value();
        Date now = new Date();
        // The resource name is the topic after its first "/". For example, "A/B/$x" with x=1 gives
        // "B/1". A topic without "/" is kept whole, since indexOf gives -1 and -1 + 1 is 0.
        String resourceName = eventDef.getCode().substring(
                eventDef.getCode().indexOf("/") + 1);
        // Without a "Value" parameter the state is raised. Any value other than "true" (case
        // ignored) clears it.
        boolean errorState = true;

        for (String key : params.getParams().keySet()) {
            // The key is matched case-insensitively. If several keys match, the last one iterated
            // wins.
            if (key.equalsIgnoreCase("Value")) {
                errorState = Boolean.parseBoolean(params.getParams().get(key));
            }
            resourceName = resourceName.replaceAll("\\$" + key,
                    Matcher.quoteReplacement(params.getParams().get(key)));
        }

        ErrorState state = new ErrorState(resourceName, severity, errorCode,
                errorState, now);

        this.connector.addErrorStates(state);
    }


    /**
     * Removes all subscriptions of the unavailable endpoint.
     * 
     * @param subscriptionId
     *            the subscriptionId
     * @param endpoint
     *            the listeners URL
     * @param count
     *            the number of retries so far
     */
    private synchronized void unsubscribeUnavailable(final String subscriptionId,
                                        final URI endpoint, final int count) {
        unsubscribeByEndpoint(endpoint);
        logger.warn("Automatically unsubscribled event subscription [{}, {}] "
                + "due to unavailability of service endpoint "
                + "[retries: {}/max retries: {}].", subscriptionId,
                endpoint, count, config.getMaxRetry());
    }

    /**
     * Log internal events to the configured logfile
     * 
     * @param eventDefinition
     *            contains the severity of the event
     * @param params
     *            the topic params
     */
    private void logEvent(final EventDefinition eventDefinition,
            final Params params) {
        
        if (eventDefinition.isTracked()) {
            // Severities other than INFO, WARNING, ERROR and FATAL are not logged.
            switch (eventDefinition.getSeverity()) {
            case INFO:
                logger.info(eventDefinition.getMarker(),
                        buildLogMessage(eventDefinition, params));
                break;
            case WARNING:
                logger.warn(eventDefinition.getMarker(),
                        buildLogMessage(eventDefinition, params));
                break;
            case ERROR:
            case FATAL:
                logger.error(eventDefinition.getMarker(),
                        buildLogMessage(eventDefinition, params));
                break;
            }
        }
    }

    /**
     * Creates a meaningful log message
     * 
     * @param eventDef
     *            contains the event definition
     * @param params
     *            contains the values for the parameters
     * @return a {@link String} containing all relevant information
     */
    private String buildLogMessage(final EventDefinition eventDef,
            final Params params) {
        final StringBuilder result = new StringBuilder();
        result.append("Type='").append(eventDef.getEventType()).append("', ");
        result.append("Severity='").append(eventDef.getSeverity()).append("', ");
        result.append("Topic='").append(eventDef.getCode()).append("'");
        for (String param : params.getParams().keySet()) {
            result.append(", ").append(param).append("='")
                    .append(params.getParams().get(param)).append("'");
        }

        return result.toString();
    }

    /**
     * Creates a {@link SubscriptionInfo} object using the given optional values,
     * else a random id and the configured default termination time.
     * 
     * @param subscriptionId
     *            the id of an already existing subscription, may be null or empty
     * @param terminationTime
     *            the date when the subscription gets terminated, may be null or empty
     * @return a {@link SubscriptionInfo} object containing unique id
     * and termination time
     */
    protected SubscriptionInfo createSubscriptionInfo(
            final Optional<String> subscriptionId,
            final Optional<Date> terminationTime) {
        // A null Optional is treated like an empty one, and a random UUID is used.
        final String id = ((subscriptionId != null) && subscriptionId.isPresent()) ? 
                subscriptionId.get() : UUID.randomUUID().toString();

        Date termTime;
        if ((terminationTime != null) && terminationTime.isPresent()) {
            termTime = terminationTime.get();
        } else {
            // The configured termination time is a duration in milliseconds added to now. For
            // example, 3600000 ends the subscription one hour from now.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis()
                    + connector.getConnectorConfig().getSubscriptionTerminationTime());
            termTime = calendar.getTime();
        }
        
        return new SubscriptionInfo(id, termTime);
    }

    /**
     * Deletes all listeners
     */
    private void clearListeners() {
        this.runtimeData.clearEventServiceListener();
        persistRuntimeData();
    }

    /**
     * Add a new listener
     * 
     * @param endpoint
     *            the listeners URL
     */
    private void addListener(final URI endpoint) {
        this.runtimeData.addEventServiceListener(endpoint);
        persistRuntimeData();
    }

    /**
     * Remove a listener
     * 
     * @param endpoint
     *            the listeners URL
     */
    private void removeListener(final URI endpoint) {
        this.runtimeData.removeEventServiceListener(endpoint);
        persistRuntimeData();
    }

    private void persistRuntimeData() {
        try {
            // A failed store is only logged. The in-memory state keeps the change and is written
            // again with the next change.
            ConfigLocator.getInstance().save(this.runtimeData);
        } catch (ConfigurationException e) {
            logger.error("Unable to store event service runtime data. Reason: "
                    + e.getMessage(), e);
        }
    }

    /**
     * @return an unmodifiable list of all event definitions
     */
    public List<EventDefinition> getEventDefinitions() {
        // This is a read-only view of the shared static list, and callers see it in matching
        // order.
        return Collections.unmodifiableList(topics);
    }

    /**
     * Finds the given event definition by name
     * @param eventName an event name or topic
     * @return {@link Optional} with the event definition.
     */
    public Optional<EventDefinition> findEventDefinition(final String eventName) {
        
        // Names are tried before topics across all definitions. A string that is one definition's
        // name and another's topic resolves by name.
        List<EventDefinition> eventDefinitions = EventSubscriptionManager.topics;

        // findFirst on a parallel stream still returns the first match in list order, so the topic
        // order above decides ties.
        Optional<EventDefinition> result = eventDefinitions.parallelStream()
                .filter((event)-> eventName.equals(event.toString())).findFirst();

        if (!result.isPresent()) {
           result = eventDefinitions.parallelStream()
                .filter((event) -> eventName.equals(event.getCode())).findFirst();
        }
        
        return result;
    }
}
