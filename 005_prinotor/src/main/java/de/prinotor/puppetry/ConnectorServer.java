/*
 * Builds, starts and stops the connector's embedded Jetty server and publishes its SOAP endpoints
 * on it. start() builds a fresh Server each time from the connector configuration and the card
 * support's authentication mechanism. The handler chain is nested, from the outside in:
 * ServerHandlerWrapper, ControllerHandler, an optional basic-auth handler, then the context
 * collection holding the service-directory REST handler and the JAX-WS endpoints. The booting and
 * shuttingDown flags reject a start or stop while another is still in progress. switchConnector
 * turns the server on or off and goes through a ServiceRestarter when one was given.
 */
package de.prinotor.puppetry;

import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.soap.jetty.ServerHandlerWrapper;
import de.prinotor.puppetry.soap.jetty.ControllerHandler;
import de.prinotor.puppetry.soap.auth.BasicAuthRealm;
import de.prinotor.puppetry.soap.auth.BasicAuthSecurityHandler;
import de.prinotor.puppetry.soap.auth.ClientAuthCustomizer;
import de.prinotor.puppetry.soap.jaxws.ControllerSoapHandler;
import de.prinotor.puppetry.soap.jaxws.SchemaValidationHandler;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.ActionRequest;
import de.prinotor.puppetry.controller.security.SecurityInitializer;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.connection.ConError;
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

public class ConnectorServer implements ActionRequest, ManagedService {
    private static final Logger logger = LoggerFactory.getLogger(ConnectorServer.class);

    /**
     * Shared by every published endpoint, SOAP handler, connector and auth realm. It is also the
     * source of the connector configuration and the SSL context.
     */
    private final PuppetryController controller;
    private final ConnectorServiceDirectoryHandler serviceDirectoryHandler;
    /**
     * Optional. It is only set by the three-argument constructor, and switchConnector falls back
     * to a plain start() when it is null.
     */
    private ServiceRestarter restarter;
    private Server server;
    /**
     * Set for the duration of start() and stop() and reset in their finally blocks, so a failed
     * boot or shutdown does not leave the server locked.
     */
    private boolean booting;
    private boolean shuttingDown;

    public ConnectorServer(PuppetryController controller, ConnectorServiceDirectoryHandler serviceDirectoryHandler) {
        this.controller = controller;
        this.serviceDirectoryHandler = serviceDirectoryHandler;
        SecurityInitializer.initialize(1);
    }

    public ConnectorServer(PuppetryController controller, ConnectorServiceDirectoryHandler serviceDirectoryHandler,
            ServiceRestarter restarter) {
        this.controller = controller;
        this.serviceDirectoryHandler = serviceDirectoryHandler;
        this.restarter = restarter;
        SecurityInitializer.initialize(1);
    }

    protected PuppetryController getController() {
        return controller;
    }

    protected ConnectorServiceDirectoryHandler getServiceDirectoryHandler() {
        return serviceDirectoryHandler;
    }

    @Override
    public void start() throws Exception {
        // A start during another start or stop is rejected with an IllegalStateException that
        // names which of the two is running.
        if(!booting && !shuttingDown) {
            try {
                booting = true;
                // The server field is assigned before start(). If start or startServices throws,
                // the field keeps the built instance, and switchConnector then treats the
                // connector as on.
                this.server = buildServer();
                this.server.start();
                // Card initialization runs only after Jetty has started successfully.
                startServices();
            } finally {
                booting = false;
            }
        } else {
            if(booting)
                throw new IllegalStateException("The server is still booting. Please wait till the booting is completed.");
            else
                throw new IllegalStateException("The server is still shutting down. Please wait till it is shut down completely.");
        }
    }

    @Override
    public void stop() throws Exception {
        if(!booting && !shuttingDown) {
            try {
                shuttingDown = true;
                if (this.server != null) {
                    // Jetty is given 2000 ms to finish in-flight requests before stopping.
                    this.server.setStopTimeout(2000);
                    this.server.stop();
                }
                // Clearing the reference is how switchConnector knows the connector is off, and it
                // makes the next start() build a brand-new server.
                this.server = null;
            } finally {
                shuttingDown = false;
            }
        } else {
            if(booting)
                throw new IllegalStateException("The server is still booting. Please wait till the booting is completed.");
            else
                throw new IllegalStateException("The server is still shutting down. Please wait till it is shut down completely.");
        }
    }

    protected Server buildServer() {
        final Server server = createThreadPoolServer();
        final URL serviceUrl = getServiceUrl();
        logger.debug("Starting connector in HTTPS mode using service URL [{}].", serviceUrl);

        // The mechanism decides both the connector type of the main URL and whether a basic-auth
        // layer is added to the handlers.
        final AuthenticationMechanism authenticationMechanism = controller.getCardSupport().getAuthenticationMechanism();
        addConnectors(server, serviceUrl, authenticationMechanism);

        final Optional<URL> httpServiceUrl = getHttpServiceUrl();
        if (httpServiceUrl.isPresent()) {
            logger.debug("Starting connector in HTTP mode using service URL [{}].", httpServiceUrl.get());
            // The optional plain-HTTP port always uses AuthenticationMechanism.NONE, so it gets a
            // non-TLS connector regardless of the main mechanism.
            addConnectors(server, httpServiceUrl.get(), AuthenticationMechanism.NONE);
        }

        final ContextHandlerCollection contextCollection = new ContextHandlerCollection();
        // The REST handler is added before configureHandlers installs this collection, so it sits
        // next to the endpoint contexts published later.
        contextCollection.addHandler(serviceDirectoryHandler.createRestHandler());

        configureHandlers(server, serviceUrl, httpServiceUrl, authenticationMechanism, contextCollection);
        // the controller handler is wrapped around all the other handlers
        wrapWithControllerHandler(server);

        // Each wrap takes the current root handler as its child, so the order of these calls fixes
        // the nesting, with ServerHandlerWrapper outermost.
        wrapWithServerHandler(server);
        return server;
    }

    private void addConnectors(Server server, URL serviceUrl, AuthenticationMechanism mechanism) {
        // NONE gives a plain HTTP connector. The other three give a TLS connector, and only
        // CLIENT_AUTH requires and requests a client certificate.
        switch (mechanism) {
            case NONE:
                server.addConnector(createHttpConnector(server, serviceUrl));
                break;
            case BASIC_AUTH:
                server.addConnector(createSslConnector(server, serviceUrl, false));
                break;
            case CLIENT_AUTH:
                server.addConnector(createSslConnector(server, serviceUrl, true));
                break;
            case WITHOUT_CLIENT_AUTH:
                server.addConnector(createSslConnector(server, serviceUrl, false));
                break;
        }
    }

    private void configureHandlers(Server server, URL serviceUrl, Optional<URL> httpServiceUrl,
                                   AuthenticationMechanism mechanism, ContextHandlerCollection contextCollection) {

        switch (mechanism) {
            case NONE:
            case CLIENT_AUTH:
            case WITHOUT_CLIENT_AUTH:
                setRootHandler(server, serviceUrl, httpServiceUrl, contextCollection);
                break;
            case BASIC_AUTH:
                setRootHandler(server, serviceUrl, httpServiceUrl, contextCollection);
                // The basic-auth handler wraps the already installed context collection and then
                // replaces it as the root, so every endpoint request is authenticated first.
                final SecurityHandler basicAuthHandler = createBasicAuthHandler(this.controller);
                basicAuthHandler.setHandler(server.getHandler());
                server.setHandler(basicAuthHandler);
                break;
        }
    }

    private void setRootHandler(Server server, URL serviceUrl, Optional<URL> httpServiceUrl,
                                ContextHandlerCollection contextCollection) {
        // The collection is installed as the root before publishing, so the endpoint contexts
        // created through the Jetty HTTP server provider join this server.
        server.setHandler(contextCollection);
        publishServices(server, serviceUrl);
        // publishServices clears the service-directory information on each call. With an HTTP URL
        // present, the entries therefore come from this second publishing pass.
        if (httpServiceUrl.isPresent()) {
            publishServices(server, httpServiceUrl.get());
        }
    }

    protected Server createThreadPoolServer() {
        // At most 10 threads serve requests; the fixed pool is wrapped so Jetty can use it as its
        // thread pool.
        ExecutorService executorService = Executors.newFixedThreadPool(10);
        DelegatingThreadPool threadPool = new DelegatingThreadPool(executorService);

        final Server server = new Server(threadPool);
        server.addBean(new ScheduledExecutorScheduler());
        // alles Debug Infos
        server.setDumpAfterStart(false);
        server.setDumpBeforeStop(false);
        // Registers a JVM shutdown hook that stops the server when the process exits.
        server.setStopAtShutdown(true);

        return server;
    }

    @SneakyThrows
    public URL getServiceUrl() {
        final Connector connector = controller.getKeyPairManager().loadConnector();
        return new URL("http://" + connector.getHost() + ":" + connector.getPort());
    }

    @SneakyThrows
    public Optional<URL> getHttpServiceUrl() {
        final Connector connector = controller.getKeyPairManager().loadConnector();
        // An empty result means the connector has no plain-HTTP port, and buildServer then adds no
        // second connector or endpoint set.
        if (connector.isServiceOpen()) {
            return Optional.of(new URL("http://" + connector.getHost() + ":" + connector.getHttpPort()));
        } else
            return Optional.empty();
    }

    protected void wrapWithControllerHandler(Server server) {
        final ControllerHandler controllerHandlerWrapper = new ControllerHandler(controller);
        // The current root handler, including a basic-auth layer if one was added, becomes the
        // child of the controller handler.
        controllerHandlerWrapper.setHandler(server.getHandler());
        server.setHandler(controllerHandlerWrapper);
    }

    protected void wrapWithServerHandler(Server server) {
        ServerHandlerWrapper handlerWrapper = new ServerHandlerWrapper();
        handlerWrapper.setHandler(server.getHandler());
        server.setHandler(handlerWrapper);
    }

    protected ServerConnector createHttpConnector(Server server, URL bindUrl) {
        // HTTP Configuration
        HttpConfiguration httpConfig = createHttpConfiguration();

        // HTTP Connector
        ServerConnector httpConnector = new ServerConnector(server, new HttpConnectionFactory(httpConfig));
        // The bind address comes from the URL's host and port, so a URL without an explicit port
        // gives -1 here.
        httpConnector.setHost(bindUrl.getHost());
        httpConnector.setPort(bindUrl.getPort());
        // STD_TIMEOUT (30 s) applies only to plain HTTP connectors; createSslConnector sets no
        // idle timeout.
        httpConnector.setIdleTimeout(STD_TIMEOUT);

        return httpConnector;
    }

    protected ServerConnector createSslConnector(Server server, URL bindUrl, boolean clientAuth) {
    	
    	SSLContext sslContext = null;
    	
    	try{
    		if(false) throw new IOException();
    		// The SSL context comes from the card support. Any failure is logged and rethrown as
    		// an IllegalStateException, which aborts buildServer and so start().
    		sslContext = controller.getCardSupport().getSslContext();
    	}catch(IllegalArgumentException | GeneralSecurityException | IOException e){
    		logger.error("Could not establish a SSL Context", e);
    		throw new IllegalStateException("Could not establish a SSL Context", e);
    	}
    	
        SslContextFactory sslContextFactory = new SslContextFactory();
        sslContextFactory.setSslContext(sslContext);
        // Need and want are set together, so with clientAuth a TLS handshake without a client
        // certificate is refused.
        sslContextFactory.setNeedClientAuth(clientAuth);
        sslContextFactory.setWantClientAuth(clientAuth);

        // Only TLS 1.2 is offered, restricted to the listed ECDHE and DHE RSA cipher suites.
        sslContextFactory.setIncludeProtocols("TLSv1.2");
        sslContextFactory.setIncludeCipherSuites(
                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_128_CBC_SHA");

        // The regex matches only names ending in _MD5 or _SHA1. For example,
        // TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA ends in _SHA, does not match, and stays in the
        // included list.
        sslContextFactory.setExcludeCipherSuites("^.*_(MD5|SHA1)$");

        final SslConnectionFactory connectionFactory =
                new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString());

        // TLS is decrypted by the SslConnectionFactory, which hands HTTP/1.1 on to this factory.
        final HttpConnectionFactory httpConnectionFactory = createHttpConnectionFactory(clientAuth);

        final ServerConnector serverConnector = new ServerConnector(server, connectionFactory, httpConnectionFactory);
        serverConnector.setHost(bindUrl.getHost());
        serverConnector.setPort(bindUrl.getPort());
        return serverConnector;
    }

    private HttpConnectionFactory createHttpConnectionFactory(boolean clientAuth) {
        final Connector connector = controller.getKeyPairManager().loadConnector();
        final HttpConfiguration httpConfig = createHttpConfiguration();
        // Requests on this connector are marked secure with scheme https and the configured
        // connector port.
        httpConfig.setSecureScheme("https");
        httpConfig.setSecurePort(connector.getPort());
        // With client auth, ClientAuthCustomizer, built from the card support, takes the place of
        // the standard SecureRequestCustomizer.
        final SecureRequestCustomizer customizer =
                clientAuth ? new ClientAuthCustomizer(controller.getCardSupport()) : new SecureRequestCustomizer();
        httpConfig.addCustomizer(customizer);
        final HttpConnectionFactory connectionFactory = new HttpConnectionFactory(httpConfig);
        return connectionFactory;
    }

    private HttpConfiguration createHttpConfiguration() {
        // HTTP Configuration
        HttpConfiguration httpConfig = new HttpConfiguration();
        // Uses a 32 KiB response buffer and 8 KiB request and response header limits. The Server
        // header is sent but the Date header is not.
        httpConfig.setOutputBufferSize(32 * 1024);
        httpConfig.setRequestHeaderSize(8 * 1024);
        httpConfig.setResponseHeaderSize(8 * 1024);
        httpConfig.setSendServerVersion(true);
        httpConfig.setSendDateHeader(false);
        return httpConfig;
    }

    protected SecurityHandler createBasicAuthHandler(PuppetryController controller) {
        // The realm is named "BasicAuth" and checks credentials through the controller.
        final BasicAuthRealm realm = new BasicAuthRealm("BasicAuth", controller);
        return new BasicAuthSecurityHandler(realm);
    }

    protected void publishServices(Server server, URL serviceUrl) {
        // the JAX-WS endpoints are published on the Jetty server
        JettyHttpServerProvider.setServer(server);
        System.setProperty("com.sun.net.httpserver.HttpServerProvider", JettyHttpServerProvider.class.getName());

        // disable the status page of the JAX-WS HTTP adapter
        System.setProperty("com.sun.xml.ws.transport.http.HttpAdapter.publishStatusPage", "false");

        // im SDS werden alle Informationen gesammelt
        serviceDirectoryHandler.clearServiceInformations();

        // The three card service endpoints share this schema and differ only in the Version given
        // to CardServiceImpl: 8.1.2 at cardservice, 8.1.1 at cardservice811 and 8.1.0 at
        // cardservice810.
        String cardServiceXSD = "/conn/CardService_SOAP.xsd";

        publishEndpoint(serviceUrl, "cardservice", new de.prinotor.puppetry.soap.CardServiceImpl(controller, new Version(8, 1, 2)), cardServiceXSD);
        publishEndpoint(serviceUrl, "cardservice811", new de.prinotor.puppetry.soap.CardServiceImpl(controller, new Version(8, 1, 1)), cardServiceXSD);
        publishEndpoint(serviceUrl, "cardservice810", new de.prinotor.puppetry.soap.CardServiceImpl(controller, new Version(8, 1, 0)), cardServiceXSD);
        publishEndpoint(serviceUrl, "eventservice", new de.prinotor.puppetry.soap.EventServiceImpl(controller), "/conn/EventService_SOAP.xsd");
        publishEndpoint(serviceUrl, "cardterminalservice", new de.prinotor.puppetry.soap.CardTerminalServiceImpl(controller), "/conn/CardTerminalService_SOAP.xsd");
        publishEndpoint(serviceUrl, "certificateservice", new de.prinotor.puppetry.soap.CertificateServiceImpl(controller), "/conn/CertificateService_SOAP.xsd");
        // When the licence feature ENC_SERVICE_NO_ENC is enabled, EncryptionServiceNoEnc is
        // published instead of EncryptionEndpoint, under the same encryptionservice name and
        // schema.
        if(!LicenceManager.getInstance().isFeatureEnabled("de.prinotor.kops", ProductInfo.Features.ENC_SERVICE_NO_ENC.code())){
            publishEndpoint(serviceUrl, "encryptionservice", new de.prinotor.puppetry.soap.EncryptionEndpoint(controller), "/conn/EncryptionService_SOAP.xsd");
        }else{
            publishEndpoint(serviceUrl, "encryptionservice", new de.prinotor.puppetry.soap.encryption.noenc.EncryptionServiceNoEnc(controller), "/conn/EncryptionService_SOAP.xsd");
        }
        publishEndpoint(serviceUrl, "signatureservice", new de.prinotor.puppetry.soap.SignatureServiceImpl(controller), "/conn/SignatureService_SOAP.xsd");
        // VSD
        publishEndpoint(serviceUrl, "vsdservice", new de.prinotor.puppetry.soap.VsdServiceImpl(controller), "/conn/vsds/VSDService_SOAP.xsd");
        publishEndpoint(serviceUrl, "kvkservice", new de.prinotor.puppetry.soap.KvkEndpoint(controller), "/conn/vsds/KvkService_SOAP.xsd");
        // NFD
        publishEndpoint(serviceUrl, "nfdmservice", new de.prinotor.puppetry.nfd.NFDServiceImpl(controller), "/conn/nfds/NFDService_SOAP.xsd");
        publishEndpoint(serviceUrl, "dpeservice", new de.prinotor.puppetry.nfd.DpeServiceImpl(controller), "/conn/nfds/DPEService_SOAP.xsd");
        publishEndpoint(serviceUrl, "amtsservice", new de.prinotor.puppetry.soap.amts.AmtsServiceImpl(controller), "/conn/amtss/AMTSService_SOAP.xsd");

    }

    @SneakyThrows
    private void publishEndpoint(URL serviceUrl, String name, Object implementor, String requestSchemaXSDPath) {
        // Each endpoint gets its own JAX-WS binding and handler chain.
        final Endpoint endpoint = Endpoint.create(implementor);
        final Binding binding = endpoint.getBinding();
        // Under JAX-WS, getHandlerChain returns a copy, so the list changes only take effect
        // through the setHandlerChain call below.
        final List<Handler> handlerChain = binding.getHandlerChain();
        // The schema is looked up on the classpath relative to this class. If it is missing, the
        // endpoint is still published, but without request validation.
        final URL resourceUrl = this.getClass().getResource(requestSchemaXSDPath);
        if (resourceUrl != null) {
            // Validation is also left out when the licence feature NO_SOAP_SCHEMA_VAL is enabled.
            // When it runs, failures are reported with ConError.E4000_SYNTAX.
            if (!LicenceManager.getInstance().isFeatureEnabled("de.prinotor.kops", ProductInfo.Features.NO_SOAP_SCHEMA_VAL.code())) {
                handlerChain.add(new SchemaValidationHandler(resourceUrl, ConError.E4000_SYNTAX));
            }
        } else {
            logger.error("Unable to resolve requested resource {}. Schema validation will be skipped",
                    requestSchemaXSDPath);
        }
        // ControllerSoapHandler is always added, and it is added after any schema validator.
        handlerChain.add(new ControllerSoapHandler(controller));
        binding.setHandlerChain(handlerChain);
        endpoint.publish(new URL(serviceUrl, name).toExternalForm().replace("https", "http"));
        // Only implementors that carry version information are listed in the service directory.
        if (implementor instanceof ServiceEndpointVersionInfo) {
            serviceDirectoryHandler.addServiceInformation(name, (ServiceEndpointVersionInfo) implementor);
        }
    }

    protected void startServices() {
        controller.getCards().initialize();
    }

    @Override
    public void switchConnector(boolean on) {
        try {
            // Switching on only acts when there is no server and switching off only when there is
            // one, so repeated calls with the same value do nothing.
            if(on && this.server == null) {
                logger.debug("Switch the connector on");
                // Going through the restarter also stops the service-directory services before the
                // start and starts them again afterwards.
                if(this.restarter != null) {
                    this.restarter.restartConnector(this);
                } else {
                    this.start();
                }
            } else if(!on && this.server != null) {
                logger.debug("Switch the connector off");
                this.stop();
            }
        } catch (IllegalStateException e) {
            // A busy-state IllegalStateException from start or stop is logged and passed on
            // unchanged.
            logger.error("Could not switch the connector on/off [{}]", on, e);
            throw e;
        } catch (Exception e) {
            // Any other failure is logged and wrapped in an IllegalStateException, so callers only
            // ever see that unchecked type.
            logger.error("Could not switch the connector on/off [{}]", on, e);
            throw new IllegalStateException("Could not switch the connector on/off", e);
        }
    }

    /**
     * Idle timeout in milliseconds (30 s) for plain HTTP connectors.
     */
    private static final int STD_TIMEOUT = 30 * 1000;
}
