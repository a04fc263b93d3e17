/*
 * Rejects every document operation of the PHR document port. Each port method passes its header
 * and its own ConMethod to handlePhrRequest and ignores the request body. handlePhrRequest checks
 * the header, calls entering, raises a SOAP fault and always runs exiting in its finally block.
 * The other public methods only describe the endpoint and are kept out of the published
 * operations.
 */
package de.prinotor.puppetry.connector.phr;

import de.prinotor.puppetry.connector.AbstractServiceEndpoint;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.phrs.phrservice.v1.ContextHeader;
import de.dranovia.ws.conn.phrs.phrservice.wsdl.v1_3.PHRServicePortType;

import ihe.iti.xds_b._2007.ProvideAndRegisterDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import java.util.Optional;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.soap.Addressing;
import javax.xml.ws.soap.MTOM;
import javax.xml.ws.soap.SOAPBinding;

import oasis.names.tc.ebxml_regrep.xsd.lcm._3.SubmitObjectsRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

/**
 * Document service on SOAP 1.2 with MTOM enabled and WS-Addressing required. None of its document
 * operations ever returns a result.
 */
@Addressing(required = true)
@BindingType(SOAPBinding.SOAP12HTTP_MTOM_BINDING)
@MTOM
@WebService(endpointInterface = "de.dranovia.ws.conn.phrs.phrservice.wsdl.v1_3.PHRServicePortType")
public class PhrService extends AbstractServiceEndpoint implements PHRServicePortType {

	/**
	 * The shared controller is handed to AbstractServiceEndpoint, which supplies entering, exiting
	 * and the other helpers used below.
	 */
	public PhrService(PuppetryController controller) {
		super(controller);
	}

	/**
	 * exclude = true keeps these descriptive accessors out of the WSDL, so only the document
	 * operations are exposed.
	 */
	@Override
	@WebMethod(exclude = true)
	public String getName() {
		return "PHRService";
	}

	@Override
	@WebMethod(exclude = true)
	public String getAbstract() {
		return "Dienst zur Dokumentenwaltung der Fachanwendung ePA/ePF";
	}

	@Override
	@WebMethod(exclude = true)
	public Version getVersion() {
		return new Version(1, 3, 0);
	}

	@Override
	@WebMethod(exclude = true)
	public String getTargetNamespace(Version version) {
		// Version(1, 3, 0) gives ".../PHRService/WSDL/v1.3"; the patch number is ignored.
		return "http://ws.dranovia.de/conn/phrs/PHRService/WSDL/v" + version.getMajor() + "." + version.getMinor();
	}

	@Override
	public AdhocQueryResponse documentRegistryRegistryStoredQuery(ContextHeader contextHeader,
			AdhocQueryRequest adhocQueryRequest) {

		// handlePhrRequest always throws, so the null return below is never reached.
		handlePhrRequest(contextHeader, ConMethod.PHR_FIND);
		return null;
	}

	@Override
	public RegistryResponseType documentRepositoryProvideAndRegisterDocumentSetB(ContextHeader contextHeader,
			ProvideAndRegisterDocumentSetRequestType provideAndRegisterDocumentSetRequest) {
		// Only the ConMethod differs between operations, so each call is logged and hooked under
		// its own method while the request body is never examined.
		handlePhrRequest(contextHeader, ConMethod.PHR_PUT_DOCUMENTS);
		return null;
	}

	@Override
	public RegistryResponseType documentRepositoryRemoveDocuments(ContextHeader contextHeader,
			RetrieveDocumentSetRequestType removeDocumentsRequest) {
		handlePhrRequest(contextHeader, ConMethod.PHR_REMOVE_DOCUMENTS);
		return null;
	}

	@Override
	public RetrieveDocumentSetResponseType documentRepositoryRetrieveDocumentSet(ContextHeader contextHeader,
			RetrieveDocumentSetRequestType retrieveDocumentSetRequest) {
		handlePhrRequest(contextHeader, ConMethod.PHR_GET_DOCUMENTS);
		return null;
	}

	@Override
	public RegistryResponseType updateResponderRestrictedUpdateDocumentSet(ContextHeader contextHeader,
			SubmitObjectsRequest request) {
		handlePhrRequest(contextHeader, ConMethod.PHR_UPDATE_DOCUMENT_SET);
		return null;
	}

	/**
	 * A missing header or context fails with E4000 before entering is called.
	 */
	private void handlePhrRequest(ContextHeader contextHeader, ConMethod method) {
		// The context is read null-safely because the header may be absent; validation follows
		// inside the try so exiting still runs.
		ContextType ctx = Optional.ofNullable(contextHeader)
				.map(ContextHeader::getContext)
				.orElse(null);

		// The CallContext is built before validation and may hold a null context, so that the
		// finally block has something to pass to exiting.
		CallContext callContext = new CallContext(method, ctx);
		try {
			// The E4000 fault from here is not a ConnectorException, so it passes through the
			// catch unchanged, though exiting is still called.
			validateContextHeader(contextHeader);
			entering(callContext);
			// every document operation is answered with an E7200 fault
			throw ErrorResponses.soapFault(ConError.E7200);
		} catch (ConnectorException ex) {
			// A ConnectorException raised while entering replaces the E7200 fault with a fault for
			// its own error code.
			callContext.setError(ex);
			throw ErrorResponses.soapFault(ex.getError());
		} finally {
			// Runs on every path, including the header failure, where entering was never called.
			exiting(callContext);
		}
	}

	/**
	 * A null header and a header without context both give the same E4000 text.
	 */
	private void validateContextHeader(ContextHeader header) {
		if (header == null || header.getContext() == null) {
			throw ErrorResponses.soapFaultWithText(ConError.E4000_SYNTAX, "Es wurde kein ContextHeader übergeben");
		}
	}
}
