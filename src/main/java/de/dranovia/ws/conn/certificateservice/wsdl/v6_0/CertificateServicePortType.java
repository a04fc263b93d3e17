/*
 * SOAP endpoint contract for the certificate service, with three operations: checking certificate
 * expiry, reading certificates from a card, and verifying a certificate. Because the parameter
 * style is bare, each operation takes one request object as the whole SOAP body and returns one
 * response object. Any operation may throw FaultMessage, whose error bean becomes the fault
 * detail. The request and response classes come from the certificate service package, and the
 * error and shared types come from the packages listed for JAXB.
 */
package de.dranovia.ws.conn.certificateservice.wsdl.v6_0;

import de.dranovia.ws.conn.certificateservice.v6.CheckCertificateExpiration;
import de.dranovia.ws.conn.certificateservice.v6.CheckCertificateExpirationResponse;
import de.dranovia.ws.conn.certificateservice.v6.ReadCardCertificate;
import de.dranovia.ws.conn.certificateservice.v6.ReadCardCertificateResponse;
import de.dranovia.ws.conn.certificateservice.v6.VerifyCertificate;
import de.dranovia.ws.conn.certificateservice.v6.VerifyCertificateResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "CertificateServicePortType", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/WSDL/v6.0")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // These factories bring types that are reached only indirectly, such as the fault error and
    // the X.509 data list, into the JAXB context.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.certificateservicecommon.v2.ObjectFactory.class,
    de.dranovia.ws.conn.certificateservice.v6.ObjectFactory.class
})
public interface CertificateServicePortType {

    // In the request, the card handle and crypt are optional. The response lists zero or more
    // expiry entries after a required status.
    @WebMethod(operationName = "CheckCertificateExpiration", action = "http://ws.dranovia.de/conn/CertificateService/v6.0#CheckCertificateExpiration")
    @WebResult(name = "CheckCertificateExpirationResponse", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", partName = "parameters")
    public CheckCertificateExpirationResponse checkCertificateExpiration(
        @WebParam(name = "CheckCertificateExpiration", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", partName = "parameters")
        CheckCertificateExpiration parameters)
        throws FaultMessage
    ;

    // The request names the certificate references to read, and the response returns a required
    // list of X.509 data entries.
    @WebMethod(operationName = "ReadCardCertificate", action = "http://ws.dranovia.de/conn/CertificateService/v6.0#ReadCardCertificate")
    @WebResult(name = "ReadCardCertificateResponse", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", partName = "parameters")
    public ReadCardCertificateResponse readCardCertificate(
        @WebParam(name = "ReadCardCertificate", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", partName = "parameters")
        ReadCardCertificate parameters)
        throws FaultMessage
    ;

    // Takes raw certificate bytes and an optional verification time, and returns a status, a
    // verification result and a role list.
    @WebMethod(operationName = "VerifyCertificate", action = "http://ws.dranovia.de/conn/CertificateService/v6.0#VerifyCertificate")
    @WebResult(name = "VerifyCertificateResponse", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", partName = "parameters")
    public VerifyCertificateResponse verifyCertificate(
        @WebParam(name = "VerifyCertificate", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", partName = "parameters")
        VerifyCertificate parameters)
        throws FaultMessage
    ;

}
