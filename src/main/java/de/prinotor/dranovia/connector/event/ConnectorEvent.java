/*
 * Lets an event be serialized as a standalone document. marshal wraps this instance in a
 * JAXBElement under the EventService v7.2 Event name and serializes it with a context that is
 * built once for the class.
 */
package de.prinotor.dranovia.connector.event;

import de.prinotor.commons.xml.jaxb.JaxbUtils;
import de.dranovia.ws.conn.eventservice.v7.Event;

import java.nio.charset.Charset;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An event as it travels over CETP: the connector's {@link Event} element.
 */
@XmlType(name = "ConnectorEvent")
public class ConnectorEvent extends Event {
	/**
	 * The element name has to be given here because the class carries only an XmlType and no root
	 * element of its own.
	 */
	private static final QName EVENT_QNAME = new QName("http://ws.dranovia.de/conn/EventService/v7.2", "Event");
	private static final JAXBContext CONTEXT = JaxbUtils.createContext(ConnectorEvent.class);

	@SuppressWarnings("unchecked")
	public byte[] marshal(final Charset charset) {
		return JaxbUtils.marshal(CONTEXT, JAXBElement.class, new JAXBElement<>(EVENT_QNAME, ConnectorEvent.class, this), charset);
	}
}
