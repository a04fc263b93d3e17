/*
 * Service endpoint interface with one wrapped-style operation, readKVK, which takes a handle
 * string and a context and returns raw bytes. The FaultMessage it throws is the separate copy in
 * the v4_0 package, not the signature service's class.
 */
package de.dranovia.ws.conn.vsds.kvkservice.v4;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.vsds.kvkservice.v4_0.FaultMessage;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * KVKService 4.0. ReadKVK takes the card handle and the context and answers the data of the KVK;
 * the wrapper beans of both messages are built by JAX-WS at runtime.
 */
@WebService(name = "KVKServicePortType", targetNamespace = "http://ws.dranovia.de/conn/vsds/KvkService/v4.0")
@XmlSeeAlso({
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class
})
public interface KVKServicePortType {

    // No BARE binding is declared, so the default wrapped style applies. Both parameters become
    // children of the ReadKVK element, and the byte array becomes the KVKData child of
    // ReadKVKResponse, written as base64 text.
    @WebMethod(operationName = "ReadKVK", action = "http://ws.dranovia.de/conn/vsds/KvkService/v4.0#ReadKVK")
    @WebResult(name = "KVKData", targetNamespace = "http://ws.dranovia.de/conn/vsds/KvkService/v4.0")
    @RequestWrapper(localName = "ReadKVK", targetNamespace = "http://ws.dranovia.de/conn/vsds/KvkService/v4.0")
    @ResponseWrapper(localName = "ReadKVKResponse", targetNamespace = "http://ws.dranovia.de/conn/vsds/KvkService/v4.0")
    public byte[] readKVK(
        @WebParam(name = "KvkHandle", targetNamespace = "http://ws.dranovia.de/conn/vsds/KvkService/v4.0")
        String kvkHandle,
        @WebParam(name = "Context", targetNamespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0")
        ContextType context)
        throws FaultMessage
    ;

}
