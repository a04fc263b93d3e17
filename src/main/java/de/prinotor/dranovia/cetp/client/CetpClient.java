/*
 * Sends CETP frames over one socket per client instance, opened on the first write. The
 * constructors reduce URI or socket-address targets to host, port, socket factory and read
 * timeout. ensureSocket creates the socket through the overridable createSocket the first time it
 * is needed. send encodes an event with CetpCodec and writes it. close shuts the socket and marks
 * the client closed, after which send and ensureSocket fail their state checks. The static sendTo
 * helpers open a client, send one event and close the client again.
 */
package de.prinotor.dranovia.cetp.client;

import de.prinotor.commons.check.Preconditions;
import de.prinotor.dranovia.cetp.CetpCodec;
import de.dranovia.ws.conn.eventservice.v7.Event;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import javax.net.SocketFactory;
import javax.xml.bind.JAXBException;

import lombok.SneakyThrows;

public class CetpClient implements Closeable {
    /**
     * Applied as the socket read timeout in milliseconds, not as a connect timeout.
     */
    public static final int DEFAULT_TIMEOUT = 5000; // ms

    private final String 		host;
    private final int 	 	 	port;
    private final SocketFactory socketFactory;
    private final int  			timeout;


    /**
     * Null until the first write, and set back to null by close.
     */
    private Socket  socket;
    private boolean closed;


    public CetpClient(final String host, final int port, final SocketFactory socketFactory, final int timeout) {
        this.host  = Preconditions.Argument.checkNotNull(host);
        this.port  = port;
        this.socketFactory = Preconditions.Argument.checkNotNull(socketFactory);
        this.timeout = timeout;

        this.socket = null;
        this.closed = false;
    }

    public CetpClient(final URI address) {
    	this(address, SocketFactory.getDefault());
    }

    public CetpClient(final URI           address,
    				  final SocketFactory socketFactory) {
    	this(address, socketFactory, DEFAULT_TIMEOUT);
    }

    public CetpClient(final URI           address,
    				  final SocketFactory socketFactory,
    				  final int           timeout) {
    	// A URI without an explicit port passes -1 here, because no default port is applied for
    	// the cetp scheme.
    	this(address.getHost(), address.getPort(), socketFactory, timeout);
    }

    public CetpClient(final InetSocketAddress address) {
    	this(address, SocketFactory.getDefault());
    }

    public CetpClient(final InetSocketAddress address,
    				  final SocketFactory     socketFactory) {
    	this(address, socketFactory, DEFAULT_TIMEOUT);
    }

    public CetpClient(final InetSocketAddress address,
    				  final SocketFactory     socketFactory,
    				  final int               timeout) {
    	// getHostName may trigger a reverse lookup when the address was built from a bare IP.
    	this(address.getHostName(), address.getPort(), socketFactory, timeout);
    }

    public boolean isClosed() {
    	return this.closed;
    }

    @SneakyThrows
    protected Socket ensureSocket() {
    	// Fails once close has run, so a closed client never opens a new socket.
    	Preconditions.State.checkStateFalse(isClosed());

    	// The socket is created under the client's monitor, the same lock that write holds, so
    	// writers do not each open their own connection.
    	if (this.socket == null) {
    		synchronized (this) {
    			if (this.socket == null) {
    				this.socket = this.createSocket(this.host, this.port);
    				// The configured timeout bounds reads on this socket; writes are not limited
    				// by it.
    				this.socket.setSoTimeout(this.timeout);
    			}
    		}
    	}
    	return this.socket;
    }

    protected Socket createSocket(final String host,
    							  final int    port) throws IOException {
    	// The factory's createSocket connects immediately; subclasses can replace how the socket
    	// is made.
    	return this.socketFactory.createSocket(host, port);
    }

    public void send(final Event event) {
    	Preconditions.State.checkStateFalse(isClosed());
    	Preconditions.Argument.checkNotNull(event);

    	byte[] frame;
		try {
			frame = CetpCodec.encodeFrame(event);

		} catch (final Exception e) {
			// The encoder may throw JAXBException without declaring it
			if (e instanceof JAXBException) {
				// A serialisation failure becomes IllegalArgumentException because the event
				// itself could not be encoded; any other exception propagates unchanged.
				throw new IllegalArgumentException(e);
			}
			throw e;
		}
    	// The frame is fully built before any socket is opened, so an encoding failure never
    	// leaves a connection behind.
    	this.write(frame);
    }

    @SneakyThrows
    protected synchronized void write(final byte[] frame) {
    	final OutputStream os = this.ensureSocket().getOutputStream();

    	os.write(frame);
    	// Flushing after every frame lets the receiver see a complete frame without waiting for
    	// more data.
    	os.flush();
    }

    @Override
    public void close() {
    	// A second close does nothing.
    	if (!isClosed()) {
    		if (this.socket != null) {
    			try {
    				this.socket.close();
    			} catch (final IOException e) {
    				// We can ignore this one!
    			} finally {
	    			// Set in finally so the client ends up closed even when closing the socket
	    			// throws.
	    			this.socket = null;
	    			this.closed = true;
    			}
	    	}
			// Covers a client that was closed before any socket was opened.
			this.closed = true;
    	}
    }


    public static final void sendTo(final URI   address,
                                    final Event event ) {
    	Preconditions.Argument.checkNotNull(address);
    	// Only URIs with the cetp scheme are accepted here, while the socket-address overload has
    	// no scheme check.
    	Preconditions.Argument.checkArgument(CetpCodec.isCetpUri(address));
    	Preconditions.Argument.checkNotNull(event);

	    // try-with-resources closes the connection after the single send, including when send
	    // throws.
	    try (CetpClient client = new CetpClient(address)) {
	    	client.send(event);
	    }
    }

    public static final void sendTo(final InetSocketAddress address,
                                    final Event             event ) {
    	Preconditions.Argument.checkNotNull(address);
    	Preconditions.Argument.checkNotNull(event);

	    try (CetpClient client = new CetpClient(address)) {
	    	client.send(event);
	    }
    }

}
