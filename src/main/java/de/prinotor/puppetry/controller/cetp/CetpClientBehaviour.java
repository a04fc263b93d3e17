/*
 * Strategies for delivering a CETP event, each tied to one configured EventClientBehaviour and
 * found through fromBehaviour. send asks createClient for a client and passes it the event. By
 * default that is an SSL client when TLS is mandatory and a plain one otherwise, closed after the
 * single send. REUSE_SOCKET keeps clients open in a cache and retries once on I/O failure, while
 * the chunked constants swap in clients that split each message.
 */
package de.prinotor.puppetry.controller.cetp;

import de.prinotor.dranovia.cetp.client.CetpClient;
import de.prinotor.dranovia.cetp.client.SslCetpClient;
import de.prinotor.dranovia.connector.event.ConnectorEvent;
import de.prinotor.puppetry.domain.config.EventClientBehaviour;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CetpClientBehaviour {

    /**
     * Uses the default createClient and send: a new client per event, closed once it has been
     * sent.
     */
    NORMAL(EventClientBehaviour.NORMAL),

    /**
     * Caches one client per server address. A changed socket factory discards all cached clients.
     */
    REUSE_SOCKET(EventClientBehaviour.REUSE_SOCKET) {

        // Holds one open client per server address. It is guarded by this constant's monitor,
        // which createClient and the eviction blocks in sendRetrying both hold.
        private final Map<URI, CetpClient> clients = new HashMap<URI, CetpClient>();
        private SSLSocketFactory socketFactory = null;

        @Override
        public synchronized CetpClient createClient(URI serverAddress,
                                                         AuthenticationMechanism authenticationMechanism,
                                                         SSLSocketFactory socketFactory,
                                                         int chunkSize) {

            // equals is called on the argument, so the null stored before the first call simply
            // counts as a change.
            if (!socketFactory.equals(this.socketFactory)) {
                clients.values().forEach(CetpClient::close);
                clients.clear();
                this.socketFactory = socketFactory;
            }
            if (clients.containsKey(serverAddress)) return clients.get(serverAddress);

            // super.createClient is the enum's default builder, so cached clients are SSL or plain
            // ones with a 1500-byte buffer, and chunkSize goes unused.
            CetpClient client = super.createClient(serverAddress, authenticationMechanism, socketFactory, chunkSize);
            clients.put(serverAddress, client);

            return client;
        }

        @Override
        public void send(ConnectorEvent event,
                         URI serverAddress,
                         AuthenticationMechanism authenticationMechanism,
                         SSLSocketFactory socketFactory,
                         int chunkSize) {

            // Unlike the default send, the client is not closed afterwards; it stays cached for
            // the next event to the same address.
            sendRetrying(event, serverAddress, authenticationMechanism, socketFactory, true, chunkSize);
        }

        @SneakyThrows
        private void sendRetrying(
                ConnectorEvent event,
                URI serverAddress,
                AuthenticationMechanism authenticationMechanism,
                SSLSocketFactory socketFactory,
                boolean canRetry,
                int chunkSize) {

            CetpClient client = createClient(serverAddress, authenticationMechanism, socketFactory, chunkSize);

            CetpClient clientToClose = client;
            try {
                // send() may throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                client.send(event);
            } catch (IOException e) {
                synchronized (this) {
                    // The two-argument remove drops the entry only while it still maps to the
                    // failed client, so a client another thread has put there since is kept.
                    clients.remove(serverAddress, clientToClose);
                }
                clientToClose.close();

                // canRetry is true only on the first call and false on the recursive one, so an
                // event is sent at most twice. The second IOException escapes through SneakyThrows
                // even though send declares none.
                if (canRetry) {
                    LOG.warn("Error sending event over existing CETP client. Create new and retry", e);
                    sendRetrying(event, serverAddress, authenticationMechanism, socketFactory, false, chunkSize);
                } else {
                    throw e;
                }
            } catch (RuntimeException e) {
                // Runtime failures also evict and close the client, but they are rethrown at once
                // without a retry.
                synchronized (this) {
                    clients.remove(serverAddress, clientToClose);
                }
                clientToClose.close();

                throw e;
            }
        }
    },

    /**
     * Like the default builder but with FixedChunkedClient and the caller's chunkSize. send is the
     * default one, so each client serves one event and is then closed.
     */
    FIX_CHUNKED(EventClientBehaviour.FIX_CHUNKED) {

        @Override
        public CetpClient createClient(URI serverAddress,
                                            AuthenticationMechanism authenticationMechanism,
                                            SSLSocketFactory socketFactory,
                                            int chunkSize) {

            CetpClient client;
            if (authenticationMechanism.isTlsMandatory()) {
                SSLSocketFactory preparedSocketFactory = prepareSocketFactory(serverAddress, socketFactory);
                client = new FixedChunkedClient(serverAddress, preparedSocketFactory, chunkSize);
            } else {
                client = new FixedChunkedClient(serverAddress, SocketFactory.getDefault(), chunkSize);
            }

            return client;
        }
    },

    /**
     * Same as FIX_CHUNKED, but with RandomChunkedClient.
     */
    RANDOM_CHUNKED(EventClientBehaviour.RANDOM_CHUNKED) {

        @Override
        public CetpClient createClient(URI serverAddress,
                                            AuthenticationMechanism authenticationMechanism,
                                            SSLSocketFactory socketFactory,
                                            int chunkSize) {

            CetpClient client;
            if (authenticationMechanism.isTlsMandatory()) {
                SSLSocketFactory preparedSocketFactory = prepareSocketFactory(serverAddress, socketFactory);
                client = new RandomChunkedClient(serverAddress, preparedSocketFactory, chunkSize);
            } else {
                client = new RandomChunkedClient(serverAddress, SocketFactory.getDefault(), chunkSize);
            }

            return client;
        }
    };

    private static final int BUFFER_SIZE = 1500;

    private static final Logger LOG = LoggerFactory.getLogger(CetpClientBehaviour.class);

    private final EventClientBehaviour behaviour;

    CetpClientBehaviour(EventClientBehaviour behaviour) {

        this.behaviour = behaviour;
    }

    /**
     * Hook applied to the factory before TLS clients are built. It returns the factory unchanged,
     * and no constant here overrides it.
     */
    public SSLSocketFactory prepareSocketFactory(URI serverAddress, SSLSocketFactory socketFactory) {

        return socketFactory;
    }

    public CetpClient createClient(URI serverAddress,
                                        AuthenticationMechanism authenticationMechanism,
                                        SSLSocketFactory socketFactory,
                                        int chunkSize) {

        CetpClient client;
        if (authenticationMechanism.isTlsMandatory()) {
            SSLSocketFactory preparedSocketFactory = prepareSocketFactory(serverAddress, socketFactory);
            client = new SslCetpClient(serverAddress, preparedSocketFactory, BUFFER_SIZE);
        } else {
            client = new CetpClient(serverAddress, SocketFactory.getDefault(), BUFFER_SIZE);
        }

        return client;
    }

    public void send(ConnectorEvent event,
                     URI serverAddress,
                     AuthenticationMechanism authenticationMechanism,
                     SSLSocketFactory socketFactory,
                     int chunkSize) throws IOException {

        // try-with-resources closes the client even when send throws; the IOException then reaches
        // the caller.
        try (CetpClient client = createClient(serverAddress, authenticationMechanism, socketFactory, chunkSize)) {
            client.send(event);
        }
    }

    public static CetpClientBehaviour fromBehaviour(EventClientBehaviour behaviour) {

        // Linear search by identity; a behaviour with no constant, null included, raises
        // IllegalArgumentException.
        for (CetpClientBehaviour value : values()) {
            if (value.behaviour == behaviour) return value;
        }

        throw new IllegalArgumentException("No CETPClientBehaviour found for " + behaviour);
    }
}
