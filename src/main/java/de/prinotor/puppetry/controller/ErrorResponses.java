/*
 * Turns connector errors into the Status, Error and fault objects that the web services return. A
 * ConError, given directly or mapped from an exception by toConError, goes to buildError, which
 * creates one Error with a single trace. warningStatus, errorStatus, addError and the fault
 * factories all wrap that result. normalizeStatus sets a status's result from whether it carries
 * an error, and soapFaultWithText instead marshals the Error into the detail of a SOAP 1.2 fault.
 * All members are static, and the only shared state is the ObjectFactory and the logger.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.annotation.stereotype.Component;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ConnectorRuntimeException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.eventservice.wsdl.v7_2.FaultMessage;
import de.dranovia.ws.tel.error.v2.ObjectFactory;

import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An enum with no constants cannot be instantiated, so the type only holds static helpers.
 */
@Component
public enum ErrorResponses {
    ;

    /**
     * One instance serves every buildError call for creating trace and trace detail objects.
     */
    public static final ObjectFactory objectFactory = new ObjectFactory();

    public static final String ERROR_NAME = "Error";
    private static final Logger log = LoggerFactory.getLogger(ErrorResponses.class);

    /**
     * A fresh Status with result OK and no error, which is also what normalizeStatus returns for
     * null.
     */
    public static Status okStatus() {
        final Status status = new Status();
        status.setResult("OK");
        return status;
    }

    /**
     * The Error comes from errorFor, whose info equals the ConError's own text, so the trace
     * carries that text and no detail element.
     */
    public static Status warningStatus(final ConError conError) {
        final Status status = new Status();
        status.setResult("Warning");
        status.setError(errorFor(conError));
        return status;
    }

    /**
     * Unlike warningStatus, this passes the caller's info to buildError, so it may replace a
     * templated text or be attached as a trace detail. A later normalizeStatus call on this status
     * would change its result to Warning.
     */
    public static Status errorStatus(final ConError conError, final String info) {
        final Status status = new Status();
        status.setResult("Error");
        status.setError(buildError(conError, info));
        return status;
    }

    /**
     * Merges one more ConError into a status and creates the status if given null. The first error
     * is set whole, but later ones add only their trace, so their own message ID and timestamp are
     * dropped. Example: a status already holding an Error with one trace gets a second trace
     * appended, and normalizeStatus then sets its result to Warning.
     */
    public static Status addError(final Status status, final ConError conError) {

        final Status st = status != null ? status : new Status();

        final de.dranovia.ws.tel.error.v2.Error sourceErr = errorFor(conError);

        if (st.getError() == null) {
            st.setError(sourceErr);
        } else {
            addTraces(st.getError(), sourceErr.getTrace());
        }

        return normalizeStatus(st);
    }

    /**
     * The source traces are appended in order to the target's live trace list, so the target is
     * changed in place.
     */
    private static void addTraces(final de.dranovia.ws.tel.error.v2.Error target, final List<de.dranovia.ws.tel.error.v2.Error.Trace> sourceTraces) {
        target.getTrace().addAll(sourceTraces);
    }

    /**
     * The result depends only on whether an error is present. A null status gives a new OK status,
     * no error gives OK, and any error gives Warning, which overwrites an earlier Error result.
     * The passed status is modified and returned, not copied.
     */
    public static Status normalizeStatus(final Status status) {
        Status st;
        if (status == null) {
            st = okStatus();
        } else {
            st = status;
            if (st.getError() == null) {
                st.setResult("OK");
            } else {
                st.setResult("Warning");
            }
        }
        return st;
    }

    /**
     * The exception message becomes the info, so it may fill a templated text or become a trace
     * detail. A null message leaves the ConError text alone.
     */
    public static de.dranovia.ws.tel.error.v2.Error toError(final Exception e) {
        return buildError(toConError(e), e.getMessage());
    }

    /**
     * Returns the mapped ConError's text, not the exception's own message.
     */
    public static String errorText(final Exception e) {
        return toConError(e).getErrorText();
    }

    /**
     * Only a ConnectorException carries its own ConError; any other throwable, and null, maps to
     * E4001_INTERNAL.
     */
    public static ConError toConError(final Throwable e) {
        ConError conError = ConError.E4001_INTERNAL;
        if (e instanceof ConnectorException) {
            final ConnectorException ce = (ConnectorException) e;
            conError = ce.getError();
        }
        return conError;
    }

    /**
     * Because the ConError's own text is passed as info, buildError never adds a detail element
     * here.
     */
    public static de.dranovia.ws.tel.error.v2.Error errorFor(final ConError conError) {
        return buildError(conError, conError.getErrorText());
    }

    /**
     * Builds an Error with a fresh random message ID, the current time and exactly one trace;
     * conError must not be null. If the ConError text contains a {} placeholder and info is
     * non-empty, info replaces the whole text. Otherwise the text is kept, and a non-empty,
     * different info goes into a UTF-8 detail. Example: text "Card {} missing" with info "Card 2
     * missing" gives that text and no detail. Text "Timeout" with info "after 30s" gives Timeout
     * plus a detail "after 30s".
     */
    public static de.dranovia.ws.tel.error.v2.Error buildError(final ConError conError, final String info) {
        final de.dranovia.ws.tel.error.v2.Error err = new de.dranovia.ws.tel.error.v2.Error();
        err.setMessageID(UUID.randomUUID().toString());
        try {
            // If no DatatypeFactory implementation can be obtained, the error is still built, just
            // without a timestamp.
            err.setTimestamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
        } catch (DatatypeConfigurationException e) {
            log.debug("Could not set the timestamp in status error response", e);
            err.setTimestamp(null);
        }
        final de.dranovia.ws.tel.error.v2.Error.Trace trace = objectFactory.createErrorTrace();
        trace.setCode(BigInteger.valueOf(conError.getCode()));
        trace.setCompType("Konnektor");
        final boolean infoIsInTemplate = conError.getErrorText().contains("{}");
        trace.setErrorText((infoIsInTemplate) && (info != null) && !info.isEmpty()
                ? info : conError.getErrorText());
        trace.setErrorType(conError.getErrorType());
        trace.setEventID(UUID.randomUUID().toString());
        trace.setInstance("Konnektor-Lokal");
        trace.setLogReference("Konnektor-Log");
        trace.setSeverity(conError.getSeverity());
        // An info equal to the ConError text would only repeat it, so no detail is added in that
        // case either.
        if ((info != null)
                && (!info.isEmpty())
                && (!infoIsInTemplate)
                && (!info.equals(conError.getErrorText()))) {
            final de.dranovia.ws.tel.error.v2.Error.Trace.Detail detail = objectFactory.createErrorTraceDetail();
            detail.setEncoding("UTF-8");
            detail.setValue(info);
            trace.setDetail(detail);
        }
        err.getTrace().add(trace);
        return err;
    }

    /**
     * JAXB resolves a package context path through that package's ObjectFactory or jaxb.index,
     * loaded here with the Error class's own class loader.
     */
    public static JAXBContext newJaxbContext() throws JAXBException {
        return JAXBContext.newInstance(
                de.dranovia.ws.tel.error.v2.Error.class.getPackage().getName(),
                de.dranovia.ws.tel.error.v2.Error.class.getClassLoader());
    }

    /**
     * Each fault factory below follows the same steps: it logs the failing service's simple class
     * name with the exception at debug level, builds the Error through toError and pairs it with a
     * message. This one, like most, uses the raw exception message, which may be null.
     */
    public static FaultMessage faultMessage(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.cardservice.wsdl.v8_1.FaultMessage cardServiceFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.cardservice.wsdl.v8_1.FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.cardterminalservice.wsdl.v1_1.FaultMessage cardTerminalFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.cardterminalservice.wsdl.v1_1.FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.certificateservice.wsdl.v6_0.FaultMessage certificateFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.certificateservice.wsdl.v6_0.FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.vsds.vsdservice.v5_2.FaultMessage toFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.vsds.vsdservice.v5_2.FaultMessage(message, error);
    }

    /**
     * Unlike most of its siblings, this takes the fault message from errorText, the ConError text,
     * rather than from the exception's message.
     */
    public static de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1_0.FaultMessage nfdFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = errorText(e);
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1_0.FaultMessage(message, error);
    }

    /**
     * Takes the message from errorText, the same way as nfdFault.
     */
    public static de.dranovia.ws.conn.nfds.dpeservice.wsdl.v1_0.FaultMessage dpeFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = errorText(e);
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.nfds.dpeservice.wsdl.v1_0.FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.vsds.kvkservice.v4_0.FaultMessage kvkFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.vsds.kvkservice.v4_0.FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.encryptionservice.wsdl.v6_1.FaultMessage encryptionFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.encryptionservice.wsdl.v6_1.FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.signatureservice.wsdl.v7_4.FaultMessage signatureFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.signatureservice.wsdl.v7_4.FaultMessage(message, error);
    }

    public static de.dranovia.ws.conn.authsignatureservice.wsdl.v7_4.FaultMessage authSignatureFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = e.getMessage();
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.authsignatureservice.wsdl.v7_4.FaultMessage(message, error);
    }

    /**
     * Takes the message from errorText, the same way as nfdFault.
     */
    public static de.dranovia.ws.conn.amts.amtsservice.v1_0.FaultMessage amtsFault(final Object webServiceImpl, final Exception e) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = errorText(e);
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        return new de.dranovia.ws.conn.amts.amtsservice.v1_0.FaultMessage(message, error);
    }

    /**
     * Generic form of the fault factories, with the message from errorText. The target class must
     * have a public constructor taking a String and an Error, which is found by reflection. Any
     * reflection failure, including an exception thrown by that constructor, is rethrown wrapped
     * in a WebServiceException.
     */
    public static <T extends Exception> T createException(final Object webServiceImpl, final Exception e, final Class<T> exceptionClass) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final String message = errorText(e);
        final de.dranovia.ws.tel.error.v2.Error error = toError(e);
        try {
            return exceptionClass.getConstructor(String.class, de.dranovia.ws.tel.error.v2.Error.class).newInstance(message, error);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
            throw new WebServiceException(e1);
        }
    }

    /**
     * Unlike createException, the Error comes from the given conError instead of being mapped from
     * e, while the message is e's own, so e must not be null.
     */
    public static <T extends Exception> T createExceptionFromError(final Object webServiceImpl, final ConError conError, final Exception e, final Class<T> exceptionClass) {
        log.debug("Error calling {}",
                webServiceImpl != null ? webServiceImpl.getClass().getSimpleName() : "<null>",
                e);
        final de.dranovia.ws.tel.error.v2.Error error = errorFor(conError);
        try {
            return exceptionClass.getConstructor(String.class, de.dranovia.ws.tel.error.v2.Error.class).newInstance(e.getMessage(), error);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e2) {
            throw new WebServiceException(e2);
        }
    }

    /**
     * The exception's message becomes the info for buildError, and the result stays Error unless
     * normalizeStatus is applied later.
     */
    public static Status statusOf(final ConnectorException ce) {
        return errorStatus(ce.getError(), ce.getMessage());
    }

    /**
     * No fault string is set, so the fault reason stays the ConError text.
     */
    public static SOAPFaultException soapFault(final ConError conError) {
        return soapFaultWithText(conError, null);
    }

    /**
     * Builds a SOAP 1.2 fault with Receiver as the code and the ConError text as the reason, and a
     * non-null faultstring replaces that reason. The Error from errorFor is marshalled into the
     * fault detail through a new JAXBContext built on each call. SOAP or JAXB failures surface as
     * a ConnectorRuntimeException.
     */
    public static SOAPFaultException soapFaultWithText(final ConError conError, final String faultstring) {
        try {
            final SOAPFactory soapFactory = SOAPFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
            final String faultcode = conError.getErrorText();
            final de.dranovia.ws.tel.error.v2.Error error = errorFor(conError);

            final SOAPFault soapFault = soapFactory.createFault(faultcode, SOAPConstants.SOAP_RECEIVER_FAULT);
            if (faultstring != null) {
                soapFault.setFaultString(faultstring);
            }
            final Detail detail = soapFault.addDetail();
            JAXBContext.newInstance(de.dranovia.ws.tel.error.v2.Error.class)
                    .createMarshaller()
                    .marshal(error, detail);

            return new SOAPFaultException(soapFault);
        } catch (final SOAPException | JAXBException e) {
            throw new ConnectorRuntimeException("Fehler beim Erstellen des SOAPFaults", e);
        }
    }
}
