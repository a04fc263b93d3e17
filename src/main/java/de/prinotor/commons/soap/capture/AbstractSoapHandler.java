/*
 * Base class that adapts the raw JAX-WS handler callbacks to onMessage and onFault hooks typed
 * with SOAPMessageContext. It claims no SOAP headers and does nothing on close. Both hooks default
 * to true, so subclasses override only what they need.
 */
package de.prinotor.commons.soap.capture;

import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

public abstract class AbstractSoapHandler implements SOAPHandler {
	public Set<QName> getHeaders() {
		return Collections.emptySet();
	}

	public boolean onMessage(final SOAPMessageContext smc) {
		return true;
	}

	public boolean onFault(final SOAPMessageContext smc) {
		return true;
	}

	@Override
	public void close(final MessageContext context) {
		// no-op
	}

	@Override
	public boolean handleFault(final MessageContext context) {
		// The cast relies on the handler being installed in a SOAP handler chain, where contexts
		// are SOAPMessageContext instances.
		return onFault((SOAPMessageContext) context);
	}

	@Override
	public boolean handleMessage(final MessageContext context) {
		return onMessage((SOAPMessageContext) context);
	}
}
