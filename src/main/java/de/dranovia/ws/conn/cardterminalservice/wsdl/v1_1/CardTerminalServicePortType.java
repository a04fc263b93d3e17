/*
 * Defines the SOAP endpoint contract for the card terminal service: two operations, each taking
 * one request object and returning one response object. Because the parameter style is bare, the
 * request object itself is the SOAP body element; no wrapper is built around the method arguments.
 * A failure in either operation surfaces as FaultMessage, which carries the structured error
 * detail.
 */
package de.dranovia.ws.conn.cardterminalservice.wsdl.v1_1;

import de.dranovia.ws.conn.cardterminalservice.v1.EjectCard;
import de.dranovia.ws.conn.cardterminalservice.v1.EjectCardResponse;
import de.dranovia.ws.conn.cardterminalservice.v1.RequestCard;
import de.dranovia.ws.conn.cardterminalservice.v1.RequestCardResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "CardTerminalServicePortType", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/WSDL/v1.1")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Lists the factories of every namespace the messages touch. This lets the runtime's JAXB
    // context bind the error, common, context and card types, which the method signatures alone do
    // not reach.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.cardservicecommon.v2.ObjectFactory.class,
    de.dranovia.ws.conn.cardservice.v8.ObjectFactory.class,
    de.dranovia.ws.conn.cardterminalservice.v1.ObjectFactory.class
})
public interface CardTerminalServicePortType {

    // The response carries a required status, an optional already-inserted flag and optional card
    // info.
    @WebMethod(operationName = "RequestCard", action = "http://ws.dranovia.de/conn/CardTerminalService/v1.1#RequestCard")
    @WebResult(name = "RequestCardResponse", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", partName = "parameters")
    public RequestCardResponse requestCard(
        @WebParam(name = "RequestCard", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", partName = "parameters")
        RequestCard parameters)
        throws FaultMessage
    ;

    // The action string is bound to this operation, and clients that dispatch on the SOAP action
    // must send it exactly as written.
    @WebMethod(operationName = "EjectCard", action = "http://ws.dranovia.de/conn/CardTerminalService/v1.1#EjectCard")
    @WebResult(name = "EjectCardResponse", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", partName = "parameters")
    public EjectCardResponse ejectCard(
        @WebParam(name = "EjectCard", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", partName = "parameters")
        EjectCard parameters)
        throws FaultMessage
    ;

}
