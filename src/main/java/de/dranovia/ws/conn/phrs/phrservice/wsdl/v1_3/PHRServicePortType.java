/*
 * Declares the SOAP document service. It offers a registry stored query, document retrieval,
 * provide-and-register, document removal and restricted update. Each call takes a ContextHeader,
 * sent in the SOAP header, plus one body element typed with the imported XDS.b and ebXML registry
 * classes. Because the binding is BARE, the body parameter is the entire body element and the
 * result is the entire reply body. None of the operations declares a checked fault, so errors must
 * be reported inside the registry response types.
 */
package de.dranovia.ws.conn.phrs.phrservice.wsdl.v1_3;

import de.dranovia.ws.conn.phrs.phrservice.v1.ContextHeader;

import ihe.iti.xds_b._2007.ProvideAndRegisterDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;

import oasis.names.tc.ebxml_regrep.xsd.lcm._3.SubmitObjectsRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

/**
 * The port type name here includes an underscore. It must match the WSDL port type exactly,
 * independent of the Java interface name.
 */
@WebService(name = "PHRService_PortType", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRService/WSDL/v1.3")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // These eight factories put the context, header, XDS.b and every ebXML registry package into
    // one JAXB context. The rim factory is listed even though no signature names its types,
    // because they are nested inside query and submit messages.
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    de.dranovia.ws.conn.phrs.phrservice.v1.ObjectFactory.class,
    ihe.iti.xds_b._2007.ObjectFactory.class,
    oasis.names.tc.ebxml_regrep.xsd.lcm._3.ObjectFactory.class,
    oasis.names.tc.ebxml_regrep.xsd.query._3.ObjectFactory.class,
    oasis.names.tc.ebxml_regrep.xsd.rim._3.ObjectFactory.class,
    oasis.names.tc.ebxml_regrep.xsd.rs._3.ObjectFactory.class
})
public interface PHRServicePortType {

    // The SOAP action and WS-Addressing input use the same URN. The query request goes in as the
    // body and the ebXML query response comes back whole.
    @WebMethod(operationName = "DocumentRegistry_RegistryStoredQuery", action = "urn:ihe:iti:2007:RegistryStoredQuery")
    @WebResult(name = "AdhocQueryResponse", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0", partName = "bodyPart")
    @Action(input = "urn:ihe:iti:2007:RegistryStoredQuery", output = "urn:ihe:iti:2007:RegistryStoredQueryResponse")
    public AdhocQueryResponse documentRegistryRegistryStoredQuery(
        @WebParam(name = "ContextHeader", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRService/v1.3", header = true, partName = "headerPart")
        ContextHeader headerPart,
        @WebParam(name = "AdhocQueryRequest", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0", partName = "bodyPart")
        AdhocQueryRequest bodyPart);

    // The reply type carries the retrieved documents together with their registry status.
    @WebMethod(operationName = "DocumentRepository_RetrieveDocumentSet", action = "urn:ihe:iti:2007:RetrieveDocumentSet")
    @WebResult(name = "RetrieveDocumentSetResponse", targetNamespace = "urn:ihe:iti:xds-b:2007", partName = "bodyPart")
    @Action(input = "urn:ihe:iti:2007:RetrieveDocumentSet", output = "urn:ihe:iti:2007:RetrieveDocumentSetResponse")
    public RetrieveDocumentSetResponseType documentRepositoryRetrieveDocumentSet(
        @WebParam(name = "ContextHeader", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRService/v1.3", header = true, partName = "headerPart")
        ContextHeader headerPart,
        @WebParam(name = "RetrieveDocumentSetRequest", targetNamespace = "urn:ihe:iti:xds-b:2007", partName = "bodyPart")
        RetrieveDocumentSetRequestType bodyPart);

    // The Java name drops the hyphen of the operation name, because a Java identifier cannot
    // contain one. The annotations keep the original spelling for the wire.
    @WebMethod(operationName = "DocumentRepository_ProvideAndRegisterDocumentSet-b", action = "urn:ihe:iti:2007:ProvideAndRegisterDocumentSet-b")
    @WebResult(name = "RegistryResponse", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0", partName = "bodyPart")
    @Action(input = "urn:ihe:iti:2007:ProvideAndRegisterDocumentSet-b", output = "urn:ihe:iti:2007:ProvideAndRegisterDocumentSet-bResponse")
    public RegistryResponseType documentRepositoryProvideAndRegisterDocumentSetB(
        @WebParam(name = "ContextHeader", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRService/v1.3", header = true, partName = "headerPart")
        ContextHeader headerPart,
        @WebParam(name = "ProvideAndRegisterDocumentSetRequest", targetNamespace = "urn:ihe:iti:xds-b:2007", partName = "bodyPart")
        ProvideAndRegisterDocumentSetRequestType bodyPart);

    // The body element RemoveDocumentsRequest is bound to the same request type used for
    // retrieval. Any change to that class therefore affects both this operation and document
    // retrieval.
    @WebMethod(operationName = "DocumentRepository_RemoveDocuments", action = "urn:ihe:iti:2017:RemoveDocuments")
    @WebResult(name = "RegistryResponse", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0", partName = "bodyPart")
    @Action(input = "urn:ihe:iti:2017:RemoveDocuments", output = "urn:ihe:iti:2017:RemoveDocumentsResponse")
    public RegistryResponseType documentRepositoryRemoveDocuments(
        @WebParam(name = "ContextHeader", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRService/v1.3", header = true, partName = "headerPart")
        ContextHeader headerPart,
        @WebParam(name = "RemoveDocumentsRequest", targetNamespace = "urn:ihe:iti:rmd:2017", partName = "bodyPart")
        RetrieveDocumentSetRequestType bodyPart);

    // The update is sent as an ebXML SubmitObjectsRequest. Like the other write operations, it
    // returns the generic registry response.
    @WebMethod(operationName = "UpdateResponder_RestrictedUpdateDocumentSet", action = "urn:ihe:iti:2018:RestrictedUpdateDocumentSet")
    @WebResult(name = "RegistryResponse", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0", partName = "bodyPart")
    @Action(input = "urn:ihe:iti:2018:RestrictedUpdateDocumentSet", output = "urn:ihe:iti:2018:RestrictedUpdateDocumentSetResponse")
    public RegistryResponseType updateResponderRestrictedUpdateDocumentSet(
        @WebParam(name = "ContextHeader", targetNamespace = "http://ws.dranovia.de/conn/phrs/PHRService/v1.3", header = true, partName = "headerPart")
        ContextHeader headerPart,
        @WebParam(name = "SubmitObjectsRequest", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:lcm:3.0", partName = "bodyPart")
        SubmitObjectsRequest bodyPart);

}
