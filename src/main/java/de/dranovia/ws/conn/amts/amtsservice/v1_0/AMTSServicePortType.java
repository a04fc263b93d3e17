/*
 * JAX-WS service interface for the AMTS operations: reading and writing MP data, and reading,
 * writing and deleting consent. Each method takes one request object as the whole SOAP body and
 * returns one response object, because BARE parameter style maps the body element straight to the
 * parameter. An implementation signals errors by throwing FaultMessage, which JAX-WS turns into a
 * SOAP fault. The XmlSeeAlso list adds the error, common, context and AMTS factories to the
 * binding context, so types from those packages that appear inside the messages can be marshalled.
 */
package de.dranovia.ws.conn.amts.amtsservice.v1_0;

import de.dranovia.ws.conn.amts.amtsservice.v1.DeleteConsent;
import de.dranovia.ws.conn.amts.amtsservice.v1.DeleteConsentResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadConsent;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadConsentResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadMP;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadMPResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteConsent;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteConsentResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteMP;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteMPResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * With BARE style, the names in each WebParam and WebResult are the body element names. They have
 * to match the root element names declared on the message classes.
 */
@WebService(name = "AMTSServicePortType", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Without these factories in the binding context, JAXB would lack the classes for the error
    // details, status and context types used inside the messages.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.amts.amtsservice.v1.ObjectFactory.class
})
public interface AMTSServicePortType {

    // The action value is the SOAP action that selects this operation, and operationName and the
    // element names tie the method to its request and response messages.
    @WebMethod(operationName = "ReadMP", action = "http://ws.dranovia.de/conn/amtss/AMTSService/WSDL/v1.0#ReadMP")
    @WebResult(name = "ReadMPResponse", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
    public ReadMPResponse readMP(
        @WebParam(name = "ReadMP", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
        ReadMP parameter)
        throws FaultMessage
    ;

    @WebMethod(operationName = "WriteMP", action = "http://ws.dranovia.de/conn/amtss/AMTSService/WSDL/v1.0#WriteMP")
    @WebResult(name = "WriteMPResponse", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
    public WriteMPResponse writeMP(
        @WebParam(name = "WriteMP", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
        WriteMP parameter)
        throws FaultMessage
    ;

    @WebMethod(operationName = "ReadConsent", action = "http://ws.dranovia.de/conn/amtss/AMTSService/WSDL/v1.0#ReadConsent")
    @WebResult(name = "ReadConsentResponse", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
    public ReadConsentResponse readConsent(
        @WebParam(name = "ReadConsent", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
        ReadConsent parameter)
        throws FaultMessage
    ;

    @WebMethod(operationName = "WriteConsent", action = "http://ws.dranovia.de/conn/amtss/AMTSService/WSDL/v1.0#WriteConsent")
    @WebResult(name = "WriteConsentResponse", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
    public WriteConsentResponse writeConsent(
        @WebParam(name = "WriteConsent", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
        WriteConsent parameter)
        throws FaultMessage
    ;

    // DeleteConsent follows the same pattern as the write operations: the request has handles and
    // context, and the response has status and egkValid.
    @WebMethod(operationName = "DeleteConsent", action = "http://ws.dranovia.de/conn/amtss/AMTSService/WSDL/v1.0#DeleteConsent")
    @WebResult(name = "DeleteConsentResponse", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
    public DeleteConsentResponse deleteConsent(
        @WebParam(name = "DeleteConsent", targetNamespace = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0", partName = "parameter")
        DeleteConsent parameter)
        throws FaultMessage
    ;

}
