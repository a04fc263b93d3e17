/*
 * Handles SOAP messages in the connector's handler chain. On inbound messages, handleMessage
 * passes to captureSecurityHeader, which stores the first WS-Security Security element of the
 * header in the message context under SECURITY_HEADER_KEY so later code can read it. On faults,
 * handleFault passes to rewriteFaultAction, which replaces the text of the WS-Addressing Action
 * header with an action derived from the fault code's namespace. getHeaders declares the Security
 * header as one this handler processes.
 */
package de.prinotor.puppetry.connector.tbauth;

import com.sun.xml.ws.api.handler.MessageHandlerContext;
import com.sun.xml.ws.api.message.Header;
import com.sun.xml.ws.api.message.MessageHeaders;
import com.sun.xml.ws.message.DOMHeader;

import de.prinotor.commons.lang.annotation.Nullable;
import de.prinotor.puppetry.connector.handler.BaseSoapHandler;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WsSecurityHandler extends BaseSoapHandler {

	public static final String SECURITY_HEADER_KEY = "soap.header.security";
	private static final Logger logger = LoggerFactory.getLogger(WsSecurityHandler.class);

	/**
	 * Returns true in every case so processing continues. The header is captured only when the
	 * outbound flag is present and false, so a context without that property is left alone.
	 */
	public boolean captureSecurityHeader(@Nullable MessageHandlerContext context) {
		Boolean outbound = (Boolean)context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		if(outbound != null && !outbound) {
			extractSecurityHeader(context);
		}
		return true;
	}

	public boolean rewriteFaultAction(@Nullable MessageHandlerContext context) {
		try {
			// Reads a copy, so the context's own message stays unread for the handlers and
			// dispatch that follow.
			SOAPMessage soapMessage = context.getMessage().copy().readAsSOAPMessage();
			SOAPBody body = soapMessage.getSOAPBody();
			SOAPFault fault = body.getFault();
			Object headerList = context.get("com.sun.xml.ws.api.message.HeaderList");
			// The header list is looked up by property name; if it is missing, of another type, or
			// the body holds no fault, the Action header is left unchanged.
			if(headerList instanceof MessageHeaders && body.getFault() != null) {
				MessageHeaders messageHeaders = (MessageHeaders)headerList;
				// Passing true marks the Action header as understood. Only a DOM-backed header can
				// be edited in place through its wrapped element.
				Header actionHeader = messageHeaders.get(new QName("http://www.w3.org/2005/08/addressing", "Action"), true);
				if(actionHeader instanceof DOMHeader) {
					Element actionElement = ((DOMHeader)actionHeader).getWrappedNode();
					actionElement.setTextContent(mapFaultAction(actionElement.getTextContent(), fault.getFaultCodeAsQName()));
				}
			}
		} catch (SOAPException e) {
			logger.error("Probleme bei der Erstellung eines Validation-SOAPFaults", e);
		}

		// Returns false whether or not the action was rewritten.
		return false;
	}

	private void extractSecurityHeader(@Nullable MessageHandlerContext context) {
		try {
			// If several Security elements are present, only the first is kept; with none, the
			// context key stays unset.
			SOAPHeader header = context.getMessage().copy().readAsSOAPMessage().getSOAPHeader();
			NodeList securityNodes = header.getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security");
			if(securityNodes.getLength() > 0) {
				context.put(SECURITY_HEADER_KEY, securityNodes.item(0));
			}
		} catch (SOAPException e) {
			logger.warn("Failed to extract security element from soap header", e);
		}
	}

	@Override
	public @Nullable
	Set<QName> getHeaders() {
		// Uses the same namespace and local name as the lookup in extractSecurityHeader, so the
		// declared header and the captured element match.
		QName securityHeader = new QName("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security");
		HashSet<QName> headers = new HashSet<>();
		headers.add(securityHeader);
		return headers;
	}

	// Derives the fault action from the fault code namespace; unknown namespaces keep the given action.
	private String mapFaultAction(String action, QName faultcode) {
		// Example: a fault code with local part InvalidRequest in the trust namespace yields that
		// namespace followed directly by Fault/InvalidRequest, with no slash before Fault, while
		// the second namespace yields the namespace plus /fault/InvalidRequest.
		switch(faultcode.getNamespaceURI()) {
			case "http://docs.oasis-open.org/ws-sx/ws-trust/200512":
				return "http://docs.oasis-open.org/ws-sx/ws-trust/200512Fault/" + faultcode.getLocalPart();
			case "http://ws.dranovia.de/conn/tbauth/201612":
				return "http://ws.dranovia.de/conn/tbauth/201612/fault/" + faultcode.getLocalPart();
			default:
				return action;
		}
	}

	public boolean handleFault(@Nullable MessageHandlerContext context) {
		return rewriteFaultAction((MessageHandlerContext)context);
	}

	public boolean handleMessage(@Nullable MessageHandlerContext context) {
		return captureSecurityHeader((MessageHandlerContext)context);
	}
}
