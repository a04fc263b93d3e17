/*
 * Service endpoint interface with the single operation readVSD. Under BARE style, the ReadVSD bean
 * is itself the request body element and ReadVSDResponse comes back the same way. Its fault is the
 * FaultMessage class in this package.
 */
package de.dranovia.ws.conn.vsds.vsdservice.v5_2;

import de.dranovia.ws.conn.vsds.vsdservice.v5.ReadVSD;
import de.dranovia.ws.conn.vsds.vsdservice.v5.ReadVSDResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * With BARE style, readVSD takes exactly one argument, and that bean's root element name and
 * namespace must match the ReadVSD WebParam.
 */
@WebService(name = "VSDServicePortType", targetNamespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // These factories add the error, context and VSD types to the JAXB context, so both the fault
    // detail and the message beans can be bound.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.vsds.vsdservice.v5.ObjectFactory.class
})
public interface VSDServicePortType {

    // the SOAP action is the one the VSDService 5.2 WSDL binding declares
    @WebMethod(operationName = "ReadVSD", action = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2#ReadVSD")
    @WebResult(name = "ReadVSDResponse", targetNamespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", partName = "parameter")
    public ReadVSDResponse readVSD(
        @WebParam(name = "ReadVSD", targetNamespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", partName = "parameter")
        ReadVSD parameter)
        throws FaultMessage
    ;

}
