/*
 * Records each call's SOAP request and response as XML text. When a current CallContext exists
 * they go into it; otherwise they are journalled as an invalid request. On an inbound message the
 * request XML is parked in a thread-local. On the outbound response or on a fault,
 * storeInCallContext takes it back, clears it and stores both strings. This pairing works only
 * when a request and its reply are handled on the same thread. Runtime failures while capturing
 * are logged and do not stop the handler chain.
 */
package de.prinotor.puppetry.connector.handler;

import static javax.xml.ws.handler.MessageContext.MESSAGE_OUTBOUND_PROPERTY;

import com.sun.xml.ws.api.handler.MessageHandlerContext;

import de.prinotor.commons.lang.annotation.Nullable;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.PuppetryController;

import javax.xml.soap.SOAPException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler to register the SOAP-Messages within the CallContext.
 */
public class CallContextHandler extends BaseSoapHandler {

    private static final Logger logger = LoggerFactory.getLogger(CallContextHandler.class);
    /**
     * Holds the inbound request XML between the inbound and outbound passes of one call; it is
     * removed as soon as it is read.
     */
    private static final ThreadLocal<String> pendingRequest = new ThreadLocal<>();

    /**
     * This handler relies on the controller layer.
     */
    private final PuppetryController controller;

    public CallContextHandler(final PuppetryController controller) {
        this.controller = controller;
    }

    public boolean captureMessage(final @Nullable MessageHandlerContext context) {
        try {
            // Inbound messages store the request half of the pair; outbound messages complete the
            // pair.
            if ((boolean)context.get(MESSAGE_OUTBOUND_PROPERTY)) {
                // nach der Antwort
                storeInCallContext(context);
            } else {
                // vor der Anfrage
                pendingRequest.set(toXmlString(context.getMessage()));
            }
        } catch (RuntimeException e) {
            logger.error("Unable to store SOAP-Request/SOAP-Reponse in CallContext.", e);
        }

        return true;
    }

    private void storeInCallContext(final @Nullable MessageHandlerContext context) {
        // If no inbound request was captured on this thread, request is null and is stored as
        // such.
        final String request = pendingRequest.get();
        pendingRequest.remove();
        final String response = toXmlString(context.getMessage());

        // The request XML goes into the display name and the response XML into the description of
        // the existing CallContext.
        final CallContext callContext = CallContext.getCurrent();
        if (callContext != null) {
            callContext.setDisplayName(request);
            logger.debug("Stored SOAP-Request in CallContext [rid={}].", callContext.getCallId());
            callContext.setDescription(response);
            logger.debug("Stored SOAP-Response in CallContext [rid={}].", callContext.getCallId());
        } else {
            // Without a current CallContext, a new one built from both strings is handed to the
            // call journal as an invalid request.
            final CallContext newCallContext = new CallContext(request, response);
            controller.getCallJournal().logInvalidRequest(newCallContext);
        }
    }

    public boolean processFault(final @Nullable MessageHandlerContext context) {
        try {
            // The fault is recorded as the response before stripFaultNamespaces swaps the
            // context's message, so the stored text keeps the detail's namespace declarations.
            storeInCallContext(context);
            stripFaultNamespaces(context);
        } catch (RuntimeException | SOAPException e) {
            logger.error("Unable to store SOAP-Request/SOAP-Reponse in CallContext.", e);
        }

        return true;
    }

    @Override
    public boolean handleFault(final @Nullable MessageHandlerContext context) {
        return processFault((MessageHandlerContext) context);
    }

    @Override
    public boolean handleMessage(final @Nullable MessageHandlerContext context) {
        return captureMessage((MessageHandlerContext) context);
    }
}
