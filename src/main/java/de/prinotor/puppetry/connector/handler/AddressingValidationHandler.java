/*
 * Checks the WS-Addressing headers of inbound SOAP messages and rejects a request by throwing one
 * of the JAX-WS addressing fault exceptions. handleMessage delegates to validateAddressing. That
 * method reads the message direction, the serving endpoint and its AddressingFeature from the
 * message context, and calls validateTo before validateAction only when addressing is required.
 * Outbound messages pass unchecked, as do contexts without an endpoint and bindings where
 * addressing is optional or absent. Faults are handed on unchanged through acceptFault.
 */
package de.prinotor.puppetry.connector.handler;

import static java.lang.Boolean.TRUE;
import static javax.xml.ws.handler.MessageContext.MESSAGE_OUTBOUND_PROPERTY;
import static javax.xml.ws.handler.MessageContext.WSDL_OPERATION;

import com.sun.xml.ws.addressing.W3CAddressingConstants;
import com.sun.xml.ws.addressing.model.ActionNotSupportedException;
import com.sun.xml.ws.addressing.model.InvalidAddressingHeaderException;
import com.sun.xml.ws.api.handler.MessageHandlerContext;
import com.sun.xml.ws.api.server.WSEndpoint;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.soap.AddressingFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates the WSA header of received SOAP messages.
 */
public class AddressingValidationHandler extends BaseSoapHandler {

    private static final Logger logger = LoggerFactory.getLogger(AddressingValidationHandler.class);

    /**
     * Raw context keys read below: the endpoint object, the WSA Action value quoted in an
     * unsupported-action fault, and the WSA To value checked against endpointPaths.
     */
    private static final String ENDPOINT_PROPERTY = "com.sun.xml.ws.api.server.WSEndpoint";
    private static final String ACTION_PROPERTY = "com.sun.xml.ws.api.addressing.action";
    private static final String TO_PROPERTY = "com.sun.xml.ws.api.addressing.to";

    /**
     * Paths der Endpoints, die bekannt sind.
     */
    private final Set<String> endpointPaths;

    public AddressingValidationHandler(final Set<String> endpointPaths) {
        this.endpointPaths = endpointPaths;
    }

    public boolean validateAddressing(final MessageHandlerContext context) {
        logger.trace("Validating WSA parameter...");
        final Boolean outbound = (Boolean) context.get(MESSAGE_OUTBOUND_PROPERTY);

        // A missing direction flag (null) counts as inbound, so only messages explicitly marked
        // outbound skip validation.
        if (!TRUE.equals(outbound)) {
            logger.trace("Message is an incoming message");
            final WSEndpoint<?> endpoint = (WSEndpoint<?>) context.get(ENDPOINT_PROPERTY);

            if (endpoint != null) {
                logger.trace("Called endpoint: {}", endpoint.getServiceName());
                final AddressingFeature addressing = endpoint.getBinding().getFeature(AddressingFeature.class);

                // Validation runs only when the feature exists and is marked required; bindings
                // with optional addressing are not checked.
                if (addressing != null && addressing.isRequired()) {
                    logger.trace("WSA is required");

                    // To is checked first, so an unknown path yields an invalid-address fault even
                    // when the operation is also unresolved.
                    this.validateTo(context);
                    this.validateAction(context);
                }
            }
        }

        // The result is true whenever no exception was thrown; rejection happens only by
        // exception, never by returning false.
        return true;
    }

    private void validateAction(final MessageHandlerContext context) {
        logger.trace("Validating WSA action");
        // A null WSDL operation is treated as an unsupported action; the fault quotes the raw WSA
        // Action value, which may itself be null.
        final QName operationName = (QName) context.get(WSDL_OPERATION);

        if (operationName == null) {
            logger.trace("operationName is null");
            throw new ActionNotSupportedException((String) context.get(ACTION_PROPERTY));
        }
    }

    private void validateTo(final MessageHandlerContext context) {
        final String to = (String) context.get(TO_PROPERTY);
        logger.trace("Validating WSA To Parameter [{}]", to);
        // An absent To header is accepted; only a present address that is malformed or whose path
        // is unknown is rejected.
        if (to != null) {
            try {
                final URL url = new URL(to);
                final String path = url.getPath().replaceFirst("/", "");

                if (!this.endpointPaths.contains(path)) {
                    logger.debug("Path [{}] unknown", path);
                    throw new InvalidAddressingHeaderException(W3CAddressingConstants.INVALID_MAP_QNAME,
                            W3CAddressingConstants.INVALID_ADDRESS_SUBCODE);
                }
            } catch (MalformedURLException e) {
                // The malformed-URL case ends in the same invalid-address fault as an unknown
                // path, so the two cannot be told apart from the fault alone.
                logger.debug(e.getMessage(), e);
                throw new InvalidAddressingHeaderException(W3CAddressingConstants.INVALID_MAP_QNAME,
                        W3CAddressingConstants.INVALID_ADDRESS_SUBCODE);
            }
        }
    }

    public boolean acceptFault(final MessageHandlerContext context) {
        return true;
    }

    @Override
    public boolean handleFault(final MessageHandlerContext context) {
        return this.acceptFault((MessageHandlerContext) context);
    }

    @Override
    public boolean handleMessage(final MessageHandlerContext context) {
        return this.validateAddressing((MessageHandlerContext) context);
    }
}
