package de.prinotor.dranovia.cetp.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Replaces the plain server socket with a TLS server socket built from the given SSLContext,
 * optionally requiring client certificates. Accepting connections and handling frames are
 * inherited from CetpServer. When client authentication is required, every delivered event
 * therefore comes with the peer's certificate chain. Enabled protocols default to TLSv1.1 and
 * TLSv1.2 unless the system property override.tls.protocols names others.
 */
public class SslCetpServer extends CetpServer {
	private final SSLServerSocketFactory socketFactory;
	private final boolean                needClientAuth;

	public SslCetpServer(final InetSocketAddress address,
                         final SSLContext        context) {
		// Client certificates are not required by default, and events from peers without one are
		// delivered without certificates.
		this(address, context, false);
	}

	public SslCetpServer(final InetSocketAddress address,
                         final SSLContext        context,
                         final boolean           needClientAuth) {
		super(address);

		this.socketFactory = context.getServerSocketFactory();
		this.needClientAuth = needClientAuth;
	}

	@Override
	protected ServerSocket createServerSocket(final InetSocketAddress address) throws IOException {
		// Uses a backlog of 50 and binds to the address's IP; an unresolved address gives null
		// here, which binds all local interfaces.
		final ServerSocket ss = this.socketFactory.createServerSocket(address.getPort(), 50, address.getAddress());
		final SSLServerSocket sss = (SSLServerSocket) ss;
		// Server mode makes the socket wait for the client to start the TLS handshake.
		sss.setUseClientMode(false);
		sss.setNeedClientAuth(this.needClientAuth);

		final String protocolOverride = System.getProperty("override.tls.protocols");
		String[] protocols = new String[]{"TLSv1.1", "TLSv1.2"};
		if (null != protocolOverride && protocolOverride.length() > 0) {
			// The property is split on commas without trimming, so "TLSv1.2,TLSv1.3" works but a
			// space after a comma becomes part of the protocol name.
			protocols = protocolOverride.split(",");
		}
		sss.setEnabledProtocols(protocols);
		return ss;
	}

}
