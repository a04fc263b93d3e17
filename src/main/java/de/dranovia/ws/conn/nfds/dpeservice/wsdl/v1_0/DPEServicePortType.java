/*
 * Declares the SOAP contract of the DPE port as three operations: read, write and erase. Each
 * takes one request object and returns one reply object, or throws FaultMessage when the service
 * answers with an Error fault. JAX-WS builds the endpoint or client proxy from these annotations,
 * so the element names and namespaces here must match the classes in the v1 package.
 */
package de.dranovia.ws.conn.nfds.dpeservice.wsdl.v1_0;

import de.dranovia.ws.conn.nfds.dpeservice.v1.EraseDPE;
import de.dranovia.ws.conn.nfds.dpeservice.v1.EraseDPEResponse;
import de.dranovia.ws.conn.nfds.dpeservice.v1.ReadDPE;
import de.dranovia.ws.conn.nfds.dpeservice.v1.ReadDPEResponse;
import de.dranovia.ws.conn.nfds.dpeservice.v1.WriteDPE;
import de.dranovia.ws.conn.nfds.dpeservice.v1.WriteDPEResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * BARE parameter style sends each request object as the whole SOAP body element and returns the
 * reply object as the whole response body, with no wrapper element around the parameters.
 */
@WebService(name = "DPEServicePortType", targetNamespace = "http://ws.dranovia.de/conn/nfds/DPEService/WSDL/v1.0")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // The listed factories pull the error, common status, connector context and DPE types into the
    // JAXB context, so their elements can be bound even where the method signatures do not name
    // them.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.nfds.dpeservice.v1.ObjectFactory.class
})
public interface DPEServicePortType {

    // The action value is sent as the SOAP action of the read call; the WebParam and WebResult
    // names match the root elements of ReadDPE and ReadDPEResponse.
    @WebMethod(operationName = "ReadDPE", action = "http://ws.dranovia.de/conn/nfds/DPEService/WSDL/v1.0#ReadDPE")
    @WebResult(name = "ReadDPEResponse", targetNamespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0", partName = "parameter")
    public ReadDPEResponse readDPE(
        @WebParam(name = "ReadDPE", targetNamespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0", partName = "parameter")
        ReadDPE parameter)
        throws FaultMessage
    ;

    // Write follows the same bare pattern; partName "parameter" names the single message part on
    // both sides.
    @WebMethod(operationName = "WriteDPE", action = "http://ws.dranovia.de/conn/nfds/DPEService/WSDL/v1.0#WriteDPE")
    @WebResult(name = "WriteDPEResponse", targetNamespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0", partName = "parameter")
    public WriteDPEResponse writeDPE(
        @WebParam(name = "WriteDPE", targetNamespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0", partName = "parameter")
        WriteDPE parameter)
        throws FaultMessage
    ;

    // Erase takes only the context and the handles, and its reply carries only the status.
    @WebMethod(operationName = "EraseDPE", action = "http://ws.dranovia.de/conn/nfds/DPEService/WSDL/v1.0#EraseDPE")
    @WebResult(name = "EraseDPEResponse", targetNamespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0", partName = "parameter")
    public EraseDPEResponse eraseDPE(
        @WebParam(name = "EraseDPE", targetNamespace = "http://ws.dranovia.de/conn/nfds/DPEService/v1.0", partName = "parameter")
        EraseDPE parameter)
        throws FaultMessage
    ;

}
