/*
 * Converts events between objects and the CETP wire format, where a frame is the header tag bytes,
 * then a four-byte length field, then the XML body. encodeFrame builds on eventToXmlBytes. The
 * receiving side reads the length field with decodeLength and hands the body to fromXmlBytes.
 * isCetpUri and matchesTopic help with addressing and filtering events. All layout values come
 * from CetpConstants, so sender and receiver agree as long as both go through this class.
 */
package de.prinotor.dranovia.cetp;

import static de.prinotor.dranovia.cetp.CetpConstants.BYTE_ORDER;
import static de.prinotor.dranovia.cetp.CetpConstants.HEADER_TAG_BYTES;
import static de.prinotor.dranovia.cetp.CetpConstants.LENGTH_FIELD_SIZE;
import static de.prinotor.dranovia.cetp.CetpConstants.SCHEME;
import static de.prinotor.dranovia.cetp.CetpConstants.XML_CHARSET;

import de.prinotor.commons.base.annotation.Utility;
import de.prinotor.commons.check.Preconditions;
import de.prinotor.commons.xml.jaxb.JaxbUtils;
import de.prinotor.dranovia.annotation.Requirement;
import de.prinotor.dranovia.connector.event.ConnectorEvent;
import de.prinotor.dranovia.spec.RequirementId;
import de.dranovia.ws.conn.eventservice.v7.Event;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.ByteBuffer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

@Utility
public enum CetpCodec {
	/**
	 * The empty constant list means no instances exist, so the enum only holds static methods.
	 */
	;

	/**
	 * Built once at class initialisation and shared by every eventToXmlBytes call.
	 */
	private static final JAXBContext EVENT_CONTEXT = JaxbUtils.createContext(Event.class);

	public static final byte[] toXmlBytes(final ConnectorEvent event) {
		return event.marshal(XML_CHARSET);
	}

	public static final byte[] eventToXmlBytes(final Event event) {
		return JaxbUtils.marshal(EVENT_CONTEXT, Event.class, event, XML_CHARSET);
	}

	public static final byte[] encodeFrame(final Event event) {
		final byte[] body = eventToXmlBytes(event);
		// The length counts only the body bytes, not the tag or the length field itself; a
		// 120-byte body gives the field bytes 00 00 00 78 in big-endian order.
		final byte[] bodyLength = ByteBuffer.allocate(LENGTH_FIELD_SIZE).order(BYTE_ORDER).putInt(body.length).array();
		final byte[] prefix = HEADER_TAG_BYTES;
		// The capacity is the exact frame size, so array() below returns the whole frame with no
		// unused tail.
		final ByteBuffer frameBuff = ByteBuffer.allocate(body.length + bodyLength.length + prefix.length);

		// The order of these puts fixes the wire layout, because receivers read the tag first,
		// then the length, then the body.
		frameBuff.put(prefix);
		frameBuff.put(bodyLength);
		frameBuff.put(body);
		return frameBuff.array();
	}

	public static final int decodeLength(final byte[] lengthField) {
		Preconditions.Argument.checkNotNull(lengthField);
		// Only a field of exactly LENGTH_FIELD_SIZE bytes is accepted, and getInt consumes all
		// four; a field whose top bit is set decodes to a negative number, which callers must
		// reject.
		Preconditions.Argument.checkArgument(lengthField.length == LENGTH_FIELD_SIZE);

		return ByteBuffer.wrap(lengthField).order(BYTE_ORDER).getInt();
	}

	public static final ConnectorEvent fromXmlBytes(final byte[] eventBuff) throws JAXBException, XMLStreamException {
        final ByteArrayInputStream bis = new ByteArrayInputStream(eventBuff);
        // A new factory is created on each call, so the restrictions set below apply only to this
        // parse.
        final XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        // Received events must not resolve DTDs or external entities
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Parsing goes through the restricted stream reader rather than the raw bytes so that the
        // settings above take effect; the JAXB context for ConnectorEvent is created anew on every
        // call, and malformed input surfaces as JAXBException or XMLStreamException.
        return JAXBContext.newInstance(ConnectorEvent.class).createUnmarshaller().unmarshal(inputFactory.createXMLStreamReader(bis, XML_CHARSET.toString()), ConnectorEvent.class).getValue();
	}

	@Requirement(
    		id = RequirementId.TIP1_A_4608,
    		text = "EventTo [...] Syntax: cetp://host:port"
    )
	public static final boolean isCetpUri(final URI eventTo) {
		// A null URI yields false rather than an exception, and the scheme comparison is
		// case-sensitive.
		return eventTo != null && SCHEME.equals(eventTo.getScheme());
	}

	public static final boolean matchesTopic(final Event event, final String topic) {
		// This is a plain prefix match: topic "A/B" matches event topics "A/B" and "A/B/C", and
		// also "A/BC".
		return event.getTopic().startsWith(topic);
	}

}
