/*
 * Turns exceptions and ConError codes into the Status and Error structures of the web service
 * schema, and wraps them in each service's FaultMessage type. createError is the core, and the
 * other Error builders end there. The code comes from toConError, which maps a ConnectorException
 * to its own error and anything else to E4001_INTERNAL. Each fault builder logs the failing call
 * at error level before building the fault.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.annotation.marker.UtilityClass;
import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.eventservice.wsdl.v7.FaultMessage;
import de.dranovia.ws.tel.error.v2.Error;
import de.dranovia.ws.tel.error.v2.ObjectFactory;

import java.math.BigInteger;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An enum with no constants serves as a holder for static helpers that cannot be instantiated.
 */
@UtilityClass
public enum ErrorResponses {
    ;
    private static final Logger logger = LoggerFactory.getLogger(ErrorResponses.class);

    /**
     * Shared JAXB factory used for the nested Trace and Trace.Detail elements.
     */
    public static final ObjectFactory objectFactory = new ObjectFactory();

    public static Status createOkStatus() {
        Status status = new Status();
        status.setResult("OK");
        return status;
    }

    /**
     * The warning status carries the error derived from e, using the same code mapping as the
     * faults.
     */
    public static Status createWarningStatus(Exception e) {
        Status status = new Status();
        status.setResult("Warning");
        status.setError(createErrorFromException(e));
        return status;
    }

    public static Error createErrorFromException(Exception e) {
        ConError code = toConError(e);
        return createError(code, e.getMessage());
    }

    /**
     * A null throwable also yields E4001_INTERNAL, since instanceof is false for null.
     */
    public static ConError toConError(Throwable throwable) {
        ConError code = ConError.E4001_INTERNAL;
        if (throwable instanceof ConnectorException) {
            ConnectorException ce = (ConnectorException) throwable;
            code = ce.getError();
        }
        return code;
    }

    public static Error createErrorFromConError(ConError conError) {
        // Passes the code's own text as the message, so createError uses that text as error text
        // and adds no detail.
        return createError(conError, conError.getErrorText());
    }

    /**
     * Builds one Error with a single Trace. The message id and the event id are fresh random UUIDs
     * on every call, so two errors with the same cause never share ids. The timestamp is the
     * current time; if no DatatypeFactory is available, this is logged and the timestamp is left
     * null instead of failing the whole response.
     */
    public static Error createError(ConError eventType, String message) {
        Error error = new Error();
        error.setMessageID(UUID.randomUUID().toString());
        try {
            error.setTimestamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
        } catch (DatatypeConfigurationException e) {
            logger.error("Could not set the timestamp in status error response", e);
            error.setTimestamp(null);
        }
        Error.Trace trace = objectFactory.createErrorTrace();
        trace.setCode(BigInteger.valueOf(eventType.getCode()));
        trace.setCompType("Konnektor");
        boolean errorTextIncludesPlaceholder = eventType.getErrorText().contains("{}");
        // A template containing {} is replaced by the message: template "Card {} missing" with
        // message "Card 7 missing" gives that message as error text and no detail. A null or empty
        // message keeps the template text.
        trace.setErrorText(errorTextIncludesPlaceholder && message != null && !message.isEmpty() ? message : eventType.getErrorText());
        trace.setErrorType(eventType.getErrorType());
        trace.setEventID(UUID.randomUUID().toString());
        trace.setInstance("Konnektor-Lokal");
        trace.setLogReference("Konnektor-Log");
        trace.setSeverity(eventType.getSeverity());

        // add trace details to trace if needed
        if (message != null && !message.isEmpty() && !errorTextIncludesPlaceholder && !message.equals(eventType.getErrorText())) {
            Error.Trace.Detail traceDetail = objectFactory.createErrorTraceDetail();
            traceDetail.setEncoding("plain");
            traceDetail.setValue(message);
            trace.setDetail(traceDetail);
        }

        error.getTrace().add(trace);
        return error;
    }

    public static final JAXBContext createJaxbContext() throws JAXBException {
        // Context for the package of the Error class, resolved through that class's own class
        // loader.
        return JAXBContext.newInstance(Error.class.getPackage().getName(), Error.class.getClassLoader());
    }

    /**
     * Logs the caller's simple class name, or <null>, together with the stack trace, then pairs
     * e's raw message with an Error built by createErrorFromException. The service-specific
     * builders below follow the same steps for their own FaultMessage types.
     */
    public static FaultMessage createFaultMessage(Object source, Exception e) {
        logger.error("Error calling {}", source != null ? source.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new FaultMessage(msg, connectorError);
    }

    public static de.dranovia.ws.conn.cardservice.wsdl.v8.FaultMessage createCardServiceFault(Object o, Exception e) {
        logger.error("Error calling {}", o != null ? o.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new de.dranovia.ws.conn.cardservice.wsdl.v8.FaultMessage(msg, connectorError);
    }

    public static de.dranovia.ws.conn.cardterminalservice.wsdl.v1.FaultMessage createCardTerminalServiceFault(Object o, Exception e) {
        logger.error("Error calling {}", o != null ? o.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new de.dranovia.ws.conn.cardterminalservice.wsdl.v1.FaultMessage(msg, connectorError);
    }

    public static de.dranovia.ws.conn.certificateservice.wsdl.v6.FaultMessage createCertificateServiceFault(Object o, Exception e) {
        logger.error("Error calling {}", o != null ? o.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new de.dranovia.ws.conn.certificateservice.wsdl.v6.FaultMessage(msg, connectorError);
    }

    public static de.dranovia.ws.conn.vsds.vsdservice.v5.FaultMessage createVsdServiceFault(Object o, Exception e) {
        logger.error("Error calling {}", o != null ? o.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new de.dranovia.ws.conn.vsds.vsdservice.v5.FaultMessage(msg, connectorError);
    }

    public static de.dranovia.ws.conn.vsds.kvkservice.v4.FaultMessage createKvkServiceFault(Object o, Exception e) {
        logger.error("Error calling {}", o != null ? o.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new de.dranovia.ws.conn.vsds.kvkservice.v4.FaultMessage(msg, connectorError);
    }

    public static de.dranovia.ws.conn.encryptionservice.wsdl.v6.FaultMessage createEncryptionServiceFault(Object o, Exception e) {
        logger.error("Error calling {}", o != null ? o.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new de.dranovia.ws.conn.encryptionservice.wsdl.v6.FaultMessage(msg, connectorError);
    }

    public static de.dranovia.ws.conn.signatureservice.wsdl.v7.FaultMessage createSignatureServiceFault(Object o, Exception e) {
        logger.error("Error calling {}", o != null ? o.getClass().getSimpleName() : "<null>", e);
        String msg = e.getMessage();
        Error connectorError = createErrorFromException(e);
        return new de.dranovia.ws.conn.signatureservice.wsdl.v7.FaultMessage(msg, connectorError);
    }

}
