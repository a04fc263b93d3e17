/*
 * JAX-WS endpoint interface for the event service, declaring seven SOAP operations. Each operation
 * takes one request wrapper and returns one response wrapper from the v7 package. The BARE
 * parameter style makes each wrapper object the message body itself, rather than building the body
 * from separate parameters. Each method declares FaultMessage as its failure path. XmlSeeAlso
 * pulls the listed ObjectFactory classes into the JAXB context used for these messages.
 */
package de.dranovia.ws.conn.eventservice.wsdl.v7_2;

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
import de.dranovia.ws.conn.eventservice.v7.Unsubscribe;
import de.dranovia.ws.conn.eventservice.v7.UnsubscribeResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The portType name and targetNamespace place the interface in the WSDL namespace, which differs
 * from the EventService v7.2 namespace used for the message elements.
 */
@WebService(name = "EventServicePortType", targetNamespace = "http://ws.dranovia.de/conn/EventService/WSDL/v7.2")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Lists the ObjectFactory of each package whose types appear in these messages, plus the error
    // and product-information packages, so the JAXB context built for this port includes all their
    // classes.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.cardservicecommon.v2.ObjectFactory.class,
    de.dranovia.ws.conn.cardservice.v8.ObjectFactory.class,
    de.dranovia.ws.conn.cardterminalinfo.v8.ObjectFactory.class,
    de.dranovia.ws._int.version.productinformation.v1.ObjectFactory.class,
    de.dranovia.ws.conn.eventservice.v7.ObjectFactory.class
})
public interface EventServicePortType {

    // GetCards: the SOAPAction is the operation name appended to the schema namespace after '#'.
    // The request element GetCards and the reply GetCardsResponse both sit in that namespace under
    // the part name parameters, a pattern every operation below repeats.
    @WebMethod(operationName = "GetCards", action = "http://ws.dranovia.de/conn/EventService/v7.2#GetCards")
    @WebResult(name = "GetCardsResponse", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
    public GetCardsResponse getCards(
        @WebParam(name = "GetCards", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
        GetCards parameters)
        throws FaultMessage
    ;

    // GetResourceInformation takes the optional CtId, SlotId, Iccsn and CardHandle elements. It
    // answers with a status plus any of card terminal, card and connector, each of which may be
    // absent.
    @WebMethod(operationName = "GetResourceInformation", action = "http://ws.dranovia.de/conn/EventService/v7.2#GetResourceInformation")
    @WebResult(name = "GetResourceInformationResponse", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
    public GetResourceInformationResponse getResourceInformation(
        @WebParam(name = "GetResourceInformation", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
        GetResourceInformation parameters)
        throws FaultMessage
    ;

    // GetCardTerminals takes only the context and the mandant-wide flag, and it returns a status
    // with the CardTerminals element from the CardTerminalInfo schema.
    @WebMethod(operationName = "GetCardTerminals", action = "http://ws.dranovia.de/conn/EventService/v7.2#GetCardTerminals")
    @WebResult(name = "GetCardTerminalsResponse", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
    public GetCardTerminalsResponse getCardTerminals(
        @WebParam(name = "GetCardTerminals", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
        GetCardTerminals parameters)
        throws FaultMessage
    ;

    // Subscribe receives a SubscriptionType whose EventTo and Topic are required. The response
    // returns a status, a subscription id and a termination time, all required.
    @WebMethod(operationName = "Subscribe", action = "http://ws.dranovia.de/conn/EventService/v7.2#Subscribe")
    @WebResult(name = "SubscribeResponse", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
    public SubscribeResponse subscribe(
        @WebParam(name = "Subscribe", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
        Subscribe parameters)
        throws FaultMessage
    ;

    // Unsubscribe accepts a subscription id, an EventTo address, both or neither next to the
    // context. The reply holds nothing but a status.
    @WebMethod(operationName = "Unsubscribe", action = "http://ws.dranovia.de/conn/EventService/v7.2#Unsubscribe")
    @WebResult(name = "UnsubscribeResponse", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
    public UnsubscribeResponse unsubscribe(
        @WebParam(name = "Unsubscribe", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
        Unsubscribe parameters)
        throws FaultMessage
    ;

    // RenewSubscriptions takes a list of ids and answers with a SubscriptionRenewal entry list
    // inside the SubscribeRenewals wrapper, each entry carrying an id and a termination time.
    @WebMethod(operationName = "RenewSubscriptions", action = "http://ws.dranovia.de/conn/EventService/v7.2#RenewSubscriptions")
    @WebResult(name = "RenewSubscriptionsResponse", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
    public RenewSubscriptionsResponse renewSubscriptions(
        @WebParam(name = "RenewSubscriptions", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
        RenewSubscriptions parameters)
        throws FaultMessage
    ;

    // GetSubscription takes an optional id and the mandant-wide flag. It returns a Subscriptions
    // wrapper whose list may hold any number of SubscriptionType entries, including none.
    @WebMethod(operationName = "GetSubscription", action = "http://ws.dranovia.de/conn/EventService/v7.2#GetSubscription")
    @WebResult(name = "GetSubscriptionResponse", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
    public GetSubscriptionResponse getSubscription(
        @WebParam(name = "GetSubscription", targetNamespace = "http://ws.dranovia.de/conn/EventService/v7.2", partName = "parameters")
        GetSubscription parameters)
        throws FaultMessage
    ;

}
