/*
 * Gives web service implementations a shared call lifecycle. A subclass builds a CallTracker and
 * passes it to execute before its own work, then to complete or completeWithResult afterwards.
 * execute logs the request, registers the call in the controller's call registry and notifies the
 * client callback. The completion methods mark the call succeeded or failed according to the
 * tracker, notify the callback and log the response. The controller given to the constructor is
 * the only shared state, and it supplies both the registry and the callback.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.puppetry.controller.CallTracker;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.log.LoggingMarker;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basisfunktionalität für Webservices
 * der Registration der Requests und der Publikation von Aufrufen
 */
public abstract class AbstractConnectorService {

    private static final Logger log = LoggerFactory.getLogger(AbstractConnectorService.class);

    /**
     * Source of the call registry and the client callback for every lifecycle step below.
     */
    private final PuppetryController controller;

    public AbstractConnectorService(PuppetryController controller) {
        this.controller = controller;
    }

    protected PuppetryController getController() {
        return controller;
    }

    /**
     * These three notifiers skip the callback when the tracker or its context is null, so calls
     * without a context are still registered and logged.
     */
    private void notifyRequested(final CallTracker callTracker) {
        if (callTracker != null) {
            ContextType context = callTracker.getContext();
            if (context != null) {
                controller.getClientCallback().onRequested(context, callTracker.getMethod());
            }
        }
    }

    private void notifyCompleted(final CallTracker callTracker) {
        if (callTracker != null) {
            ContextType context = callTracker.getContext();
            if (context != null) {
                controller.getClientCallback().onCompleted(context, callTracker.getMethod());
            }
        }
    }

    private void notifyFinished(final CallTracker callTracker) {
        if (callTracker != null) {
            ContextType context = callTracker.getContext();
            if (context != null) {
                controller.getClientCallback().onFinished(context, callTracker.getMethod());
            }
        }
    }

    /**
     * Logs the request, with more detail when debug logging is on, registers the tracker, and then
     * sends the requested and finished notifications in that order. A null tracker fails at the
     * first log call, before registration.
     */
    protected CallTracker execute(CallTracker callTracker) {
        log.info(LoggingMarker.CALL, callTracker.describeRequest(log.isDebugEnabled()));
        controller.getCallRegistry().registerCall(callTracker);
        notifyRequested(callTracker);
        notifyFinished(callTracker);
        return callTracker;
    }

    /**
     * The registry outcome follows isSuccessful at the moment of the call. Subclasses therefore
     * set success or an error on the tracker first, typically by calling this from a finally
     * block.
     */
    protected void complete(CallTracker callTracker) {
        if (callTracker.isSuccessful()) {
            controller.getCallRegistry().markSucceeded(callTracker);
        } else {
            controller.getCallRegistry().markFailed(callTracker);
        }
        notifyCompleted(callTracker);
        log.info(LoggingMarker.CALL, callTracker.describeResponse(callTracker.isSuccessful(), log.isDebugEnabled()));
    }

    /**
     * Same steps as complete, but the response log line also carries the given result object.
     */
    protected void completeWithResult(CallTracker callTracker, Object result) {
        if (callTracker.isSuccessful()) {
            controller.getCallRegistry().markSucceeded(callTracker);
        } else {
            controller.getCallRegistry().markFailed(callTracker);
        }
        notifyCompleted(callTracker);
        log.info(LoggingMarker.CALL,
                callTracker.describeResponseWithResult(callTracker.isSuccessful(), result, log.isDebugEnabled()));
    }


}
