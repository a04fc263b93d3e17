/*
 * Declares the JAX-WS service endpoint for six PIN operations on a card: change, disable, enable,
 * status query, unblock and verify. Each operation takes one request object from the card service
 * package. It returns a PinResponseType, or a GetPinStatusResponse for the status query. Failures
 * are reported by throwing FaultMessage, which JAX-WS turns into a SOAP fault. Code that
 * implements or calls this interface through JAX-WS depends on these annotations, so names,
 * namespaces and actions must stay in step with the service contract.
 */
package de.dranovia.ws.conn.cardservice.wsdl.v8_1;

import de.dranovia.ws.conn.cardservice.v8.ChangePin;
import de.dranovia.ws.conn.cardservice.v8.DisablePin;
import de.dranovia.ws.conn.cardservice.v8.EnablePin;
import de.dranovia.ws.conn.cardservice.v8.GetPinStatus;
import de.dranovia.ws.conn.cardservice.v8.GetPinStatusResponse;
import de.dranovia.ws.conn.cardservice.v8.UnblockPin;
import de.dranovia.ws.conn.cardservice.v8.VerifyPin;
import de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "CardServicePortType", targetNamespace = "http://ws.dranovia.de/conn/CardService/WSDL/v8.1")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.cardservicecommon.v2.ObjectFactory.class,
    de.dranovia.ws.conn.cardservice.v8.ObjectFactory.class
})
public interface CardServicePortType {

    // The action value is sent as the SOAPAction for this operation. The WebResult name picks the
    // ChangePinResponse element, which matches the declaration in the card service ObjectFactory.
    @WebMethod(operationName = "ChangePin", action = "http://ws.dranovia.de/conn/CardService/v8.1#ChangePin")
    @WebResult(name = "ChangePinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
    public PinResponseType changePin(
        @WebParam(name = "ChangePin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
        ChangePin parameters)
        throws FaultMessage
    ;

    @WebMethod(operationName = "DisablePin", action = "http://ws.dranovia.de/conn/CardService/v8.1#DisablePin")
    @WebResult(name = "DisablePinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
    public PinResponseType disablePin(
        @WebParam(name = "DisablePin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
        DisablePin parameters)
        throws FaultMessage
    ;

    @WebMethod(operationName = "EnablePin", action = "http://ws.dranovia.de/conn/CardService/v8.1#EnablePin")
    @WebResult(name = "EnablePinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
    public PinResponseType enablePin(
        @WebParam(name = "EnablePin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
        EnablePin parameters)
        throws FaultMessage
    ;

    // This is the only operation with its own response type; it reports the PIN state rather than
    // the outcome of an attempt.
    @WebMethod(operationName = "GetPinStatus", action = "http://ws.dranovia.de/conn/CardService/v8.1#GetPinStatus")
    @WebResult(name = "GetPinStatusResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
    public GetPinStatusResponse getPinStatus(
        @WebParam(name = "GetPinStatus", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
        GetPinStatus parameters)
        throws FaultMessage
    ;

    @WebMethod(operationName = "UnblockPin", action = "http://ws.dranovia.de/conn/CardService/v8.1#UnblockPin")
    @WebResult(name = "UnblockPinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
    public PinResponseType unblockPin(
        @WebParam(name = "UnblockPin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
        UnblockPin parameters)
        throws FaultMessage
    ;

    @WebMethod(operationName = "VerifyPin", action = "http://ws.dranovia.de/conn/CardService/v8.1#VerifyPin")
    @WebResult(name = "VerifyPinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
    public PinResponseType verifyPin(
        @WebParam(name = "VerifyPin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", partName = "parameters")
        VerifyPin parameters)
        throws FaultMessage
    ;

}
