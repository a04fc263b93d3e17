package de.prinotor.puppetry;

import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.connector.CardService;
import de.prinotor.puppetry.connector.CardTerminalService;
import de.prinotor.puppetry.connector.CertificateService;
import de.prinotor.puppetry.connector.EncryptionService;
import de.prinotor.puppetry.connector.EventService;
import de.prinotor.puppetry.connector.KvkService;
import de.prinotor.puppetry.connector.SignatureService;
import de.prinotor.puppetry.connector.VsdService;
import de.prinotor.puppetry.connector.auth.AuthenticationHandler;
import de.prinotor.puppetry.connector.encryption.none.NoEncryptionService;
import de.prinotor.puppetry.connector.security.BasicAuthLoginService;
import de.prinotor.puppetry.connector.security.BasicAuthSecurityHandler;
import de.prinotor.puppetry.connector.security.ClientAuthRequestCustomizer;
import de.prinotor.puppetry.connector.soap.SchemaValidationHandler;
import de.prinotor.puppetry.connector.soap.SoapContextHandler;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.FlagListener;
import de.prinotor.puppetry.controller.security.SecurityConfig;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.sds.ConnectorServiceDirectoryHandler;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.xml.ws.Binding;
import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;

import lombok.SneakyThrows;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.http.spi.DelegatingThreadPool;
import org.eclipse.jetty.http.spi.JettyHttpServerProvider;
import org.eclipse.jetty.security.SecurityHandler;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a JAX-WS EndPoint that represents the
 * Connector
 */
public class ConnectorServer implements FlagListener, ServerControl {

    private static final Logger logger = LoggerFactory.getLogger(ConnectorServer.class);

    private final PuppetryController controller;
    private final ConnectorServiceDirectoryHandler directoryHandler;

    private ServicesManager parentManager;

    private Server server;

    /**
     * Set only while start() or stop() runs and reset in their finally blocks, so a failed start
     * or stop leaves neither flag set and the next call goes ahead. Whether the server is running
     * is tracked by server != null, not by these flags.
     */
    private boolean booting;
    private boolean shuttingDown;

    public ConnectorServer(final PuppetryController controller,
                           final ConnectorServiceDirectoryHandler directoryHandler) {
        this.controller = controller;
        this.directoryHandler = directoryHandler;

        SecurityConfig
                .setMode(1);
    }

    /**
     * With this constructor a ServicesManager coordinates the service directory servers on on/off
     * switching. With the other one parentManager stays null and onFlagChanged calls start()
     * directly.
     */
    public ConnectorServer(final PuppetryController controller, final ConnectorServiceDirectoryHandler directoryHandler, ServicesManager parentManager) {
        this.controller = controller;
        this.directoryHandler = directoryHandler;
        this.parentManager = parentManager;

        SecurityConfig
                .setMode(1);
    }


    /**
     * @return The controller this server is using
     */
    protected PuppetryController getController() {
        return controller;
    }


    /**
     * @return The service directory handler
     */
    protected ConnectorServiceDirectoryHandler getDirectoryHandler() {
        return directoryHandler;
    }


    // +----------------------------------------------------------------------+
    // | ServerControl interface
    // +----------------------------------------------------------------------+


    @Override
    @SneakyThrows
    public void start() {

        // Check for an already running server
        if (booting || shuttingDown) {
            // A start during a stop, or the reverse, is refused and not queued, so the caller has
            // to retry.
            if (booting) {
                throw new IllegalStateException("The server is still booting. Please "
                        + "wait till the booting is completed.");
            }
            throw new IllegalStateException("The server is still shutting down. Please "
                    + "wait till it is shut down completely.");
        }

        // If createServer throws, the server field keeps its previous value. If server.start()
        // throws, the new unstarted server stays assigned. The directory service is started only
        // after Jetty started.
        try {

            // get into boot mode
            booting = true;

            // Create the connector to the client
            server = createServer();

            // Start it up!
            server.start();

            // Publish the directory service
            startDirectoryService();

        } finally {
            // we are done
            booting = false;
        }
    }


    @Override
    @SneakyThrows
    public void stop() {

        // Check for an already running server
        if (booting || shuttingDown) {
            if (booting) {
                throw new IllegalStateException("The server is still booting. Please "
                        + "wait till the booting is completed.");
            }
            throw new IllegalStateException("The server is still shutting down. Please "
                    + "wait till it is shut down completely.");
        }

        // If server.stop() throws, server keeps its reference and shuttingDown is still reset. The
        // stop timeout lets open requests finish for up to 2000 ms = 2 s before connections are
        // closed.
        try {

            // mark as shutting down
            shuttingDown = true;

            // Stop the server, if present
            if (server != null) {

                // Wind down after two seconds
                server.setStopTimeout(2000);

                // Stop the server
                server.stop();
            }

            // clean up
            server = null;

        } finally {
            // we are done
            shuttingDown = false;
        }
    }


    // +----------------------------------------------------------------------+
    // | Internal API
    // +----------------------------------------------------------------------+


    /**
     * Creates the Jetty based Server. This method might be overwritten to add
     * further handlers, etc.
     *
     * @return The server
     */
    protected Server createServer() {

        // Create the basic server
        final Server server = createThreadPoolServer();

        // Now create the handlers for the WS-Management endpoints
        final URL url = getServiceUrl();
        logger.debug("Starting connector in HTTPS mode using service URL [{}].", url);

        // Configure the HTTPS Connector
        AuthenticationMechanism authMode = controller.getSecurity().getAuthenticationMechanism();
        // The main connector follows the configured mechanism. The optional HTTP connector below
        // always uses NONE, i.e. plain HTTP, whatever authMode is.
        addConnector(server, url, authMode);

        // Get the HTTP service URL
        final Optional<URL> httpServiceUrl = getHttpServiceUrl();
        if (httpServiceUrl.isPresent()) {
            logger.debug("Starting connector in HTTP mode using service URL [{}].", httpServiceUrl.get());

            // Configure the HTTP Connector
            addConnector(server, httpServiceUrl.get(), AuthenticationMechanism.NONE);
        }

        // set handler collection
        final ContextHandlerCollection handlers = new ContextHandlerCollection();
        // Resulting handler chain, outermost first: AuthenticationHandler, then for BASIC_AUTH the
        // basic-auth SecurityHandler, then this collection. wrapWithAuthHandler wraps whatever
        // server.getHandler() returns, so it must run after configureHandlers. Run earlier, its
        // wrapper would be replaced by server.setHandler(handlers).
        handlers.addHandler(directoryHandler.createRestHandler());

        // Add the security handler, if required
        configureHandlers(server, url, httpServiceUrl, authMode, handlers);

        // Add the authentication handler
        wrapWithAuthHandler(server);

        // done
        return server;

    }


    /**
     * Creates and configures a server-connector for the given url instance.
     *
     * @param server   server to were the the connector should be added to
     * @param url      server address/uri
     * @param authMode authentication mode
     */
    private void addConnector(Server server, URL url, AuthenticationMechanism authMode) {

        // BASIC_AUTH and WITHOUT_CLIENT_AUTH both get TLS without a client certificate. BASIC_AUTH
        // differs only by the security handler added in configureHandlers. A value not listed here
        // adds no connector.
        switch (authMode) {

            case NONE:
                server.addConnector(createHttpConnector(server, url));
                break;

            case BASIC_AUTH:
                server.addConnector(createSslConnector(server, url, false));
                break;

            case CLIENT_AUTH:
                // The TLS handshake requires a client certificate.
                server.addConnector(createSslConnector(server, url, true));
                break;

            case WITHOUT_CLIENT_AUTH:
                server.addConnector(createSslConnector(server, url, false));
                break;
        }
    }


    /**
     * This method initializes the servers handler
     */
    private void configureHandlers(final Server server, final URL url, final Optional<URL> httpServiceUrl, final AuthenticationMechanism authMode, final ContextHandlerCollection handlers) {

        switch (authMode) {

            case NONE:
            case CLIENT_AUTH:
            case WITHOUT_CLIENT_AUTH:

                configureServer(server, url, httpServiceUrl, handlers);

                break;

            case BASIC_AUTH:

                // configureServer must come first: it calls server.setHandler(handlers), which
                // would replace a SecurityHandler installed before it.
                configureServer(server, url, httpServiceUrl, handlers);

                // Wrap the handler with the security handler
                final SecurityHandler securityHandler = createBasicAuthHandler(controller);

                // Chain the handlers to get the security as very first
                securityHandler.setHandler(server.getHandler());

                // Finally set the updated handler
                server.setHandler(securityHandler);

                break;

        }

    }


    /**
     * This method will setup the server instance and publishing the services
     *
     * @param server        server instance, that should be configured
     * @param url           server address/uri
     * @param httpServerUrl server address/uri
     * @param handlers      The handlers to register
     */
    private void configureServer(final Server server, final URL url, final Optional<URL> httpServerUrl, final ContextHandlerCollection handlers) {
        // Now setup the EndPoint
        server.setHandler(handlers);

        // Publish the services
        publishServices(server, url);

        // Publish on http address/uri if given
        if (httpServerUrl.isPresent()) {
            // publishServices clears the directory's service information on every call. With an
            // HTTP URL the directory therefore holds only the entries from this second call, under
            // the same service names.
            publishServices(server, httpServerUrl.get());
        }

    }


    /**
     * This builds the required thread pool
     *
     * @return The server
     */
    protected Server createThreadPoolServer() {

        // First implement a threadpool to restrict the number of parallel
        // SOAP requests
        final ExecutorService executor = Executors.newFixedThreadPool(10);

        // make sure we have a server for these threads -> build the server
        // all threads are executed in from the server
        final DelegatingThreadPool threadPool = new DelegatingThreadPool(executor);
        // Jetty runs all its work on the fixed executor of 10 threads, including the acceptor and
        // selector threads of its connectors. Each added connector leaves fewer threads for
        // handling SOAP requests.
        final Server server = new Server(threadPool);
        // Scheduler Jetty uses for timed tasks such as idle timeouts.
        server.addBean(new ScheduledExecutorScheduler());
        server.setDumpAfterStart(false);
        server.setDumpBeforeStop(false);
        // Registers a JVM shutdown hook that stops the server when the process exits.
        server.setStopAtShutdown(true);

        // return the server
        return server;
    }


    /**
     * @return The service URL for the connector
     */
    @SneakyThrows
    public URL getServiceUrl() {

        // Get the connector
        final Connector connector = controller.getConnectorSettings().getConnector();

        // Build the service path
        final String serviceEndpoint = "http://" + connector.getHost() + ":" + connector.getPort();
        return new URL(serviceEndpoint);
    }


    /**
     * @return Optional with service URL for the connector.
     */
    @SneakyThrows
    public Optional<URL> getHttpServiceUrl() {

        // Get the connector
        final Connector connector = controller.getConnectorSettings().getConnector();

        // Check whether service over HTTP is open
        if (!connector.isServiceOpen()) {
            // Empty when the service is not open over HTTP. Then no HTTP connector is added and
            // services are published on the main URL only.
            return Optional.empty();
        }

        // Build the service path
        final String serviceEndpoint = "http://" + connector.getHost() + ":" + connector.getHttpPort();
        // Same host as getServiceUrl but httpPort instead of port.
        return Optional.of(new URL(serviceEndpoint));
    }


    /**
     * Wraps the complex handler with the authentication handler. This method might be overwritte by sub
     * classed to customize or change the behavior of the server.
     *
     * @param handlerBase The base handler to wrap
     */
    protected void wrapWithAuthHandler(final Server handlerBase) {

        // Wrap the handler with the authentication handler
        final AuthenticationHandler authHandler = new AuthenticationHandler(controller);

        // Chain the handlers
        authHandler.setHandler(handlerBase.getHandler());

        // Finally set the updated handler
        handlerBase.setHandler(authHandler);
    }


    /**
     * Configures an connector for unsecured communication.
     *
     * @param server The server to add the connector too
     * @param url    The service URL to connect too
     */
    protected ServerConnector createHttpConnector(final Server server, final URL url) {

        // Build the endpoint using a default http connection factory
        final ConnectionFactory connectionFactory = new HttpConnectionFactory(createHttpConfiguration());

        // now create the connector for the server
        final ServerConnector connector = new ServerConnector(server, connectionFactory);
        connector.setHost(url.getHost());
        connector.setPort(url.getPort());
        // Idle connections are closed after 30000 ms = 30 s. The TLS connector does not set this
        // value.
        connector.setIdleTimeout(30000);

        // done
        return connector;
    }


    /**
     * Configures an connector for SSL encrypted communication.
     *
     * @param server     The server to add the connector too
     * @param url        The service URL to connect too
     * @param clientAuth whether client authentication is needed
     */
    protected ServerConnector createSslConnector(final Server server, final URL url, final boolean clientAuth) {

        // Get SSL Context
        SSLContext sslContext = null;
        try {

            sslContext = controller.getSecurity().createSslContext();

        } catch (final IllegalArgumentException | GeneralSecurityException | IOException e) {
            // A failure is logged and rethrown, so no connector is built without a context.
            logger.error("Could not establish a SSL Context", e);
            throw new IllegalStateException("Could not establish a SSL Context", e);
        }

        // Setup SSL details
        final SslContextFactory sslContextFactory = new SslContextFactory();
        sslContextFactory.setSslContext(sslContext);
        // Need and want are both set from clientAuth. True makes the handshake fail without a
        // client certificate; false does not request one.
        sslContextFactory.setNeedClientAuth(clientAuth);
        sslContextFactory.setWantClientAuth(clientAuth);

        // settings for the SSL encryption
        sslContextFactory.setIncludeProtocols("TLSv1.1", "TLSv1.2");
        // Only TLS 1.1 and 1.2 with the listed suites are offered. A client that supports none of
        // them cannot connect.
        sslContextFactory.setIncludeCipherSuites("TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384");

        // Now setup the SSL connector
        final ConnectionFactory sslFactory = new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString());

        // And finally a fully functional HTTPS connection factory
        final ConnectionFactory httpsConnectionFactory = createHttpsConnectionFactory(clientAuth);

        // Now create the connector
        final ServerConnector connector = new ServerConnector(server, sslFactory, httpsConnectionFactory);

        // Need to set host and port explicitly!!
        connector.setHost(url.getHost());
        // With sslFactory first, each new connection starts with the TLS handshake and is then
        // passed on to the factory for HTTP/1.1, the protocol named when building the
        // SslConnectionFactory.
        connector.setPort(url.getPort());

        // done
        return connector;
    }


    /**
     * Creates the required HTTP/S connection factory.
     *
     * @param clientAuth whether client authentication is needed
     * @return The connection factory.
     */
    private HttpConnectionFactory createHttpsConnectionFactory(final boolean clientAuth) {
        // The connector configuration object
        final Connector connector = controller.getConnectorSettings().getConnector();
        final HttpConfiguration httpsConfig = createHttpConfiguration();
        httpsConfig.setSecureScheme("https");
        // The secure port is the main connector port from the settings, the same value
        // getServiceUrl uses.
        httpsConfig.setSecurePort(connector.getPort());

        // Prepare for client authentication
        final SecureRequestCustomizer secureRequestCustomizer;
        if (clientAuth) {
            secureRequestCustomizer = new ClientAuthRequestCustomizer(controller.getSecurity());
        } else {
            secureRequestCustomizer = new SecureRequestCustomizer();
        }
        // The customizer marks requests on this connector as secure and exposes TLS session
        // details. With client auth, ClientAuthRequestCustomizer takes its place.
        httpsConfig.addCustomizer(secureRequestCustomizer);

        // done
        return new HttpConnectionFactory(httpsConfig);
    }


    /**
     * Builds the base HTTP configuration.
     *
     * @return The configuration
     */
    private HttpConfiguration createHttpConfiguration() {

        // Minimal setup of the server
        final HttpConfiguration httpConfig = new HttpConfiguration();
        // Each call returns a new instance, so the customizer added for HTTPS does not reach the
        // plain HTTP factory. Sizes in bytes: 32768 = 32 KiB output buffer, 8192 = 8 KiB per
        // header block; larger request headers are rejected.
        httpConfig.setOutputBufferSize(32768);
        httpConfig.setRequestHeaderSize(8192);
        httpConfig.setResponseHeaderSize(8192);
        httpConfig.setSendServerVersion(true);
        // No Date header is sent, while the Server header with the Jetty version is.
        httpConfig.setSendDateHeader(false);

        // The server is done
        return httpConfig;
    }


    /**
     * Initialize the BasicAuth for the given hander
     */
    protected SecurityHandler createBasicAuthHandler(final PuppetryController controller) {

        // Build the used realm
        final BasicAuthLoginService realm = new BasicAuthLoginService("BasicAuth", controller);

        // Now construct the handler
        return new BasicAuthSecurityHandler(realm);
    }


    /**
     * Register the provided services on the http server's context.
     *
     * @param server     Server to register the services
     * @param serviceUrl The base URL for the services
     */
    protected void publishServices(final Server server, final URL serviceUrl) {
        // Set the server in context for the HTTPServer based endpoint publisher
        JettyHttpServerProvider.setServer(server);
        // The JAX-WS Endpoint.publish calls below obtain their HTTP server through this JVM-wide
        // provider property. They then use the Jetty server passed to setServer instead of the JDK
        // built-in one. Both must be set before the first publishEndpoint.
        final String httpserverProviderName = "com.sun.net.httpserver.HttpServerProvider";
        final String jettyProviderName = JettyHttpServerProvider.class.getName();
        System.setProperty(httpserverProviderName, jettyProviderName);

        // Clear all existing service informations
        directoryHandler.clearServiceInformations();

        // Register the individual services
        final String cardservice810 = "cardservice810";
        // Two CardService instances share one schema: version 8.1.0 under cardservice810 and 8.1.1
        // under cardservice.
        publishEndpoint(serviceUrl, cardservice810, new CardService(controller,
                        new Version(8, 1, 0)),
                "/conn/CardService_SOAP.xsd");

        final String cardservice = "cardservice";
        publishEndpoint(serviceUrl, cardservice, new CardService(controller,
                        new Version(8, 1, 1)),
                "/conn/CardService_SOAP.xsd");
        publishEndpoint(serviceUrl, "eventservice", new EventService(controller),
                "/conn/EventService_SOAP.xsd");
        publishEndpoint(serviceUrl, "cardterminalservice", new CardTerminalService(controller),
                "/conn/CardTerminalService_SOAP.xsd");
        publishEndpoint(serviceUrl, "certificateservice", new CertificateService(controller),
                "/conn/CertificateService_SOAP.xsd");

        // check for valid license
        if (!LicenceManager.getInstance().hasFeature("de.prinotor.puppetry",
                ProductInfo.Features.ENC_SERVICE_NO_ENC.code())) {

            // publish encryptionservice WITH encryption
            publishEndpoint(serviceUrl, "encryptionservice", new EncryptionService(controller),
                    "/conn/EncryptionService_SOAP.xsd");
        } else {
            // publish encryptionservice WITHOUT encryption
            publishEndpoint(serviceUrl, "encryptionservice", new NoEncryptionService(controller),
                    "/conn/EncryptionService_SOAP.xsd");
        }

        // The encryption endpoint above is named encryptionservice in both branches. When the
        // ENC_SERVICE_NO_ENC feature is licensed, NoEncryptionService answers it.
        publishEndpoint(serviceUrl, "signatureservice", new SignatureService(controller),
                "/conn/SignatureService_SOAP.xsd");

        // VSD and KVK services
        publishEndpoint(serviceUrl, "vsdservice", new VsdService(controller),
                "/conn/vsds/VSDService_SOAP.xsd");
        publishEndpoint(serviceUrl, "kvkservice", new KvkService(controller),
                "/conn/vsds/KvkService_SOAP.xsd");

    }

    /**
     * Publishes an Endpoint.
     *
     * @param serviceUrl    The service URL
     * @param serviceName   The name of the service
     * @param implementor   The implementor instance
     * @param xmlSchemaPath The resource path of the XML schema used for validation
     */
    @SneakyThrows
    private void publishEndpoint(final URL serviceUrl, final String serviceName, final Object implementor, final String xmlSchemaPath) {

        // create a new endpoint -> and register
        final Endpoint endpoint = Endpoint.create(implementor);

        // Load the corresponding binding
        final Binding binding = endpoint.getBinding();

        // Get the handler chain of the binding
        List<Handler> handlerChain = binding.getHandlerChain();

        // Load XML resource
        final URL xmlSchemaUrl = this.getClass().getResource(xmlSchemaPath);

        // Register SoapSchemaVal handler
        if (xmlSchemaUrl != null) {

            // check access permissions
            if (!LicenceManager.getInstance().hasFeature("de.prinotor.puppetry",
                    ProductInfo.Features.NO_SOAP_SCHEMA_VAL.code())) {

                // validation is enabled
                handlerChain.add(new SchemaValidationHandler(xmlSchemaUrl));
            }
        } else {
            // A missing schema does not stop publishing; the endpoint is published without
            // validation.
            final String errorMessage = "Unable to resolve requested resource "
                    + xmlSchemaPath
                    + ". Schema validation will be skipped";
            logger.error(errorMessage);
        }

        // Append the controller bound handler
        handlerChain.add(new SoapContextHandler(controller));
        // Handler order: handlers already on the binding, then schema validation, then
        // SoapContextHandler. Validation is left out when the NO_SOAP_SCHEMA_VAL feature is
        // licensed. getHandlerChain hands out a copy, so the additions apply only through
        // setHandlerChain.
        binding.setHandlerChain(handlerChain);

        // use HTTP based endpoint publishing
        final String publishUrl = new URL(serviceUrl, serviceName).toExternalForm().replace("https", "http");
        endpoint.publish(publishUrl);

        // Register the service information
        if (implementor instanceof ServiceEndpointVersionInfo) {
            // Only implementors carrying version info are listed in the service directory. Others
            // are published but not listed.
            directoryHandler.addServiceInformation(serviceName, (ServiceEndpointVersionInfo) implementor);
        }
    }


    /**
     * Tries to start the service directory.
     */
    protected void startDirectoryService() {
        // Runs only after server.start() succeeded, since start() calls it as its last step.
        controller.getDirectoryService().start();
    }


    // Callback from the FlagService


    @Override
    public void onFlagChanged(final boolean flag) {
        // A false flag with no server does nothing.
        try {
            // Handles the on off switch
            if (flag && server == null) {

                // lifecycle management for SDS and Connector
                logger.debug("Switch the connector on");
                // With a ServicesManager, the directory servers are stopped before and started
                // after the connector, so they pick up its settings. Without one, only the
                // connector starts.
                if (parentManager != null) {
                    parentManager.restartWith(this);
                } else {
                    start();
                }

            } else if (!flag && server != null) {

                // Stop all running services
                logger.debug("Switch the connector off");
                stop();
            }

        } catch (final IllegalStateException e) {
            // An IllegalStateException, e.g. a start or stop refused while booting or shutting
            // down, is rethrown unchanged. Any other exception reaches the caller wrapped in one.
            logger.error("Could not switch the connector on/off [{}]", flag, e);
            throw e;

        } catch (final Exception e) {
            logger.error("Could not switch the connector on/off [{}]", flag, e);
            throw new IllegalStateException("Could not switch the connector on/off", e);
        }
    }

}
