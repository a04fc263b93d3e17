/*
 * JAX-WS endpoint interface with two operations, each taking one request object and returning one
 * response object. BARE parameter style makes the request object the whole SOAP body element with
 * no wrapper, so each WebParam name must match that class's root element. Failures surface as the
 * checked FaultMessage, which is carried as a SOAP fault.
 */
package de.dranovia.ws.conn.encryptionservice.wsdl.v6_1;

import de.dranovia.ws.conn.encryptionservice.v6.DecryptDocument;
import de.dranovia.ws.conn.encryptionservice.v6.DecryptDocumentResponse;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocumentResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "EncryptionServicePortType", targetNamespace = "http://ws.dranovia.de/conn/EncryptionService/WSDL/v6.1")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Adds these five registries to the JAXBContext, so the error, common, context, encryption and
    // DSS types all bind, including the ones the messages reach only through fields.
    de.dranovia.ws.tel.error.v2.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.encryptionservice.v6.ObjectFactory.class,
    oasis.names.tc.dss._1_0.core.schema.ObjectFactory.class
})
public interface EncryptionServicePortType {

    // The action value is the SOAPAction that routes an incoming call to this method. The part
    // name ties the body element to the WSDL message part.
    @WebMethod(operationName = "EncryptDocument", action = "http://ws.dranovia.de/conn/EncryptionService/v6.1#EncryptDocument")
    @WebResult(name = "EncryptDocumentResponse", targetNamespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1", partName = "parameters")
    public EncryptDocumentResponse encryptDocument(
        @WebParam(name = "EncryptDocument", targetNamespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1", partName = "parameters")
        EncryptDocument parameters)
        throws FaultMessage
    ;

    // Same layout as encryptDocument, with its own action and element names.
    @WebMethod(operationName = "DecryptDocument", action = "http://ws.dranovia.de/conn/EncryptionService/v6.1#DecryptDocument")
    @WebResult(name = "DecryptDocumentResponse", targetNamespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1", partName = "parameters")
    public DecryptDocumentResponse decryptDocument(
        @WebParam(name = "DecryptDocument", targetNamespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1", partName = "parameters")
        DecryptDocument parameters)
        throws FaultMessage
    ;

}
