package de.prinotor.puppetry.controller.mail;

import de.prinotor.puppetry.controller.TlsContextFactory;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocketFactory;

import lombok.SneakyThrows;

/**
 * Server sockets of the TLS mail servers (SMTPS, POP3S), with the connector's key material. The
 * mail controller hands on the connector's TLS context factory before it starts the servers.
 */
public class SecureSocketFactory {

	private static TlsContextFactory tlsContextFactory;

	private final SSLServerSocketFactory factory;

	private SecureSocketFactory(SSLServerSocketFactory factory) {
		this.factory = factory;
	}

	public static void initialize(TlsContextFactory contextFactory) {
		tlsContextFactory = contextFactory;
	}

	@SneakyThrows
	public static SecureSocketFactory getDefault() {
		return new SecureSocketFactory(tlsContextFactory.createSslContext().getServerSocketFactory());
	}

	/**
	 * An unbound server socket; the server binds it.
	 */
	public ServerSocket createServerSocket() throws IOException {
		return factory.createServerSocket();
	}
}
