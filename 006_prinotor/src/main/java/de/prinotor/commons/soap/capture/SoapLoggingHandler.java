/*
 * SOAP handler that captures each message or fault passing through the chain. It turns each one
 * into a MessageRecord and appends it to a list supplied at construction, then logs it. Regular
 * messages are recorded with the HTTP headers for their direction and the response code. Faults
 * are recorded without headers or status. The XML is logged at debug level and the HTTP details at
 * trace level. Both callbacks return true, so processing continues after capture.
 */
package de.prinotor.commons.soap.capture;

import de.prinotor.commons.soap.util.SoapMessageUtil;
import de.prinotor.commons.validation.Preconditions;

import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapLoggingHandler extends AbstractSoapHandler {

    private static final Logger logger = LoggerFactory
            .getLogger(SoapLoggingHandler.class);

    private final List<MessageRecord> records;

    /**
     * The precondition guards against a null list; every captured message is later appended to the
     * list stored here.
     */
    public SoapLoggingHandler(final List<MessageRecord> records) {
        this.records = Preconditions.ARGUMENT.requireNonNull(records);
    }

    @Override
    public boolean onMessage(final SOAPMessageContext smc) {
        final SOAPMessage message = smc.getMessage();
        final Boolean outbound = (Boolean) smc
                .get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

        final String soapMessage = SoapMessageUtil.asString(message);
        // Headers are chosen by direction: an outbound message gets the request headers, an
        // inbound one the response headers.
        final Map<String, List<String>> headers = (Map<String, List<String>>) smc
                .get(outbound ? MessageContext.HTTP_REQUEST_HEADERS
                        : MessageContext.HTTP_RESPONSE_HEADERS);
        // The record's inbound flag is the negation of the outbound property.
        final MessageRecord record = new MessageRecord(soapMessage, !outbound, headers);
        // The response code is read for both directions, so an outbound record can carry a null
        // status if the context holds none yet.
        record.setStatusCode((Integer) smc
                .get(MessageContext.HTTP_RESPONSE_CODE));
        this.records.add(record);

        if (outbound) {
            logger.debug("Es gibt eine ausgehende SOAP-Nachricht:\n{}",
                    SoapMessageUtil.asString(message));

            logRequest(smc);
        } else {
            logger.debug("Es gibt eine eingehende SOAP-Nachricht:\n{}",
                    SoapMessageUtil.asString(message));

            logResponse(smc);
        }
        // Returning true tells JAX-WS to continue with the next handler and the normal message
        // flow.
        return true;
    }

    @Override
    public boolean onFault(final SOAPMessageContext smc) {
        final SOAPMessage message = smc.getMessage();
        final Boolean outbound = (Boolean) smc
                .get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

        final String soapMessage = SoapMessageUtil.asString(message);

        // The two-argument constructor gives fault records an empty header map and leaves the
        // status code null.
        this.records.add(new MessageRecord(soapMessage, !outbound));

        if (outbound) {
            logger.debug("Es gibt eine ausgehenden SOAP-Fault:\n{}",
                    SoapMessageUtil.asString(message));

            logRequest(smc);
        } else {
            logger.debug("Es gibt eine eingehenden SOAP-Fault:\n{}",
                    SoapMessageUtil.asString(message));

            logResponse(smc);
        }
        return true;
    }

    /**
     * Reads the HTTP method and request headers from the context for trace output; either may be
     * absent.
     */
    private static final void logRequest(final MessageContext requestContext) {
        final String httpMethod = (String) requestContext
                .get(MessageContext.HTTP_REQUEST_METHOD);
        final Map<String, List<String>> httpHeaders = (Map<String, List<String>>) requestContext
                .get(MessageContext.HTTP_REQUEST_HEADERS);
        logger.trace(
                "Die zur ausgehenden Nachricht zugehörigen HTTP-Angaben lauten (Hinweis: wenn 'null', dann liegt vermutlich eine SOAP-Nachricht vor, die noch nicht in einen HTTP-Request eingepackt wurde):\n"
                        + "{}: {}\n{}: {}",
                "HTTP-Request-Methode", httpMethod, "HTTP-Request-Headers",
                httpHeaders);
    }

    /**
     * Reads the HTTP response code and response headers from the context for trace output.
     */
    private static final void logResponse(final MessageContext responseContext) {
        final Integer httpStatusCode = (Integer) responseContext
                .get(MessageContext.HTTP_RESPONSE_CODE);
        final Map<String, List<String>> httpHeaders = (Map<String, List<String>>) responseContext
                .get(MessageContext.HTTP_RESPONSE_HEADERS);
        logger.trace(
                "Die zur eingehenden SOAP-Nachricht zugehörigen HTTP-Angaben lauten:\n"
                        + "{}: {}\n{}: {}", "HTTP-Response-Code",
                httpStatusCode, "HTTP-Response-Headers", httpHeaders);
    }

}
