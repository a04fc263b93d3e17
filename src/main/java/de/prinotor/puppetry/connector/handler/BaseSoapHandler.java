/*
 * Shared base for the SOAP message handlers. It claims no headers and does nothing on close. It
 * supplies two helpers that subclasses call from their handling methods. toXmlString serialises a
 * copy of a message's envelope to text for logging and validation. stripFaultNamespaces replaces
 * the context's message with an editable SAAJ version and removes the namespace declarations from
 * a fault's detail element. Because the context's message is swapped, any step that still needs
 * the earlier message object must run before it.
 */
package de.prinotor.puppetry.connector.handler;

import com.sun.xml.ws.api.handler.MessageHandler;
import com.sun.xml.ws.api.handler.MessageHandlerContext;
import com.sun.xml.ws.api.message.Message;
import com.sun.xml.ws.api.message.Messages;

import de.prinotor.commons.lang.annotation.Nullable;

import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.handler.MessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Handler to faciliate logging and deletion of namespaces from SOAP fault details.
 */
public abstract class BaseSoapHandler implements MessageHandler<MessageHandlerContext> {

    private static final Logger logger = LoggerFactory.getLogger(BaseSoapHandler.class);

    /**
     * An empty set means this handler declares no SOAP headers as understood.
     */
    @Override
    public @Nullable Set<QName> getHeaders() {
        return Collections.emptySet();
    }

    @Override
    public void close(final MessageContext context) {
        // nichts zu tun
    }

    /**
     * Serialises a copy because reading the envelope consumes a message, which would leave nothing
     * for later handlers or the endpoint. The default transformer is an identity transform, so the
     * text is the envelope XML as it stands. Transformer errors surface as an unchecked
     * RuntimeException, which the calling handlers catch.
     */
    protected static final String toXmlString(final Message message) {
        try {
            final Message copy = message.copy();
            final Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
            final StringWriter writer = new StringWriter();
            final StreamResult result = new StreamResult(writer);
            transformer.transform(copy.readEnvelopeAsSource(), result);
            return writer.toString();
        } catch (TransformerException e) {
            throw new RuntimeException(e);
        }
    }

    protected void stripFaultNamespaces(final MessageHandlerContext context) throws SOAPException {
        // The message is converted to a mutable SAAJ form so the fault detail can be edited in
        // place.
        final SOAPMessage soapMessage = context.getMessage().readAsSOAPMessage();
        if (soapMessage == null) {
            return;
        }
        // The original message is consumed by reading it; the SOAP message edited below is wrapped
        // back into the context so later handlers and the endpoint see it.
        context.setMessage(Messages.create(soapMessage));
        final SOAPBody soapBody;
        try {
            soapBody = soapMessage.getSOAPBody();
        } catch (SOAPException e) {
            // An unreadable body is logged and left alone rather than failing the handler; the
            // context already holds the rewrapped message.
            logger.error("Fehler bei Extraktion des SOAP Body", e);
            return;
        }
        if (soapBody == null) {
            return;
        }
        // Non-fault messages and faults without a detail element stay as they are after
        // rewrapping.
        final SOAPFault fault = soapBody.getFault();
        if (fault == null) {
            return;
        }
        final Detail detail = fault.getDetail();
        if (detail == null) {
            return;
        }
        // Removes a default namespace declaration written as an xmlns attribute directly on the
        // detail element.
        detail.removeAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns");

        // Remove all namespace declarations from the fault detail
        final Iterator namespacePrefixes = detail.getNamespacePrefixes();
        // Prefixes are copied into a set first, so declarations are not removed while the iterator
        // over them is still in use.
        final Set<String> prefixes = new HashSet<>();
        while (namespacePrefixes.hasNext()) {
            prefixes.add(namespacePrefixes.next().toString());
        }
        for (String prefix : prefixes) {
            detail.removeNamespaceDeclaration(prefix);
        }
    }

}
