/*
 * Receives events; implementors need only receiveEvent, since the certificate variant drops the
 * certificates and delegates.
 */
package de.prinotor.dranovia.cetp.server;

import de.dranovia.ws.conn.eventservice.v7.Event;

import javax.security.cert.X509Certificate;

@FunctionalInterface
public interface CetpEventListener {
	void receiveEvent(Event event);

	default void receiveEventWithCertificates(Event event,
	                                          X509Certificate[] certs) {
		receiveEvent(event);
	}
}
