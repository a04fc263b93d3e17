/*
 * JAX-WS interface with a single ExternalAuthenticate operation in BARE style, which takes the
 * request element as the whole SOAP body and returns the response element. Errors are reported
 * through this package's own FaultMessage. XmlSeeAlso adds the error, common, context, signature,
 * DSS and XML signature factories to the binding context, so the nested types in the request and
 * response can be bound.
 */
package de.dranovia.ws.conn.authsignatureservice.wsdl.v7_4;

import de.dranovia.ws.conn.signatureservice.v7.ExternalAuthenticate;
import de.dranovia.ws.conn.signatureservice.v7.ExternalAuthenticateResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "AuthSignatureServicePortType", targetNamespace = "http://ws.dranovia.de/conn/AuthSignatureService/WSDL/v7.4")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.signatureservice.v7.ObjectFactory.class,
    oasis.names.tc.dss._1_0.core.schema.ObjectFactory.class,
    org.w3._2000._09.xmldsig_.ObjectFactory.class
})
public interface AuthSignatureServicePortType {

    // The request and response types come from the signature service package, while the port sits
    // in its own target namespace. The element namespaces here therefore follow the message
    // classes, not this interface's namespace.
    @WebMethod(operationName = "ExternalAuthenticate", action = "http://ws.dranovia.de/conn/SignatureService/v7.4#ExternalAuthenticate")
    @WebResult(name = "ExternalAuthenticateResponse", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
    public ExternalAuthenticateResponse externalAuthenticate(
        @WebParam(name = "ExternalAuthenticate", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
        ExternalAuthenticate parameters)
        throws FaultMessage
    ;

}
