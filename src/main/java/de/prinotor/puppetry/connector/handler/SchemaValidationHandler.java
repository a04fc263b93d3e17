/*
 * Validates each inbound SOAP request against an XML Schema and rejects a nonconforming one by
 * throwing a SOAPFaultException. Depending on configuration, its fault carries an error detail
 * built from the configured ConError. Outbound responses are only logged, while faults are logged
 * and then have their detail namespaces stripped. When validation fails, reportFault journals an
 * unfinished CallContext through the controller before the exception is rethrown. The URL
 * constructor sets fault detail, SOAP version and journalling. The File constructor sets only the
 * schema, so its faults are SOAP 1.1 without detail and nothing is journalled.
 */
package de.prinotor.puppetry.connector.handler;

import static de.prinotor.puppetry.domain.log.LoggingMarker.SOAP;
import static javax.xml.ws.handler.MessageContext.HTTP_REQUEST_HEADERS;
import static javax.xml.ws.handler.MessageContext.MESSAGE_OUTBOUND_PROPERTY;
import static javax.xml.ws.handler.MessageContext.WSDL_OPERATION;

import com.sun.xml.ws.api.handler.MessageHandlerContext;

import de.prinotor.commons.util.Preconditions;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Implements request validation based on an XML Schema.
 */
public class SchemaValidationHandler extends BaseSoapHandler {
	private static final Logger logger = LoggerFactory.getLogger(SchemaValidationHandler.class);

	/**
	 * Compiled once at construction and shared by all requests handled by this instance.
	 */
	private final Schema schema;
	private final String schemaLocation;
	/**
	 * When null, validation faults are built without a detail element.
	 */
	private ConError connectionError;
	/**
	 * Selects the SOAP 1.2 protocol with the Receiver fault code instead of SOAP 1.1 with the
	 * Client code.
	 */
	private boolean soap12 = false;
	private PuppetryController controller;

	/**
	 * HTTP headers logged for each request; a header missing from the map is logged as "null"
	 * through Objects.toString.
	 */
	private static final String[] loggedHeaders = new String[] { "Soapaction", "Content-type" };

	/**
	 * Creates a handler validating against the given schema.
	 *
	 * @param schemaUrl
	 *            url to the xml schema file
	 */
	@SneakyThrows
	public SchemaValidationHandler(final URL schemaUrl, final ConError connectionError, final boolean soap12,
			final PuppetryController controller) {
		// The schema is compiled here, so an unreadable or invalid schema fails construction;
		// @SneakyThrows lets the checked SAXException escape undeclared.
		Preconditions.ARGUMENTS.checkNotNull(schemaUrl);
		this.schemaLocation = schemaUrl.toString();
		final SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		this.schema = schemaFactory.newSchema(schemaUrl);
		this.connectionError = connectionError;
		this.soap12 = soap12;
		this.controller = controller;
	}

	/**
	 * Creates a handler validating against the given schema.
	 *
	 * @param schemaFile
	 *            the xml schema file
	 */
	@SneakyThrows
	public SchemaValidationHandler(final File schemaFile) {
		Preconditions.ARGUMENTS.checkNotNull(schemaFile);
		this.schemaLocation = schemaFile.getAbsolutePath();
		final SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		this.schema = schemaFactory.newSchema(schemaFile);
	}

	public boolean processMessage(final MessageHandlerContext context) {
		final Boolean isOutboundProperty = (Boolean) context.get(MESSAGE_OUTBOUND_PROPERTY);
		final QName operationName = (QName) context.get(WSDL_OPERATION);
		// Outbound messages are only logged, and a failure to serialise them is traced without
		// blocking the response.
		if (isOutboundProperty) {
			try {
				logger.debug(SOAP, "SOAP-Response-Message [{}]: \n{}", operationName.getLocalPart(),
						toXmlString(context.getMessage()));
			} catch (RuntimeException e) {
				logger.trace("Fehler beim Logging des SOAP-Response-Message", e);
			}
		} else {
			try {
				validateRequest(context, operationName);
			} catch (SOAPFaultException e) {
				// The failure is journalled before the same exception is rethrown to abort the
				// request.
				reportFault(context, e);
				throw e;
			}
		}
		return true;
	}

	private void validateRequest(MessageHandlerContext context, final QName operationName) {
		// The instanceof test also skips header logging when the context has no header map.
		if (context.get(HTTP_REQUEST_HEADERS) instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> httpHeaders = (Map<String, Object>) context.get(HTTP_REQUEST_HEADERS);
			for (String header : loggedHeaders) {
				String headerValue = Objects.toString(httpHeaders.get(header));
				logger.debug(SOAP, "HTTP-Header '{}' hat den Wert {}", header, headerValue);
			}
		}

		final String message = toXmlString(context.getMessage());
		// A body element of no operation leaves the operation unknown (null); it fails validation.
		logger.debug(SOAP, "SOAP-Request-Message [{}]: \n{}", operationName == null ? null : operationName.getLocalPart(), message);

		logger.debug("Versuche eingehende SOAP Nachricht gegen Schema unter {} zu validieren", this.schemaLocation);
		// A request whose serialised envelope is empty is rejected before any validator is
		// created.
		if (message.isEmpty()) {
			String errorMsg = "Kein zu validierender Inhalt";
			throw new SOAPFaultException(createValidationFault(context, errorMsg));
		}

		try {
			// Validator instances are not thread-safe, so each request gets its own from the
			// shared Schema.
			final Validator validator = this.schema.newValidator();

			// Disallow access to external DTDs and schemas
			validator.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
			validator.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");

			// The whole envelope is validated, not only the body, so the schema must accept the
			// SOAP Envelope element.
			validator.validate(new StreamSource(new StringReader(message)));
			logger.debug("Eingehende SOAP Nachricht konform zu Schema unter {}", schemaLocation);
		} catch (SAXException e) {
			// Both schema violations and read failures become a validation fault whose fault
			// string embeds the parser's own message text.
			final String errorMsg = String.format("Nachricht nicht schemakonform: %s", e.getLocalizedMessage());
			logger.error(errorMsg, e);
			throw new SOAPFaultException(createValidationFault(context, errorMsg));
		} catch (IOException e) {
			final String errorMsg = String.format("Nachricht nicht lesbar: %s", e.getLocalizedMessage());
			logger.error(errorMsg, e);
			throw new SOAPFaultException(createValidationFault(context, errorMsg));
		}
	}

	/**
	 * Erzeugt einen {@link CallContext} für die Fehlerbehandlung
	 */
	private void reportFault(final MessageHandlerContext context, final SOAPFaultException e) {
		// An IllegalArgumentException raised while building the context is only logged, so nothing
		// is journalled; the caller still rethrows the original fault.
		try {
			final QName operationName = (QName) context.get(WSDL_OPERATION);
			final ConMethod method = ConMethod.byName(operationName == null ? null : operationName.getLocalPart());
			// The new context carries only the method and the error, and setFinished(false) marks
			// the call as not completed.
			final CallContext callContext = new CallContext(method, null);
			callContext.setError(e);
			callContext.setFinished(false);
			// controller is null for handlers built from a File, so such handlers never journal.
			if (controller != null) {
				controller.getCallJournal().logError(callContext, this.connectionError);
			}
		} catch (IllegalArgumentException e1) {
			logger.debug(e1.getMessage(), e1);
		}
	}

	/**
	 * The detail carries the dranovia Error built for connectionError; without one (File
	 * constructor) the fault has no detail. If marshalling fails, a fresh fault with no detail is
	 * built. If the fault itself cannot be built, null is returned.
	 */
	protected SOAPFault createValidationFault(final MessageHandlerContext context, final String errorMsg) {
		try {
			SOAPFault fault = buildSoapFault(context, errorMsg);
			if (this.connectionError == null) {
				return fault;
			}
			try {
				// addDetail adds an empty detail element to the fault, and the marshaller then
				// writes the Error element into it.
				Detail detail = fault.addDetail();

				final de.dranovia.ws.tel.error.v2.Error error = ErrorResponses.errorFor(this.connectionError);

				QName errorQName = new QName("http://ws.dranovia.de/tel/error/v2.0", "Error");
				JAXBElement<de.dranovia.ws.tel.error.v2.Error> errorElem = new JAXBElement<>(errorQName,
						de.dranovia.ws.tel.error.v2.Error.class, error);
				ErrorResponses.newJaxbContext().createMarshaller().marshal(errorElem, detail);
				return fault;
			} catch (JAXBException e) {
				logger.error("Could not create dranovia SOAP Fault", e);
				// The first fault already has a detail element attached, so a new fault is built
				// in order to return one without detail.
				return buildSoapFault(context, errorMsg);
			}
		} catch (SOAPException e) {
			logger.error("Probleme bei der Erstellung eines Validation-SOAPFaults", e);
			return null;
		}
	}

	/**
	 * soap12=false yields a SOAP 1.1 fault with code Client in the SOAP 1.1 envelope namespace;
	 * soap12=true yields a SOAP 1.2 fault with code Receiver. errorMsg becomes the fault string in
	 * both cases.
	 */
	private SOAPFault buildSoapFault(MessageHandlerContext context, String errorMsg) throws SOAPException {
		return SOAPFactory.newInstance(this.soap12 ? "SOAP 1.2 Protocol" : "SOAP 1.1 Protocol").createFault(errorMsg,
				this.soap12 ? SOAPConstants.SOAP_RECEIVER_FAULT
						: new QName("http://schemas.xmlsoap.org/soap/envelope/", "Client"));
	}

	/**
	 * The fault is logged before stripFaultNamespaces swaps the message, so the log shows it
	 * unaltered. Any failure is logged and the fault still passes on.
	 */
	public boolean logFault(final MessageHandlerContext context) {
		try {
			final QName operationName = (QName) context.get(WSDL_OPERATION);

			logger.debug(SOAP, "SOAP-Fault-Message [{}]: \n{}", operationName.getLocalPart(),
					toXmlString(context.getMessage()));
			this.stripFaultNamespaces(context);
		} catch (RuntimeException | SOAPException e) {
			logger.error("An exception was thrown while logging a SOAP fault!", e);
		}
		return true;
	}

	/**
	 * Repeats the base class's empty header set and no-op close.
	 */
	@Override
	public Set<QName> getHeaders() {
		return Collections.emptySet();
	}

	@Override
	public void close(MessageContext context) {
	}

	@Override
	public boolean handleFault(MessageHandlerContext context) {
		return logFault((MessageHandlerContext) context);
	}

	@Override
	public boolean handleMessage(MessageHandlerContext context) {
		return processMessage((MessageHandlerContext) context);
	}
}
