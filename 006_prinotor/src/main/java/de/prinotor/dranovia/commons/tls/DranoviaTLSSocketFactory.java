/*
 * Builds client SSL socket factories and SSLContexts from key and trust store sources.
 * DranoviaTLSSocketFactory wraps a factory taken from an SSLContext requested for TLSv1.1 and
 * passes every socket it creates through setTLSSettings, which limits cipher suites and protocols,
 * sets SO_TIMEOUT and forces client mode. The nested step interfaces form a guided builder:
 * KeySourceStep picks key managers, KeyStep can narrow them to one alias, TrustStep picks trust
 * managers and BuildStep creates the result. StepBuilder builds the socket factory and
 * SSLContextBuilder a plain SSLContext, both from the manager arrays held in
 * AbstractSSLContextBuilder.
 */
package de.prinotor.dranovia.commons.tls;

import de.prinotor.commons.builder.Builder;
import de.prinotor.commons.crypt.keystore.KeyManagerConfigurer;
import de.prinotor.commons.crypt.keystore.KeyStoreSource;
import de.prinotor.commons.crypt.tls.manager.AliasKeyManager;
import de.prinotor.commons.crypt.tls.manager.DefaultTrustManager;
import de.prinotor.commons.lang.annotation.NonNull;
import de.prinotor.commons.lang.annotation.NonNullByDefault;
import de.prinotor.commons.lang.annotation.Nullable;
import de.prinotor.commons.lang.annotation.SideEffectFree;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.Optional;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@NonNullByDefault
public class DranoviaTLSSocketFactory extends SSLSocketFactory {

    /**
     * Defaults in milliseconds, also read by SoapClientBuilder; 10000 ms is ten seconds.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLISECONDS = 10000;
    public static final int DEFAULT_READ_TIMEOUT_MILLISECONDS = 10000;
    /**
     * Protocol names used both to obtain the SSLContext and to enable protocols on each socket.
     */
    public static final @NonNull String TLS_PROTOCOL_V1_1 = "TLSv1.1";
    public static final @NonNull String TLS_PROTOCOL_V1_2 = "TLSv1.2";

    /**
     * Standard JSSE cipher suite names; of these, only the two DHE_RSA CBC suites are returned by
     * getSupportedCipherSuites and so enabled on sockets.
     */
    public static final @NonNull String TLS_DHE_RSA_WITH_AES_128_CBC_SHA = "TLS_DHE_RSA_WITH_AES_128_CBC_SHA";
    public static final @NonNull String TLS_DHE_RSA_WITH_AES_256_CBC_SHA = "TLS_DHE_RSA_WITH_AES_256_CBC_SHA";
    public static final @NonNull String TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA = "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA";
    public static final @NonNull String TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA = "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA";
    public static final @NonNull String TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256 = "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256";
    public static final @NonNull String TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384 = "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384";
    public static final @NonNull String TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";
    public static final @NonNull String TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384 = "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384";

    /**
     * Factory from the initialised SSLContext; each createSocket override gets its socket from it
     * before applying setTLSSettings.
     */
    private final @NonNull SSLSocketFactory tlsFactory;

    /**
     * Loads key managers from the key store source and trust managers from the optional trust
     * store, then delegates to the three-argument constructor.
     */
    private DranoviaTLSSocketFactory(@NonNull final KeyStoreSource keyStore,
                                    @NonNull final Optional<KeyStoreSource> trustStore)
            throws KeyManagementException, NoSuchAlgorithmException {
        this(getKeyManagers(keyStore), getTrustManagers(trustStore), null);
    }

    public DranoviaTLSSocketFactory(@NonNull final KeyManager[] keyManagers,
                                   @NonNull final TrustManager[] trustManagers)
            throws KeyManagementException, NoSuchAlgorithmException {
        this(keyManagers, trustManagers, null);
    }

    /**
     * A null SecureRandom passed to SSLContext.init lets the installed provider choose its default
     * source of randomness.
     */
    private DranoviaTLSSocketFactory(@NonNull final KeyManager[] keyManagers,
                                    @NonNull final TrustManager[] trustManagers, @Nullable final SecureRandom random)
            throws KeyManagementException, NoSuchAlgorithmException {
        // The context is requested under the TLSv1.1 name; the protocols a socket actually enables
        // are set later, per socket, in setTLSSettings.
        final SSLContext tls = SSLContext.getInstance(TLS_PROTOCOL_V1_1);

        assert keyManagers != null;
        assert trustManagers != null;

        // init must run before getSocketFactory, which throws IllegalStateException on an
        // uninitialised context.
        tls.init(keyManagers, trustManagers, random);

        this.tlsFactory = tls.getSocketFactory();
    }

    /**
     * Defaults equal the supported list, so both report the same two suites.
     */
    @Override
    public @NonNull String[] getDefaultCipherSuites() {
        return getSupportedCipherSuites();
    }

    @Override
    @SideEffectFree
    public @NonNull String[] getSupportedCipherSuites() {
        // A new array is built on each call, so no caller can alter a list shared with others.
        return new String[]{TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                TLS_DHE_RSA_WITH_AES_256_CBC_SHA};
    }

    /**
     * Runs on every socket before it is returned. The cast relies on the delegate factory
     * producing SSLSocket instances, as the assertion in each caller checks. SO_TIMEOUT takes the
     * 10000 ms connect constant, so a blocking read fails after ten seconds without data. Client
     * mode makes this side start the handshake as client.
     */
    private void setTLSSettings(@NonNull final Socket socket) throws SocketException {
        final SSLSocket sslSocket = (SSLSocket) socket;
        sslSocket.setEnabledCipherSuites(getSupportedCipherSuites());
        sslSocket.setSoTimeout(DEFAULT_CONNECT_TIMEOUT_MILLISECONDS);
        // Enabling both TLSv1.1 and TLSv1.2 lets the handshake settle on either.
        sslSocket.setEnabledProtocols(new String[]{TLS_PROTOCOL_V1_1, TLS_PROTOCOL_V1_2});
        sslSocket.setUseClientMode(true);
    }

    @Override
    public @NonNull Socket createSocket() throws IOException {
        // The socket is still unconnected; the caller connects it later, with the settings already
        // in place.
        final Socket tlsSocket = tlsFactory.createSocket();
        assert tlsSocket instanceof SSLSocket;

        setTLSSettings(tlsSocket);
        return tlsSocket;
    }

    @Override
    public @NonNull Socket createSocket(@NonNull final InetAddress address, final int port) throws IOException {
        final Socket tlsSocket = tlsFactory.createSocket();
        assert tlsSocket instanceof SSLSocket;

        // The delegate's createSocket(address, port) takes no timeout, so an unconnected socket is
        // created and connected here to bound connection setup to 10000 ms.
        tlsSocket.connect(new InetSocketAddress(address, port), DEFAULT_CONNECT_TIMEOUT_MILLISECONDS);
        setTLSSettings(tlsSocket);
        return tlsSocket;
    }

    @Override
    public @NonNull Socket createSocket(@NonNull final InetAddress address, final int port,
                                        @NonNull final InetAddress localAddress, final int localPort) throws IOException {
        final Socket tlsSocket = tlsFactory.createSocket();
        assert tlsSocket instanceof SSLSocket;

        // Binding must happen before connect; a local port of zero lets the system pick a free
        // one.
        tlsSocket.bind(new InetSocketAddress(localAddress, localPort));
        tlsSocket.connect(new InetSocketAddress(address, port), DEFAULT_CONNECT_TIMEOUT_MILLISECONDS);
        setTLSSettings(tlsSocket);
        return tlsSocket;
    }

    @Override
    public @NonNull Socket createSocket(@NonNull final Socket s,
                                        @NonNull final InputStream consumed,
                                        final boolean autoClose) throws IOException {
        // Layers TLS over an existing socket whose already read bytes are in consumed; autoClose
        // decides whether closing the TLS socket also closes s.
        final Socket tlsSocket = tlsFactory.createSocket(s, consumed, autoClose);
        assert tlsSocket instanceof SSLSocket;

        setTLSSettings(tlsSocket);
        return tlsSocket;
    }

    @Override
    public @NonNull Socket createSocket(@NonNull final Socket s,
                                        @NonNull final String host,
                                        final int port, final boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; host and port go to the delegate, and
        // autoClose decides whether s closes together with the TLS socket.
        final Socket tlsSocket = tlsFactory.createSocket(s, host, port, autoClose);
        assert tlsSocket instanceof SSLSocket;

        setTLSSettings(tlsSocket);
        return tlsSocket;
    }

    @Override
    public @NonNull Socket createSocket(@NonNull final String host, final int port) throws IOException {
        final Socket tlsSocket = tlsFactory.createSocket();
        assert tlsSocket instanceof SSLSocket;

        // new InetSocketAddress(host, port) resolves the host name here; the connect is then
        // bounded to 10000 ms.
        tlsSocket.connect(new InetSocketAddress(host, port), DEFAULT_CONNECT_TIMEOUT_MILLISECONDS);
        setTLSSettings(tlsSocket);
        return tlsSocket;
    }

    @Override
    public @NonNull Socket createSocket(@NonNull final String host, final int port,
                                        @NonNull final InetAddress localAddress, final int localPort) throws IOException {
        final Socket tlsSocket = tlsFactory.createSocket();
        assert tlsSocket instanceof SSLSocket;

        // Same bind-then-connect order as the InetAddress variant, with the host name resolved
        // when the address is created.
        tlsSocket.bind(new InetSocketAddress(localAddress, localPort));
        tlsSocket.connect(new InetSocketAddress(host, port), DEFAULT_CONNECT_TIMEOUT_MILLISECONDS);
        setTLSSettings(tlsSocket);
        return tlsSocket;
    }

    /**
     * Manager factory algorithm name used by the static helpers; AbstractSSLContextBuilder
     * declares its own constant with the same value.
     */
    public static final @NonNull String SUN_X509_ALGORITHM = "SunX509";

    /**
     * Creates a SunX509 key manager factory, lets KeyManagerConfigurer initialise it from the key
     * store source and returns the managers it produces.
     */
    protected static @NonNull KeyManager[] getKeyManagers(@NonNull final KeyStoreSource keyStore)
            throws NoSuchAlgorithmException {
        final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(SUN_X509_ALGORITHM);
        KeyManagerConfigurer.init(keyManagerFactory, keyStore);
        return keyManagerFactory.getKeyManagers();
    }

    protected static @NonNull TrustManager[] getTrustManagers(@NonNull final Optional<KeyStoreSource> keyStoreSource)
            throws NoSuchAlgorithmException {
        // With a trust store present, the managers come from a SunX509 trust manager factory
        // initialised from it; otherwise a one-element array holding a DefaultTrustManager is
        // returned.
        if (keyStoreSource.isPresent()) {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(SUN_X509_ALGORITHM);
            KeyManagerConfigurer.init(trustManagerFactory, keyStoreSource.get());
            return trustManagerFactory.getTrustManagers();
        } else {
            return new TrustManager[]{new DefaultTrustManager()};
        }
    }

    /**
     * Final step; build declares the checked exceptions that SSLContext setup can throw.
     */
    public interface BuildStep<T> extends Builder<T> {

        @Override
        T build() throws KeyManagementException, NoSuchAlgorithmException;
    }

    /**
     * Trust selection step; each method returns the next step T.
     */
    public interface TrustStep<T> {

        /**
         * A present store goes to withTrust(KeyStoreSource); an empty Optional calls
         * withDefaultTrust, which orElseGet evaluates only in that case.
         */
        default T withOptionalTrust(@NonNull final Optional<KeyStoreSource> trustStore) {
            return trustStore.map(this::withTrust)
                    .orElseGet(this::withDefaultTrust);
        }

        T withTrust(@NonNull KeyStoreSource trustStore);

        T withTrust(@NonNull TrustManager trustManager);

        T withDefaultTrust();
    }

    /**
     * After keys are chosen, the caller can narrow them with useOnly or go straight to a trust
     * method, since KeyStep is also a TrustStep.
     */
    public interface KeyStep<T> extends TrustStep<T> {

        TrustStep<T> useOnly(@NonNull String reference);
    }

    /**
     * Entry step of the guided builder; each of the three variants sets the key managers.
     */
    public interface KeySourceStep<T> {

        T withKeys(@NonNull KeyStoreSource keyStore);

        T withKeys(@NonNull Optional<KeyStoreSource> keyStore);

        T withoutKeys();
    }

    /**
     * Produces the socket factory from the collected managers through the public two-argument
     * constructor.
     */
    @NonNullByDefault
    private static final class StepBuilder extends AbstractSSLContextBuilder<DranoviaTLSSocketFactory> {

        @Override
        public DranoviaTLSSocketFactory build() throws KeyManagementException, NoSuchAlgorithmException {
            return new DranoviaTLSSocketFactory(this.keyManagers, this.trustManagers);
        }
    }

    /**
     * Produces an SSLContext for TLSv1.1, initialised with the collected managers and default
     * randomness, for callers that need the context rather than a socket factory.
     */
    @NonNullByDefault
    private static final class SSLContextBuilder extends AbstractSSLContextBuilder<SSLContext> {

        @Override
        public SSLContext build() throws KeyManagementException, NoSuchAlgorithmException {
            final SSLContext tls = SSLContext.getInstance(TLS_PROTOCOL_V1_1);
            tls.init(keyManagers, trustManagers, null);
            return tls;
        }
    }

    /**
     * Implements every step interface on one object, so each step method changes this instance and
     * returns it typed as the next step. Reusing one instance overwrites the managers set earlier.
     */
    @NonNullByDefault
    private static abstract class AbstractSSLContextBuilder<T>
            implements BuildStep<T>, KeySourceStep<KeyStep<BuildStep<T>>>,
                TrustStep<BuildStep<T>>, KeyStep<BuildStep<T>> {

        public static final @NonNull String SUN_X509_ALGORITHM = "SunX509";

        /**
         * Set by the key and trust steps; build reads whatever they hold when it is called.
         */
        protected KeyManager[] keyManagers;
        protected TrustManager[] trustManagers;

        /**
         * Remembered by withKeys(KeyStoreSource) so that useOnly can build an AliasKeyManager over
         * the same store.
         */
        private @NonNull KeyStoreSource keyStore;

        @Override
        public KeyStep<BuildStep<T>> withKeys(@NonNull KeyStoreSource keyStore) {
            this.keyStore = keyStore;
            try {
                // keeps the checked exceptions handled below declared for the compiler
                if (false) {
                    throw (UnrecoverableKeyException) null;
                }
                if (false) {
                    throw (KeyStoreException) null;
                }
                // Checked failures from the factory lookup or initialisation are wrapped in
                // IllegalArgumentException, since the step methods declare no checked exceptions.
                final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(SUN_X509_ALGORITHM);
                KeyManagerConfigurer.init(keyManagerFactory, keyStore);
                this.keyManagers = keyManagerFactory.getKeyManagers();
                return this;
            } catch (NoSuchAlgorithmException | UnrecoverableKeyException | KeyStoreException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public KeyStep<BuildStep<T>> withKeys(@NonNull Optional<KeyStoreSource> keyStore) {
            // A present store selects the KeyStoreSource variant; an empty one selects
            // withoutKeys.
            if (keyStore.isPresent()) {
                return withKeys(keyStore.get());
            }
            return withoutKeys();
        }

        @Override
        public KeyStep<BuildStep<T>> withoutKeys() {
            // An empty array rather than null, so build passes no key managers to the context.
            this.keyManagers = new KeyManager[]{};
            return this;
        }

        @Override
        public TrustStep<BuildStep<T>> useOnly(@NonNull String reference) {
            // Replaces the managers from withKeys with a single AliasKeyManager over the
            // remembered store and the given reference.
            this.keyManagers = new KeyManager[]{new AliasKeyManager(this.keyStore, reference)};
            return this;
        }

        @Override
        public BuildStep<T> withTrust(@NonNull KeyStoreSource trustStore) {
            try {
                // keeps the checked exception handled below declared for the compiler
                if (false) {
                    throw (KeyStoreException) null;
                }
                // Checked failures are wrapped in IllegalArgumentException, as in withKeys.
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(SUN_X509_ALGORITHM);
                KeyManagerConfigurer.init(trustManagerFactory, trustStore);
                this.trustManagers = trustManagerFactory.getTrustManagers();
                return this;
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public BuildStep<T> withDefaultTrust() {
            // Delegates to the TrustManager overload, giving a one-element trust array.
            return withTrust(new DefaultTrustManager());
        }

        @Override
        public BuildStep<T> withTrust(@NonNull TrustManager trustManager) {
            // Replaces any earlier trust managers with this single one.
            this.trustManagers = new TrustManager[]{trustManager};
            return this;
        }
    }

    /**
     * Each call returns a new builder instance for the socket factory.
     */
    public static final KeySourceStep<KeyStep<BuildStep<DranoviaTLSSocketFactory>>> newGuidedBuilder() {
        return new StepBuilder();
    }

    /**
     * Create a new {@link SSLSocketFactory} for a client, with the specified {@link KeyStoreSource key} and
     * {@link KeyStoreSource trust}.
     *
     * @param keyStore   The {@link KeyStoreSource} containing the client private key.
     * @param trustStore The {@link KeyStoreSource} containing the CAs the client trusts.
     * @return The dranovia specific secured socket factory.
     * @throws KeyManagementException   If the {@link KeyManager KeyManagers} cannot be initialized.
     * @throws NoSuchAlgorithmException If the required algorithm is not available within the JDK.
     */
    public static final DranoviaTLSSocketFactory newDranoviaTLSSocketFactory(@NonNull final KeyStoreSource keyStore,
                                                                           @NonNull final Optional<KeyStoreSource> trustStore)
            throws KeyManagementException, NoSuchAlgorithmException {
        // Failures in withKeys or withTrust surface as IllegalArgumentException, while build can
        // still throw the declared checked exceptions.
        return newGuidedBuilder()
                .withKeys(keyStore)
                .withOptionalTrust(trustStore)
                .build();
    }

    /**
     * Create a {@link SSLSocketFactory} for a client side, with the given or no keystore and the
     * given or default trust store.
     *
     * @param key   The {@link KeyStoreSource} containing the client private key or empty, if no client auth is required.
     * @param trust The {@link KeyStoreSource} containing the CAs the client trusts. Empty leads to the default trust manager.
     * @return The generic secured socket factory for client usage.
     * @throws KeyManagementException   If the {@link KeyManager KeyManagers} cannot be initialized.
     * @throws NoSuchAlgorithmException If the required algorithm is not available within the JDK.
     */
    public static final DranoviaTLSSocketFactory newDranoviaClientTLSSocketFactory(@NonNull final Optional<KeyStoreSource> key,
                                                                                 @NonNull final Optional<KeyStoreSource> trust)
            throws KeyManagementException, NoSuchAlgorithmException {
        // Here an empty key Optional routes through withoutKeys, e.g. (empty, empty) builds a
        // factory with no key managers and a single DefaultTrustManager.
        return newGuidedBuilder()
                .withKeys(key)
                .withOptionalTrust(trust)
                .build();
    }

    /**
     * Same step sequence, but build returns an initialised SSLContext from SSLContextBuilder
     * instead of a socket factory.
     */
    public static final KeySourceStep<KeyStep<BuildStep<SSLContext>>> newSSLContextBuilder() {
        return new SSLContextBuilder();
    }
}
