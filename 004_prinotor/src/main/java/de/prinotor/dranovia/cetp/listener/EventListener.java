/*
 * Listens on a bound address for CETP connections, reads one frame per connection (header tag,
 * four-byte length, body), decodes the body into an event and hands it to every registered
 * subscriber. checkedRun owns the accept loop and starts a new thread per accepted socket that
 * runs handleConnection; close, callable from another thread, sets the volatile flag and closes
 * the server socket so the loop ends. Subscribers live in a copy-on-write list, so they can be
 * added or removed while a notification is running. checkedRun requires that no server socket has
 * been set yet.
 */
package de.prinotor.dranovia.cetp.listener;

import de.prinotor.commons.util.function.CheckedRunnable;
import de.prinotor.commons.util.function.Unchecked;
import de.prinotor.commons.util.io.StreamUtils;
import de.prinotor.commons.validation.Checks;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.security.cert.X509Certificate;
import javax.xml.bind.JAXBException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventListener implements CheckedRunnable, Closeable {

    private static final Logger LOG = LoggerFactory.getLogger(EventListener.class);

    /**
     * Passed to StreamUtils.readFully for each read of the tag, the length and every body chunk.
     */
    private static final int RETRY_COUNT = 3;
    /**
     * Makes accept return at least once a second so the loop rechecks the closed flag; the timeout
     * surfaces as an IOException and is skipped by the loop.
     */
    private static final int ACCEPT_TIMEOUT_MS = 1000;
    /**
     * Read timeout applied to each accepted connection before its frame is read.
     */
    private static final int SOCKET_TIMEOUT_MS = 200;
    /**
     * Caps each body read and the initial buffer, so a large declared length does not allocate the
     * whole array up front; 20000 bytes are read as 8192, 8192 and 3616.
     */
    private static final int BODY_CHUNK_SIZE = 8192;

    private final InetSocketAddress address;
    private ServerSocket serverSocket;
    private final List<EventSubscriber> listeners;

    /**
     * Volatile because close may run on another thread while checkedRun polls it in its loop.
     */
    private volatile boolean closed;
    /**
     * Set on every pass of the accept loop; isRunning also requires that close has not been
     * called.
     */
    private boolean running;

    public boolean addListener(EventSubscriber listener){
        return listeners.add(listener);
    }

    public boolean removeListener(EventSubscriber listener){
        return listeners.remove(listener);
    }

    /**
     * The parallel stream may call subscribers concurrently and in any order; forEach returns only
     * after all of them have run.
     */
    private void notifyListeners(Event event ){
        listeners.parallelStream().forEach(l -> l.onEvent(event));
    }

    /**
     * Same fan-out as notifyListeners, but each subscriber also receives the peer certificate
     * chain.
     */
    private void notifyListenersSecure(Event event, X509Certificate[] certs){
        listeners.parallelStream().forEach(l -> l.onVerifiedEvent(event, certs));
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isRunning(){
        return running && !closed;
    }

    /**
     * Takes only host and port from the URI; a URI without a port yields -1, which
     * InetSocketAddress rejects.
     */
    public EventListener(URI address){
        this(new InetSocketAddress(address.getHost(), address.getPort()));
    }

    public EventListener(InetSocketAddress address){
        this.address = address;

        // With a security manager installed, permission to accept from this address is checked
        // here, and a refusal is rethrown as IllegalArgumentException so construction fails.
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            try {
                sm.checkAccept(this.address.getHostName(), this.address.getPort());
            } catch (SecurityException se) {
                throw new IllegalArgumentException(se);
            }
        }

        listeners = new CopyOnWriteArrayList<>();

        closed = false;
        running = false;
    }

    @Override
    @SneakyThrows
    public void checkedRun() {
        Checks.STATE.check(serverSocket == null);

        final ServerSocket listening = createServerSocket(address);
        // Kept in the field so close can shut it from another thread, which ends a blocked accept.
        serverSocket = listening;

        listening.setSoTimeout(ACCEPT_TIMEOUT_MS);

        while (!isClosed()) {
            Socket socket;
            try {
                running = true;
                socket = listening.accept();
            } catch (IOException ioe) {
                continue;
            } catch (SecurityException se){
                throw se;
            }
            try {
                // If the timeout cannot be set, the socket is closed and skipped; a failing close
                // is skipped as well.
                socket.setSoTimeout(SOCKET_TIMEOUT_MS);
            } catch (SocketException se) {
                try {
                    socket.close();
                } catch (IOException close) {
                    continue;
                }
                continue;
            }
            // Each connection gets its own thread, so a slow sender does not hold up the accept
            // loop.
            Thread t = new Thread(Unchecked.runnable((CheckedRunnable) () -> handleConnection(socket,this)));
            t.start();
        }
        this.close();
    }

    /**
     * Override point for the listening socket; if it yields SSLSocket instances, handleConnection
     * takes its TLS branches.
     */
    protected ServerSocket createServerSocket(InetSocketAddress bindAddress) throws IOException{
        ServerSocket s = new ServerSocket();
        s.bind(bindAddress);
        return s;
    }

    @SneakyThrows
    private static final void handleConnection(Socket socket, EventListener listener) {
        try {
            InputStream in = socket.getInputStream();
            byte[] tag = new byte[CetpConstants.HEADER_TAG_LENGTH];
            // Fewer bytes than the tag length end the connection with a CetpException.
            if(StreamUtils.readFully(in,tag,RETRY_COUNT) < tag.length) {
                throw new CetpException("Not enough data!");
            }
            if (!Arrays.equals(CetpConstants.HEADER_TAG, tag)) {
                throw new CetpException(String.format("Received invalid CETP-Header tag: %s",Arrays.toString(tag)));
            }

            // The four length bytes are decoded by CetpCodec.decodeLength; a negative result is
            // rejected before any body is read.
            byte[] len = new byte[4];
            if(StreamUtils.readFully(in,len,RETRY_COUNT) < len.length) {
                throw new CetpException("Not enough data!");
            }
            int bodyLength = CetpCodec.decodeLength(len);
            if (bodyLength < 0) {
                throw new CetpException(String.format("Received invalid CETP-Header length: %d", bodyLength));
            }
            // readBody may return fewer bytes than requested, so the length is checked again here.
            byte[] body = readBody(in, bodyLength);
            if(body.length < bodyLength) {
                throw new CetpException("Not enough data!");
            }
            ConnectorEvent event;
            try {
                event = CetpCodec.decodeEvent(body);
            } catch (FactoryConfigurationError | JAXBException | XMLStreamException e) {
                // Any XML or binding failure becomes a CetpException whose message holds the body
                // decoded with CetpConstants.CHARSET.
                throw new CetpException(String.format("Received invalid CETP-Body value: %s" , new String(body,CetpConstants.CHARSET)), e);
            }
            // A TLS peer that presents a certificate chain goes to the verified path;
            // SSLPeerUnverifiedException, or a plain TCP socket, falls back to plain notification.
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                try {
                    X509Certificate[] certs = sslSocket.getSession().getPeerCertificateChain();
                    LOG.debug("Receiving a new event via secure connection from verified peer (TLS/SSL with cert-based auth).");
                    listener.notifyListenersSecure(event, certs);
                }catch(SSLPeerUnverifiedException ex){
                    LOG.debug("Receiving a new event via secure connection from unverified peer (TLS/SSL without cert-based auth).");
                    listener.notifyListeners(event);
                }
            }else{
                LOG.debug("Receiving a new event via unsecure connection (TCP).");
                listener.notifyListeners(event);
            }
        } catch (CetpException ce) {
            throw ce;
        } catch (IOException io) {
            throw io;
        } finally {
            try {
                socket.close();
            } catch (IOException close) {
                // ignore since we can't do anything about this
            }
        }
    }


    /**
     * Reads in chunks of at most BODY_CHUNK_SIZE and stops at the first chunk that comes back
     * short, returning only the bytes read so far; the caller compares the result's length with
     * the expected length.
     */
    private static byte[] readBody(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, BODY_CHUNK_SIZE));
        int remaining = length;
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, BODY_CHUNK_SIZE)];
            int read = StreamUtils.readFully(in, chunk, RETRY_COUNT);
            if (read > 0) {
                out.write(chunk, 0, Math.min(read, chunk.length));
            }
            if (read < chunk.length) {
                break;
            }
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        // Only the first call acts; closing the server socket makes a blocked accept fail so the
        // loop sees the flag.
        if(!isClosed()){
            closed = true;
            if(serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    LOG.error("Unable to close ServerSocket. Reason: {}", e.getMessage(), e);
                }
                serverSocket = null;
            }
        }
    }
}
