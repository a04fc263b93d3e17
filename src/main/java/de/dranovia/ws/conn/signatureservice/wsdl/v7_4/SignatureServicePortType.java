/*
 * Service endpoint interface with four SOAP operations: verify, sign, get job number and stop
 * signature. Each takes one request bean, returns one response bean and may throw this package's
 * FaultMessage. Because the parameter style is BARE, the request bean itself is the SOAP body
 * element, so each bean's root element name and namespace must match its WebParam. Implementations
 * receive unmarshalled requests and return filled response beans.
 */
package de.dranovia.ws.conn.signatureservice.wsdl.v7_4;

import de.dranovia.ws.conn.signatureservice.v7.GetJobNumber;
import de.dranovia.ws.conn.signatureservice.v7.GetJobNumberResponse;
import de.dranovia.ws.conn.signatureservice.v7.SignDocument;
import de.dranovia.ws.conn.signatureservice.v7.SignDocumentResponse;
import de.dranovia.ws.conn.signatureservice.v7.StopSignature;
import de.dranovia.ws.conn.signatureservice.v7.StopSignatureResponse;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * BARE style puts the single parameter of each operation directly into the body instead of inside
 * a wrapper, which is why every method takes exactly one argument.
 */
@WebService(name = "SignatureServicePortType", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/WSDL/v7.4")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // The listed ObjectFactory classes add their types to the JAXB context, so types reached from
    // these messages can be bound, among them the error detail and the DSS and XML signature
    // types.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.signatureservice.v7.ObjectFactory.class,
    oasis.names.tc.dss._1_0.core.schema.ObjectFactory.class,
    oasis.names.tc.dss_x._1_0.profiles.signaturepolicy.schema_.ObjectFactory.class,
    oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ObjectFactory.class,
    org.w3._2000._09.xmldsig_.ObjectFactory.class
})
public interface SignatureServicePortType {

    // The operation name, the action and the element names are part of the wire contract. Renaming
    // any of them breaks clients that use the current names.
    @WebMethod(operationName = "VerifyDocument", action = "http://ws.dranovia.de/conn/SignatureService/v7.4#VerifyDocument")
    @WebResult(name = "VerifyDocumentResponse", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
    public VerifyDocumentResponse verifyDocument(
        @WebParam(name = "VerifyDocument", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
        VerifyDocument parameters)
        throws FaultMessage
    ;

    @WebMethod(operationName = "SignDocument", action = "http://ws.dranovia.de/conn/SignatureService/v7.4#SignDocument")
    @WebResult(name = "SignDocumentResponse", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
    public SignDocumentResponse signDocument(
        @WebParam(name = "SignDocument", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
        SignDocument parameters)
        throws FaultMessage
    ;

    @WebMethod(operationName = "GetJobNumber", action = "http://ws.dranovia.de/conn/SignatureService/v7.4#GetJobNumber")
    @WebResult(name = "GetJobNumberResponse", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
    public GetJobNumberResponse getJobNumber(
        @WebParam(name = "GetJobNumber", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
        GetJobNumber parameters)
        throws FaultMessage
    ;

    @WebMethod(operationName = "StopSignature", action = "http://ws.dranovia.de/conn/SignatureService/v7.4#StopSignature")
    @WebResult(name = "StopSignatureResponse", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
    public StopSignatureResponse stopSignature(
        @WebParam(name = "StopSignature", targetNamespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", partName = "parameters")
        StopSignature parameters)
        throws FaultMessage
    ;

}
