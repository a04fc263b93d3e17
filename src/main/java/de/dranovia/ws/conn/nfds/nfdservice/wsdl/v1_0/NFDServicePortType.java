/*
 * Declares the SOAP contract of the NFD port with three operations: read, write and erase. Each
 * takes one request object, returns one reply object, and throws FaultMessage for an Error fault.
 * JAX-WS derives the endpoint or client proxy from these annotations, so names and namespaces must
 * line up with the classes in the v1 package.
 */
package de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1_0;

import de.dranovia.ws.conn.nfds.nfdservice.v1.EraseNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.EraseNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.v1.ReadNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.ReadNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.v1.WriteNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.WriteNFDResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * BARE style makes each request and reply object the entire SOAP body element, with no wrapper
 * around the parameters.
 */
@WebService(name = "NFDServicePortType", targetNamespace = "http://ws.dranovia.de/conn/nfds/NFDService/WSDL/v1.0")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Besides the error, status and context factories, the verification report factory is listed,
    // so JAXB can bind the report carried in ReadNFDResponse.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ObjectFactory.class,
    de.dranovia.ws.conn.nfds.nfdservice.v1.ObjectFactory.class
})
public interface NFDServicePortType {

    // The action value becomes the SOAP action of the read call; the parameter and result names
    // equal the ReadNFD and ReadNFDResponse root elements.
    @WebMethod(operationName = "ReadNFD", action = "http://ws.dranovia.de/conn/nfds/NFDService/WSDL/v1.0#ReadNFD")
    @WebResult(name = "ReadNFDResponse", targetNamespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0", partName = "parameter")
    public ReadNFDResponse readNFD(
        @WebParam(name = "ReadNFD", targetNamespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0", partName = "parameter")
        ReadNFD parameter)
        throws FaultMessage
    ;

    // Write uses the same single-part bare message, with the part named "parameter".
    @WebMethod(operationName = "WriteNFD", action = "http://ws.dranovia.de/conn/nfds/NFDService/WSDL/v1.0#WriteNFD")
    @WebResult(name = "WriteNFDResponse", targetNamespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0", partName = "parameter")
    public WriteNFDResponse writeNFD(
        @WebParam(name = "WriteNFD", targetNamespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0", partName = "parameter")
        WriteNFD parameter)
        throws FaultMessage
    ;

    // Erase sends the context and handles, and its reply holds just the status.
    @WebMethod(operationName = "EraseNFD", action = "http://ws.dranovia.de/conn/nfds/NFDService/WSDL/v1.0#EraseNFD")
    @WebResult(name = "EraseNFDResponse", targetNamespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0", partName = "parameter")
    public EraseNFDResponse eraseNFD(
        @WebParam(name = "EraseNFD", targetNamespace = "http://ws.dranovia.de/conn/nfds/NFDService/v1.0", partName = "parameter")
        EraseNFD parameter)
        throws FaultMessage
    ;

}
