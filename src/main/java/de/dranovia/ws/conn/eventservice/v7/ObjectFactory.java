/*
 * Registry that JAXB uses to create each element type of this namespace, including the nested
 * classes Event.Message, Event.Message.Parameter, RenewSubscriptionsResponse.SubscribeRenewals and
 * GetSubscriptionResponse.Subscriptions. Every method only calls the no-argument constructor, so
 * the shown classes start with null fields and uncreated lists. EventServicePortType lists this
 * factory in XmlSeeAlso, which puts these classes into its JAXB context.
 */
package de.dranovia.ws.conn.eventservice.v7;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Empty, because the factory holds no state, so one instance can serve any number of calls.
     */
    public ObjectFactory() {
    }

    public Event createEvent() {
        return new Event();
    }

    public Event.Message createEventMessage() {
        return new Event.Message();
    }

    public Event.Message.Parameter createEventMessageParameter() {
        return new Event.Message.Parameter();
    }

    public GetCards createGetCards() {
        return new GetCards();
    }

    public GetCardsResponse createGetCardsResponse() {
        return new GetCardsResponse();
    }

    public GetCardTerminals createGetCardTerminals() {
        return new GetCardTerminals();
    }

    public GetCardTerminalsResponse createGetCardTerminalsResponse() {
        return new GetCardTerminalsResponse();
    }

    public GetResourceInformation createGetResourceInformation() {
        return new GetResourceInformation();
    }

    public GetResourceInformationResponse createGetResourceInformationResponse() {
        return new GetResourceInformationResponse();
    }

    public Subscribe createSubscribe() {
        return new Subscribe();
    }

    public SubscribeResponse createSubscribeResponse() {
        return new SubscribeResponse();
    }

    public SubscriptionType createSubscriptionType() {
        return new SubscriptionType();
    }

    public Unsubscribe createUnsubscribe() {
        return new Unsubscribe();
    }

    public UnsubscribeResponse createUnsubscribeResponse() {
        return new UnsubscribeResponse();
    }

    public RenewSubscriptions createRenewSubscriptions() {
        return new RenewSubscriptions();
    }

    public RenewSubscriptionsResponse createRenewSubscriptionsResponse() {
        return new RenewSubscriptionsResponse();
    }

    /**
     * Each nested type gets its own factory method, named by joining the outer and inner class
     * names.
     */
    public RenewSubscriptionsResponse.SubscribeRenewals createRenewSubscriptionsResponseSubscribeRenewals() {
        return new RenewSubscriptionsResponse.SubscribeRenewals();
    }

    public SubscriptionRenewal createSubscriptionRenewal() {
        return new SubscriptionRenewal();
    }

    public GetSubscription createGetSubscription() {
        return new GetSubscription();
    }

    public GetSubscriptionResponse createGetSubscriptionResponse() {
        return new GetSubscriptionResponse();
    }

    public GetSubscriptionResponse.Subscriptions createGetSubscriptionResponseSubscriptions() {
        return new GetSubscriptionResponse.Subscriptions();
    }

}
