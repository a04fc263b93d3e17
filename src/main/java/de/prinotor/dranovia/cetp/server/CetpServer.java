/*
 * Listens for CETP frames and passes each decoded event on to registered listeners. checkedRun
 * binds the server socket and then accepts connections in a loop until close sets stopped,
 * starting a new thread for each connection. Each of these threads reads one frame (tag, length,
 * body) and decodes it with CetpCodec. It then notifies listeners, adding the peer certificate
 * chain when the socket is TLS and the peer presented certificates, and closes the connection.
 * Listeners are kept in a copy-on-write list, so they can be added or removed while events are
 * being delivered.
 */
package de.prinotor.dranovia.cetp.server;

import static de.prinotor.dranovia.cetp.CetpConstants.HEADER_TAG_BYTES;
import static de.prinotor.dranovia.cetp.CetpConstants.HEADER_TAG_LENGTH;
import static de.prinotor.dranovia.cetp.CetpConstants.LENGTH_FIELD_SIZE;

import de.prinotor.commons.base.function.CheckedRunnable;
import de.prinotor.commons.base.function.Runnables;
import de.prinotor.commons.base.io.IoUtils;
import de.prinotor.commons.check.Preconditions;
import de.prinotor.dranovia.cetp.CetpCodec;
import de.prinotor.dranovia.cetp.CetpConstants;
import de.prinotor.dranovia.connector.event.ConnectorEvent;
import de.dranovia.ws.conn.eventservice.v7.Event;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.security.cert.X509Certificate;
import javax.xml.bind.JAXBException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CetpServer implements CheckedRunnable, Closeable {
	private static final Logger LOG = LoggerFactory.getLogger(CetpServer.class);

	/**
	 * Passed to IoUtils.readFully for every header, length and body read.
	 */
	private static final int READ_RETRIES = 3;
	/**
	 * Makes accept return periodically so the loop can check stopped again.
	 */
	private static final int ACCEPT_TIMEOUT_MS = 1000;
	/**
	 * Read timeout in milliseconds for each accepted client socket.
	 */
	private static final int CLIENT_TIMEOUT_MS = 200;
	/**
	 * The body is read in pieces of at most this size, so memory grows with the bytes actually
	 * received rather than with the declared length.
	 */
	private static final int BODY_CHUNK_SIZE = 8192;

	private final InetSocketAddress    address;
	private volatile boolean           stopped;
	private       boolean              listening;
	private final List<CetpEventListener>   listeners;
	private volatile ServerSocket      serverSocket;

	public boolean addListener(final CetpEventListener listener) {
		return this.listeners.add(listener);
	}

	public boolean removeListener(final CetpEventListener listener) {
		return this.listeners.remove(listener);
	}

	private void notifyListeners(final Event event) {
		// parallelStream may call listeners concurrently and in no fixed order, and an exception
		// from a listener propagates into handleConnection.
		this.listeners.parallelStream().forEach(l -> l.receiveEvent(event));
	}

	private void notifyListenersWithCertificates(final Event             event,
	                                             final X509Certificate[] certs) {
		this.listeners.parallelStream().forEach(l -> l.receiveEventWithCertificates(event, certs));
	}

	public boolean isStopped() {
		return this.stopped;
	}

	public boolean isRunning() {
		// listening is set just before the first accept, so this stays false until the loop has
		// started, and it turns false again once the server is stopped.
		return this.listening && !this.stopped;
	}

	public CetpServer(final URI endpoint) {
		this(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()));
	}

	public CetpServer(final InetSocketAddress address) {
		this.address = address;

		// Checks accept permission at construction, turning a denial into IllegalArgumentException
		// before any socket exists.
		final SecurityManager securityManager = System.getSecurityManager();
		if (null != securityManager) {
			try {
				securityManager.checkAccept(this.address.getHostName(), this.address.getPort());
			} catch (final SecurityException e) {
				throw new IllegalArgumentException(e);
			}
		}

		this.listeners = new CopyOnWriteArrayList<>();
		this.stopped = false;
		this.listening = false;
	}

	@Override
	@SneakyThrows
	public void checkedRun() {
		// Rejects a second run while a server socket is still set.
		Preconditions.State.checkState(this.serverSocket == null);

		final ServerSocket socket = this.createServerSocket(this.address);
		this.serverSocket = socket;

		socket.setSoTimeout(ACCEPT_TIMEOUT_MS);

		while (!this.isStopped()) {
			final Socket client;
			try {
				this.listening = true;

				client = socket.accept();

			} catch (IOException ignore) {
				// Accept timeouts arrive as SocketTimeoutException, which is an IOException, and
				// simply restart the loop, and other accept I/O errors are skipped the same way.
				continue;
			} catch (SecurityException e) {
				throw e;
			}
			try {
				client.setSoTimeout(CLIENT_TIMEOUT_MS);

			} catch (final SocketException e) {
				// A connection whose read timeout cannot be set is dropped instead of being
				// handled without one.
				try {
					client.close();

				} catch (IOException ignore) { }
				continue;
			}
			// Each connection is handled on its own thread so that a slow sender does not block
			// accept; failures there surface as unchecked exceptions in that thread.
			new Thread(Runnables.unchecked((CheckedRunnable) () -> handleConnection(client, this))).start();
		}

		this.close();
	}

	/**
	 * Binds a plain socket to the configured address with the default backlog; SslCetpServer
	 * replaces this with a TLS socket.
	 */
	protected ServerSocket createServerSocket(final InetSocketAddress address) throws IOException {
		final ServerSocket ret = new ServerSocket();
		ret.bind(address);
		return ret;
	}

	@SneakyThrows
	private static final void handleConnection(final Socket client, final CetpServer host) {
		try {
			InputStream is = client.getInputStream();

			// Read header
			byte[] headerTag = new byte[HEADER_TAG_LENGTH];
			// Fewer bytes than the tag length means the peer closed the connection or timed out
			// before sending a full header.
			if (IoUtils.readFully(is, headerTag, READ_RETRIES) < headerTag.length) {
				throw new CetpException("Not enough data!");
			}
			// A frame that starts with any bytes other than the tag bytes, such as "CETQ", is
			// rejected here.
			if (!Arrays.equals(HEADER_TAG_BYTES, headerTag)) {
				throw new CetpException(String.format("Received invalid CETP-Header tag: %s", Arrays.toString(headerTag)));
			}

			// Read length
			byte[] lengthBuffer = new byte[LENGTH_FIELD_SIZE];
			if (IoUtils.readFully(is, lengthBuffer, READ_RETRIES) < lengthBuffer.length) {
				throw new CetpException("Not enough data!");
			}

			// Read body
			final int bodyLength = CetpCodec.decodeLength(lengthBuffer);
			// A length field whose top bit is set decodes to a negative number, for example bytes
			// 80 00 00 00 give Integer.MIN_VALUE, and the frame is rejected.
			if (bodyLength < 0) {
				throw new CetpException(String.format("Received invalid CETP-Length value: %d", bodyLength));
			}
			byte[] bodyBuff = readBody(is, bodyLength);
			ConnectorEvent event;
			try {
				event = CetpCodec.fromXmlBytes(bodyBuff);

			} catch (JAXBException | XMLStreamException | FactoryConfigurationError e) {
				// The message carries the whole body decoded with the XML charset, and the parse
				// error is kept as the cause.
				throw new CetpException(String.format("Received invalid CETP-Body value: %s", new String(bodyBuff, CetpConstants.XML_CHARSET)), e);
			}
			if (client instanceof SSLSocket) {
				final SSLSocket sslSocket = (SSLSocket) client;
				try {
					// Throws SSLPeerUnverifiedException when the peer presented no certificate,
					// which selects the branch below.
					final X509Certificate clientChain[] = sslSocket.getSession().getPeerCertificateChain();
					LOG.debug("Receiving a new event via secure connection from verified peer (TLS/SSL with cert-based auth).");
					host.notifyListenersWithCertificates(event, clientChain);

				} catch (SSLPeerUnverifiedException e) {
					LOG.debug("Receiving a new event via secure connection from unverified peer (TLS/SSL without cert-based auth).");
					// TLS peers without certificates reach the same listener method as plain TCP
					// senders.
					host.notifyListeners(event);
				}
			} else {
				LOG.debug("Receiving a new event via unsecure connection (TCP).");
				host.notifyListeners(event);
			}

		} catch (CetpException e) {
			throw e;

		} catch (IOException e) {
			throw e;

		} finally {
			try {
				// Only one frame is read per connection, and the socket is closed whether handling
				// succeeded or failed.
				client.close();

			} catch (IOException ignore) { }
		}
	}

	private static byte[] readBody(final InputStream is, final int length) throws IOException {
		// The initial capacity is capped so that a large declared length does not allocate memory
		// up front.
		final ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, BODY_CHUNK_SIZE));
		int remaining = length;
		// A length of 20000 is read as chunks of 8192, 8192 and 3616 bytes, and a length of zero
		// skips the loop and yields an empty body.
		while (remaining > 0) {
			final byte[] chunk = new byte[Math.min(remaining, BODY_CHUNK_SIZE)];
			if (IoUtils.readFully(is, chunk, READ_RETRIES) < chunk.length) {
				throw new CetpException("Not enough data!");
			}
			body.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return body.toByteArray();
	}

	@Override
	public void close() {
		// close acts only once, and the accept loop ends at its next check of stopped.
		if (!this.isStopped()) {
			if (this.serverSocket != null) {
				try {
					this.serverSocket.close();
				} catch (IOException e) {
					LOG.error("Unable to close ServerSocket. Reason: {}", e.getMessage(), e);
				}
				this.serverSocket = null;
			}
			this.stopped = true;
		}
	}

}
