/*
 * Restricts CetpClient to SSL socket factories, so its connections are made through TLS sockets.
 * Framing, sending and closing all stay in the parent class. The two-argument constructors use
 * DEFAULT_TIMEOUT.
 */
package de.prinotor.dranovia.cetp.client;

import java.net.InetSocketAddress;
import java.net.URI;

import javax.net.ssl.SSLSocketFactory;

public class SslCetpClient extends CetpClient {

	public SslCetpClient(final URI              endpoint,
                         final SSLSocketFactory socketFactory) {
		// Host and port are taken from the endpoint, and the read timeout is DEFAULT_TIMEOUT.
		super(endpoint, socketFactory);
	}

	public SslCetpClient(final URI              endpoint,
                         final SSLSocketFactory socketFactory,
                         final int              timeout) {
		super(endpoint, socketFactory, timeout);
	}

	public SslCetpClient(final InetSocketAddress endpoint,
                         final SSLSocketFactory  socketFactory) {
		super(endpoint, socketFactory);
	}

	public SslCetpClient(final InetSocketAddress endpoint,
                         final SSLSocketFactory  socketFactory,
                         final int               timeout) {
		super(endpoint, socketFactory, timeout);
	}

}
