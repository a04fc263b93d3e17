/*
 * Declares the card service's SOAP operations as a JAX-WS endpoint interface, and
 * CardService.getCardServicePort returns a proxy implementing it. Each of the four operations
 * takes a connector context, a card handle and a PIN type as inputs and returns void. Results
 * arrive through Holder out-parameters: the caller passes Holder instances and reads their value
 * field after the call, which the runtime fills from the response wrapper. UnblockPin, ChangePin
 * and VerifyPin share the response wrapper PinResponseType and fill status, PIN result and left
 * tries. GetPinStatus reports a PinStatusEnum instead of a PIN result. Failures surface as
 * FaultMessage.
 */
package de.dranovia.ws.conn.cardservice.wsdl.v8;

import de.dranovia.ws.conn.cardservice.v8.PinStatusEnum;
import de.dranovia.ws.conn.cardservicecommon.v2.PinResultEnum;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.tel.error.v2.ObjectFactory;

import java.math.BigInteger;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and target namespace tie this interface to the portType in the WSDL. Each operation's
 * action attribute is sent as its SOAPAction, and its request and response wrapper class names
 * must point to the JAXB types for those elements.
 */
@WebService(name = "CardServicePortType", targetNamespace = "http://ws.dranovia.de/conn/CardService/WSDL/v8.1")
@XmlSeeAlso({
    // These ObjectFactory classes are added to the JAXB context built for this interface. Schema
    // types that are not reachable from the method signatures or wrapper classes can then still be
    // marshalled and unmarshalled. The unqualified ObjectFactory is the one imported from the
    // error package.
    ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    oasis.names.tc.dss._1_0.core.schema.ObjectFactory.class,
    de.dranovia.ws.conn.cardservice.v8.ObjectFactory.class,
    de.dranovia.ws._int.version.productinformation.v1.ObjectFactory.class,
    de.dranovia.ws.conn.cardservicecommon.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    oasis.names.tc.saml._1_0.assertion.ObjectFactory.class,
    org.w3._2000._09.xmldsig_.ObjectFactory.class
})
public interface CardServicePortType {


    /**
     * 
     * @param pinStatus
     * @param status
     * @param pinTyp
     * @param context
     * @param leftTries
     * @param cardHandle
     * @throws FaultMessage
     */
    @WebMethod(operationName = "GetPinStatus", action = "http://ws.dranovia.de/conn/CardService/v8.1#GetPinStatus")
    @RequestWrapper(localName = "GetPinStatus", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservice.v8.GetPinStatus")
    @ResponseWrapper(localName = "GetPinStatusResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservice.v8.GetPinStatusResponse")
    public void getPinStatus(
        @WebParam(name = "Context", targetNamespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0")
        ContextType context,
        @WebParam(name = "CardHandle", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
        String cardHandle,
        @WebParam(name = "PinTyp", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
        String pinTyp,
        @WebParam(name = "Status", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", mode = WebParam.Mode.OUT)
        Holder<Status> status,
        @WebParam(name = "PinStatus", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", mode = WebParam.Mode.OUT)
        Holder<PinStatusEnum> pinStatus,
        @WebParam(name = "LeftTries", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", mode = WebParam.Mode.OUT)
        Holder<BigInteger> leftTries)
        throws FaultMessage
    ;

    /**
     * 
     * @param setNewPin
     * @param status
     * @param pinTyp
     * @param context
     * @param cardHandle
     * @param pinResult
     * @param leftTries
     * @throws FaultMessage
     */
    @WebMethod(operationName = "UnblockPin", action = "http://ws.dranovia.de/conn/CardService/v8.1#UnblockPin")
    @RequestWrapper(localName = "UnblockPin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservice.v8.UnblockPin")
    @ResponseWrapper(localName = "UnblockPinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType")
    public void unblockPin(
        @WebParam(name = "Context", targetNamespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0")
        ContextType context,
        @WebParam(name = "CardHandle", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
        String cardHandle,
        @WebParam(name = "PinTyp", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
        String pinTyp,
        @WebParam(name = "SetNewPin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1")
        Boolean setNewPin,
        @WebParam(name = "Status", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", mode = WebParam.Mode.OUT)
        Holder<Status> status,
        @WebParam(name = "PinResult", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", mode = WebParam.Mode.OUT)
        Holder<PinResultEnum> pinResult,
        @WebParam(name = "LeftTries", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", mode = WebParam.Mode.OUT)
        Holder<BigInteger> leftTries)
        throws FaultMessage
    ;

    /**
     * 
     * @param pinResult
     * @param status
     * @param pinTyp
     * @param context
     * @param leftTries
     * @param cardHandle
     * @throws FaultMessage
     */
    @WebMethod(operationName = "ChangePin", action = "http://ws.dranovia.de/conn/CardService/v8.1#ChangePin")
    @RequestWrapper(localName = "ChangePin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservice.v8.ChangePin")
    @ResponseWrapper(localName = "ChangePinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType")
    public void changePin(
        @WebParam(name = "Context", targetNamespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0")
        ContextType context,
        @WebParam(name = "CardHandle", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
        String cardHandle,
        @WebParam(name = "PinTyp", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
        String pinTyp,
        @WebParam(name = "Status", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", mode = WebParam.Mode.OUT)
        Holder<Status> status,
        @WebParam(name = "PinResult", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", mode = WebParam.Mode.OUT)
        Holder<PinResultEnum> pinResult,
        @WebParam(name = "LeftTries", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", mode = WebParam.Mode.OUT)
        Holder<BigInteger> leftTries)
        throws FaultMessage
    ;

    /**
     * 
     * @param status
     * @param pinTyp
     * @param context
     * @param leftTries
     * @param cardHandle
     * @param pinResult
     * @throws FaultMessage
     */
    @WebMethod(operationName = "VerifyPin", action = "http://ws.dranovia.de/conn/CardService/v8.1#VerifyPin")
    @RequestWrapper(localName = "VerifyPin", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservice.v8.VerifyPin")
    @ResponseWrapper(localName = "VerifyPinResponse", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", className = "de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType")
    public void verifyPin(
        @WebParam(name = "Context", targetNamespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0")
        ContextType context,
        @WebParam(name = "CardHandle", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
        String cardHandle,
        @WebParam(name = "PinTyp", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
        String pinTyp,
        @WebParam(name = "Status", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", mode = WebParam.Mode.OUT)
        Holder<Status> status,
        @WebParam(name = "PinResult", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", mode = WebParam.Mode.OUT)
        Holder<PinResultEnum> pinResult,
        @WebParam(name = "LeftTries", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", mode = WebParam.Mode.OUT)
        Holder<BigInteger> leftTries)
        throws FaultMessage
    ;

}
