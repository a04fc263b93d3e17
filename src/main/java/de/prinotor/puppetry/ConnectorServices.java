/*
 * Runs the connector's web services on an embedded Jetty server and switches it on and off as the
 * controller's connection changes. start builds the server through createServer, which adds a TLS
 * or plain connector chosen by the authentication mechanism, an optional second plain HTTP
 * connector and a Jersey servlet. It then publishes the SOAP endpoints as JDK HttpServer contexts
 * through Jetty's HTTP SPI provider. The endpoint list is produced via a join point handed to
 * LicenceMonitor. The booting and shuttingDown flags keep start and stop from overlapping.
 */
package de.prinotor.puppetry;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.connector.CardServiceEndpoint;
import de.prinotor.puppetry.connector.CardTerminalEndpoint;
import de.prinotor.puppetry.connector.CertificateEndpoint;
import de.prinotor.puppetry.connector.EventServiceEndpoint;
import de.prinotor.puppetry.connector.auth.BasicAuthenticator;
import de.prinotor.puppetry.connector.auth.ClientAuthCustomizer;
import de.prinotor.puppetry.connector.auth.SecurityHandlerWrapper;
import de.prinotor.puppetry.connector.handler.AddressingValidationHandler;
import de.prinotor.puppetry.connector.handler.CallContextHandler;
import de.prinotor.puppetry.connector.handler.SchemaValidationHandler;
import de.prinotor.puppetry.connector.intercept.RequestCharsetHandler;
import de.prinotor.puppetry.connector.intercept.ResponseInterceptHandler;
import de.prinotor.puppetry.connector.tbauth.PassiveClientEndpoint;
import de.prinotor.puppetry.connector.tbauth.WsSecurityHandler;
import de.prinotor.puppetry.controller.ConnectionListener;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.security.SecurityUtils;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.sds.ConnectorServiceDirectoryHandler;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.xml.ws.Binding;
import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;

import lombok.SneakyThrows;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.eclipse.jetty.http.HttpScheme;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.http.spi.DelegatingThreadPool;
import org.eclipse.jetty.http.spi.HttpSpiContextHandler;
import org.eclipse.jetty.http.spi.JettyHttpContext;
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
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ConnectorServices implements ConnectionListener, Lifecycle {

    private static final Logger log = LoggerFactory.getLogger(ConnectorServices.class);
    // join point of initHttpContexts, advised by the LicenceMonitor aspect
    private static final JoinPoint.StaticPart initHttpContextsJoinPoint;

    static {
        // Describes initHttpContexts once for the class as a method-execution join point: its
        // declaring type, parameter types, parameter names and List return type. initHttpContexts
        // combines it with each call's arguments into a JoinPoint.
        final Factory factory = new Factory("ConnectorServices.java", ConnectorServices.class);
        initHttpContextsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "initHttpContexts", "de.prinotor.puppetry.ConnectorServices",
                        "de.prinotor.puppetry.controller.PuppetryController:java.net.URL", "controller:serviceURL", "",
                        "java.util.List"), 443);
    }

    private final PuppetryController controller;
    private final ConnectorServiceDirectoryHandler serviceDirectoryHandler;
    /**
     * Optional. When it is set, onConnectionChanged asks it to restart this service instead of
     * calling start directly.
     */
    private ServiceManager starter;
    /**
     * Holds a server only after a start; start nulls it again on a runtime failure and stop after
     * stopping. onConnectionChanged uses this null check to decide whether the connector is on.
     */
    private Server server;
    /**
     * booting is true only while start runs and shuttingDown only while stop runs. Each is reset
     * in a finally block, so an exception does not leave the service refusing every later call.
     */
    private boolean booting;
    private boolean shuttingDown;

    /**
     * Leaves starter null, so a reconnect calls start directly.
     */
    public ConnectorServices(PuppetryController controller, ConnectorServiceDirectoryHandler serviceDirectoryHandler) {
        this.controller = controller;
        this.serviceDirectoryHandler = serviceDirectoryHandler;
        SecurityUtils.check(0x1);
    }

    public ConnectorServices(PuppetryController controller, ConnectorServiceDirectoryHandler serviceDirectoryHandler, ServiceManager starter) {
        this.controller = controller;
        this.serviceDirectoryHandler = serviceDirectoryHandler;
        this.starter = starter;
        SecurityUtils.check(0x1);
    }

    /**
     * Collects the name of every endpoint passed to publishEndpoint and hands the set to each
     * AddressingValidationHandler. Nothing removes names, so publishing under a second URL or on a
     * restart adds the same names again, which the set absorbs.
     */
    private HashSet<String> _registeredEndpoints = new HashSet<>();

    protected PuppetryController getController() { return controller; }

    protected ConnectorServiceDirectoryHandler getServiceDirectoryHandler() {return serviceDirectoryHandler; }

    /**
     * {@inheritDoc} Starts the connector service. Throws an IllegalStateException if the server is still booting or
     * still shutting down.
     * 
     * @see de.prinotor.puppetry.Lifecycle#start()
     */
    @Override
    @SneakyThrows
    public void start() {
        // Refuses to start while a start or stop is in progress, and the message tells the caller
        // which of the two it is.
        if (booting || shuttingDown) {
            if (booting)
                throw new IllegalStateException("The server is still booting. Please wait till the booting is completed.");
            else
                throw new IllegalStateException("The server is still shutting down. Please wait till it is shut down completely.");
        }
        try {
            // Set before the server is built, so a start or stop issued meanwhile, for instance
            // through onConnectionChanged, is refused.
            booting = true;
            server = createServer();
            server.start();
            // Runs only after server.start has returned. A RuntimeException from it is treated
            // like a failed start and stops the server again.
            afterStart();

        } catch (RuntimeException re) {
            // A runtime failure is logged and swallowed: start returns normally with server null,
            // so callers see the failure only through that null. Checked exceptions are not caught
            // here and leave the method unchecked through SneakyThrows.
            log.error("", re);
            if (server != null) {
                try {
                    server.stop();
                } catch (Exception e) {
                    log.error("", e);
                }
            }
            server = null;
        } finally {
            booting = false;
        }
    }

    /**
     * {@inheritDoc} Stops the connector service if it is running.
     * 
     * @see de.prinotor.puppetry.Lifecycle#stop()
     */
    @Override
      @SneakyThrows
      public void stop() {
          // Same guard as in start: a stop is refused while either a start or a stop is in
          // progress.
          if (booting || shuttingDown) {
              if (booting)
                  throw new IllegalStateException("The server is still booting. Please wait till the booting is completed.");
              else
                  throw new IllegalStateException("The server is still shutting down. Please wait till it is shut down completely.");
          }
          try {
              shuttingDown = true;
              if (server != null) {
                  // Gives Jetty up to 2000 ms to let running requests finish before it stops.
                  server.setStopTimeout(2000);
                  server.stop();
              }
              server = null;
          } finally {
              shuttingDown = false;
          }
      }

    /**
     * Creates a new server for the http and ssl interface. The server is published under the current bind address.
     * 
     * @return the created server
     */
    protected Server createServer() throws MalformedURLException, SAXException {
      Server server = createThreadPoolServer();

      // Always built with the http scheme from the configured host and port, even when the
      // connector for it speaks TLS. The connectors take only host and port from it.
      URL url = getServiceUrl();
      log.debug("Starting connector in HTTPS mode using service URL [{}].", url);

      // This one mechanism selects both the kind of primary connector in addConnector and the
      // handler setup in setupContexts.
      final AuthenticationMechanism authenticationMechanism = controller.getTlsContextFactory().getAuthenticationMechanism();

      addConnector(server, url, authenticationMechanism);

      // Attach a (secondary connector) for HTTP communication, if it is enabled in the configuration
      Optional<URL> httpServiceUrl = getHttpServiceUrl();
      // The second connector never uses TLS. Yet in BASIC_AUTH mode its requests still pass the
      // basic-auth handler, because that handler wraps the server's handler and not a single
      // connector.
      if(httpServiceUrl.isPresent()) {
        log.debug("Starting connector in HTTP mode using service URL [{}].", httpServiceUrl.get());
        addConnector(server, httpServiceUrl.get(), AuthenticationMechanism.NONE);
      }

      ContextHandlerCollection contexts = new ContextHandlerCollection();
      // The servlet handler, at context path /, serves the JAX-RS resources. The SOAP contexts are
      // created afterwards through the HTTP SPI provider bound to this server.
      contexts.addHandler(createServletHandler());

      final List<HttpContext> httpContexts = setupContexts(server, url, httpServiceUrl, authenticationMechanism, contexts);

      // attach the application filters
      ResponseInterceptHandler httpHandler = new ResponseInterceptHandler(controller);
      // The order of wrapping matters. setupContexts has already made the handler collection, or
      // the basic-auth handler around it, the server's handler. This handler wraps that, and the
      // charset handler wraps this one. A request therefore passes RequestCharsetHandler, then
      // ResponseInterceptHandler, then any security handler, then the contexts.
      httpHandler.setHandler(server.getHandler());

      RequestCharsetHandler charsetHandler = new RequestCharsetHandler();
      charsetHandler.setHandler(httpHandler);

      server.setHandler(charsetHandler);
      // createHttpContext left every context stopped, so they start only here, once the handler
      // chain is final. A context that fails to start is logged, and the rest still start.
      for (HttpContext httpContext : httpContexts) {
        try {
          setContextRunning(httpContext, true);
        } catch (Exception e) {
          log.error("", e);
        }
      }

      // Only the server of the first context gets a cached thread pool as executor and is started;
      // an empty list skips this step. The primary URL's cardservice context comes first in the
      // list.
      Iterator<HttpContext> iterator = httpContexts.iterator();
      if (iterator.hasNext()) {
        HttpContext context = iterator.next();
        context.getServer().setExecutor(Executors.newCachedThreadPool());
        context.getServer().start();
      }

      return server;
    }

    /**
     * Adds a connector for the specified authentication mechanism to the {@code server}
     *
     * @param server The server to which the connector is added
     * @param serviceUrl The URL on which the connector should listen for requests
     * @param authenticationMechanism The authentication mechanism for which a {@link Connector} should be attached.
     */
    private void addConnector(Server server, URL serviceUrl, AuthenticationMechanism authenticationMechanism) {
      // NONE gives an unencrypted connector. BASIC_AUTH and WITHOUT_CLIENT_AUTH give TLS without a
      // client certificate, and CLIENT_AUTH gives TLS that requires one. A mechanism without a
      // case adds no connector, and a null mechanism makes the switch throw NullPointerException.
      switch (authenticationMechanism) {
        case NONE:
          // Aktiviere die unverschlüsselte Konfiguration nur in "NONE"-Mode
          server.addConnector(createPlainConnector(server, serviceUrl));
          break;
        case BASIC_AUTH:
        case WITHOUT_CLIENT_AUTH:
          server.addConnector(createSslConnector(server, serviceUrl, false));
          break;
        case CLIENT_AUTH:
          server.addConnector(createSslConnector(server, serviceUrl, true));
          break;
      }
    }

    /**
     * Creates the execution contexts for the connector, by attaching the endpoint handlers for the requested
     * authentication mechanism.
     *
     * @param server The server that is responsible for the execution contexts
     * @param serviceUrl The URL that is used by the connector
     * @param httpServiceUrl The optional URL of the plain HTTP connector
     * @param authenticationMechanism The kind of {@link de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism} the controllers
     *            connector operates in
     * @param contexts The handler collection that becomes the server's handler
     * @return the created contexts, or null for an unhandled authentication mechanism
     */
    private List<HttpContext> setupContexts(Server server, URL serviceUrl, Optional<URL> httpServiceUrl, AuthenticationMechanism authenticationMechanism,
            ContextHandlerCollection contexts) throws MalformedURLException, SAXException {
        // Every handled mechanism binds the same contexts. Only BASIC_AUTH also puts a security
        // handler on top, and that must happen after bindServiceContexts, because the wrapper
        // takes over whatever handler the server holds at that moment.
        switch (authenticationMechanism) {
          case NONE:
          case WITHOUT_CLIENT_AUTH:
          case CLIENT_AUTH:
            return bindServiceContexts(server, serviceUrl, httpServiceUrl, contexts);
      
          // TODO check if the plain Connectors may pose any risk
      
          case BASIC_AUTH:
            List<HttpContext> httpContextList = bindServiceContexts(server, serviceUrl, httpServiceUrl, contexts);
      
            // place the authentication handler on top of the handler chain
            final SecurityHandler wrapper = createBasicAuthHandler(controller);
            wrapper.setHandler(server.getHandler());
            server.setHandler(wrapper);

            return httpContextList;
        }
      
        return null;
    }

    /**
     * Attaches the end points to the different connectors. In the most cases both connectors will have all end points.
     */
    private List<HttpContext> bindServiceContexts(Server server, URL primaryServiceUrl, Optional<URL> secondaryServiceUrl,
        ContextHandlerCollection contextHandlerCollection) throws MalformedURLException, SAXException {
      // The collection becomes the server's handler before any endpoint is published. The primary
      // URL's contexts are listed first, which decides whose server createServer starts.
      List<HttpContext> contexts = new ArrayList<>();
      // attach the contexts to the handler collection
      server.setHandler(contextHandlerCollection);

      contexts.addAll(initJettyProvider(server, primaryServiceUrl));
      if(secondaryServiceUrl.isPresent()) {
        // This second initJettyProvider call clears the service directory again. The directory
        // therefore ends up with the entries added while publishing under the HTTP URL, under the
        // same names.
        contexts.addAll(initJettyProvider(server, secondaryServiceUrl.get()));
      }

      return contexts;
    }

    /**
     * All server threads, including those the connectors use for accepting and selecting, come
     * from one fixed pool of 10 threads, so fewer than 10 remain for requests.
     */
    protected static Server createThreadPoolServer() {

        ExecutorService pool = Executors.newFixedThreadPool(10);

        DelegatingThreadPool threadpool = new DelegatingThreadPool(pool);
        Server server = new Server(threadpool);

        // Scheduler
        server.addBean(new ScheduledExecutorScheduler());
        server.setDumpAfterStart(false);
        server.setDumpBeforeStop(false);
        // Registers a JVM shutdown hook, so the server is stopped when the process exits while it
        // is running.
        server.setStopAtShutdown(true);
        return server;
    }

    @SneakyThrows
    public URL getServiceUrl() {

        Connector connector = controller.getConfiguration().getConnectorConfig();
        return new URL("http://" + connector.getHost() + ":" + connector.getPort());
    }

    @SneakyThrows
    Optional<URL> getHttpServiceUrl() {

      Connector connector = controller.getConfiguration().getConnectorConfig();
      // The isServiceOpen setting is the only switch for the second connector: when it is off, the
      // result is empty.
      if(!connector.isServiceOpen()) {
        return Optional.empty();
      }
      // Same host as the primary URL, but the separate HTTP port.
      return Optional.of(new URL("http://" + connector.getHost() + ":" + connector.getHttpPort()));
    }

    /**
     * Wraps the current handler in a ResponseInterceptHandler, the same step that createServer
     * performs inline.
     */
    protected void attachRequestFilter(Server server) {
      ResponseInterceptHandler httpHandler = new ResponseInterceptHandler(controller);
      httpHandler.setHandler(server.getHandler());

      // Attach the ResponseInterceptHandler
      server.setHandler(httpHandler);
    }

    /**
     * Wraps the current handler in a RequestCharsetHandler. Calling it after attachRequestFilter
     * yields the order createServer builds, with the charset handler outermost.
     */
    protected static void attachAuthHandler(Server server) {
      RequestCharsetHandler charsetHandler = new RequestCharsetHandler();
      charsetHandler.setHandler(server.getHandler());

      // Attach the RequestCharsetHandler
      server.setHandler(charsetHandler);
    }

    protected static ServerConnector createPlainConnector(Server server, URL url) {
      ConnectionFactory[] connectionFactories = {new HttpConnectionFactory(createHttpConfiguration())};
      ServerConnector serverConnector = new ServerConnector(server, connectionFactories);
      serverConnector.setHost(url.getHost());
      serverConnector.setPort(url.getPort());
      // Idle connections on the plain connector close after 30 seconds; the TLS connector sets no
      // idle timeout and keeps Jetty's default.
      serverConnector.setIdleTimeout(30000);
      return serverConnector;
    }

    /**
     * A failure to build the SSLContext becomes an IllegalStateException. Since this runs inside
     * createServer, start catches it as a RuntimeException, logs it and leaves server null.
     */
    protected ServerConnector createSslConnector(Server server, URL url, boolean withClientAuth) {

        SSLContext sslContext = null;
        try {
            sslContext = controller.getTlsContextFactory().createSslContext();
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            log.error("Could not establish a SSL Context", e);
            throw new IllegalStateException("Could not establish a SSL Context", e);
        }

        final SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        sslContextFactory.setSslContext(sslContext);

        // Disables endpoint identification
        sslContextFactory.setEndpointIdentificationAlgorithm(null);

        // Needing client auth implies wanting it. With false, both are off and clients are not
        // asked for a certificate at all.
        sslContextFactory.setNeedClientAuth(withClientAuth); // Require client auth
        sslContextFactory.setWantClientAuth(withClientAuth); // Request client auth
        // Only TLS 1.2 is offered, limited to the ECDHE and DHE suites with RSA and AES listed
        // below.
        sslContextFactory.setIncludeProtocols("TLSv1.2");

        sslContextFactory.setIncludeCipherSuites(
                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_128_CBC_SHA"
        );

        sslContextFactory.setExcludeCipherSuites(
                "\"^.*_(MD5|SHA1)$\""
        );

        // The TLS layer passes decrypted bytes on to the protocol named here, HTTP/1.1. This is
        // why the HTTP factory follows the SSL factory in the connector.
        SslConnectionFactory sslConnectionFactory = new SslConnectionFactory(sslContextFactory,
                HttpVersion.HTTP_1_1.asString());

        // SSL HTTPS Configuration
        HttpConnectionFactory httpConnectionFactory = createHttpConnectionFactory(withClientAuth);
        ServerConnector serverConnector = new ServerConnector(server, sslConnectionFactory, httpConnectionFactory);

        serverConnector.setHost(url.getHost());
        serverConnector.setPort(url.getPort());
        return serverConnector;
    }

    private HttpConnectionFactory createHttpConnectionFactory(boolean withClientAuth) {
        Connector connector = controller.getConfiguration().getConnectorConfig();

        HttpConfiguration httpConfig = createHttpConfiguration();
        // Declares https as the secure scheme and the primary configured port as the secure port.
        // With client auth, a ClientAuthCustomizer built from the TLS factory takes the place of
        // SecureRequestCustomizer.
        httpConfig.setSecureScheme(HttpScheme.HTTPS.asString());
        httpConfig.setSecurePort(connector.getPort());

        // Add Secure Request Customizer
        httpConfig.addCustomizer(withClientAuth
                ? new ClientAuthCustomizer(controller.getTlsContextFactory())
                : new SecureRequestCustomizer());

        return new HttpConnectionFactory(httpConfig);
    }

    /**
     * Shared by the plain and TLS connectors: a 32768-byte output buffer, 8192-byte limits for
     * request and response headers, a Server header sent and no Date header.
     */
    private static HttpConfiguration createHttpConfiguration() {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setOutputBufferSize(32768);
        httpConfig.setRequestHeaderSize(8192);
        httpConfig.setResponseHeaderSize(8192);
        httpConfig.setSendServerVersion(true);
        httpConfig.setSendDateHeader(false);
        return httpConfig;
    }

    /**
     * setupContexts places the returned handler above the whole handler chain, so it applies to
     * every connector of the server.
     */
    protected static SecurityHandler createBasicAuthHandler(PuppetryController controller) {

        // Create Context Security Handler
        SecurityHandler securityHandler = new SecurityHandlerWrapper(new BasicAuthenticator("BasicAuth", controller));

        return securityHandler;
    }

    List<HttpContext> initJettyProvider(Server server, URL serviceUrl) throws MalformedURLException, SAXException {
      // The provider is static and the property JVM-wide, so they affect every later
      // HttpServer.create in the process. The JDK reads the property only when it first looks up a
      // provider, so it must be set before the first such call.
      JettyHttpServerProvider.setServer(server);
      System.setProperty("com.sun.net.httpserver.HttpServerProvider", JettyHttpServerProvider.class.getName());
      // Turns off the status page that the JAX-WS HTTP adapter would otherwise show for a GET on
      // an endpoint address.
      System.setProperty("com.sun.xml.ws.transport.http.HttpAdapter.publishStatusPage", "false");
      // Clears the service directory before publishing, so entries from an earlier publication go
      // away; publishEndpoint then adds them again.
      serviceDirectoryHandler.clearServiceInformations();
      return initHttpContexts(controller, serviceUrl);
    }

    /**
     * Publishes the connector's SOAP endpoints under the given service URL. Further endpoints are added by an around
     * advice on this method.
     * 
     * @param controller
     * @param serviceURL
     */
    @SuppressWarnings("unchecked")
    List<HttpContext> initHttpContexts(PuppetryController controller, URL serviceURL) {
      // the LicenceMonitor around advice decides how publishHttpContexts proceeds
      final JoinPoint joinPoint = Factory.makeJP(initHttpContextsJoinPoint, this, this, controller, serviceURL);
      // Index order must match the casts in HttpContextsClosure.run.
      final Object[] state = new Object[]{this, controller, serviceURL, joinPoint};
      // The contexts are whatever LicenceMonitor.addConnectorContexts returns, cast without a
      // check. An element of another type would therefore fail only later, when createServer
      // iterates the list.
      return (List<HttpContext>) LicenceMonitor.getInstance()
          .addConnectorContexts(new HttpContextsClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The connector's own SOAP endpoints, which initHttpContexts proceeds to.
     *
     * @throws MalformedURLException
     * @throws SAXException
     */
    List<HttpContext> publishHttpContexts(PuppetryController controller, URL serviceURL) throws MalformedURLException, SAXException {

      List<HttpContext> httpContexts = new ArrayList<>();

      httpContexts.add(
          publishEndpoint(
              serviceURL,
              "cardservice",
              new CardServiceEndpoint(controller, new Version(8, 1, 2)),
              "/conn/CardService_SOAP.xsd"));
      httpContexts.add(
          publishEndpoint(
              serviceURL,
              "cardservice811",
              new CardServiceEndpoint(controller, new Version(8, 1, 1)),
              "/conn/CardService_SOAP.xsd"));
      httpContexts.add(
          publishEndpoint(
              serviceURL,
              "cardservice810",
              new CardServiceEndpoint(controller, new Version(8, 1, 0)),
              "/conn/CardService_SOAP.xsd"));

      httpContexts.add(
          publishEndpoint(
              serviceURL,
              "eventservice",
              new EventServiceEndpoint(controller),
              "/conn/EventService_SOAP.xsd"));

      httpContexts.add(
          publishEndpoint(
              serviceURL,
              "cardterminalservice",
              new CardTerminalEndpoint(controller),
              "/conn/CardTerminalService_SOAP.xsd"));
      httpContexts.add(
          publishEndpoint(
              serviceURL,
              "certificateservice",
              new CertificateEndpoint(controller),
              "/conn/CertificateService_SOAP.xsd"));

      return httpContexts;
    }

    HttpContext publishEndpoint(URL url, String name, Object endpoint, String schemaPath) {
        return this.publishEndpoint(url, name, endpoint, schemaPath, false);
    }

    @SneakyThrows
    HttpContext publishEndpoint(URL url, String name, Object endpoint, String schemaPath, boolean strictParsing) {
        // The name is recorded before the endpoint exists, so it stays in the set even if
        // publishing then fails.
        _registeredEndpoints.add(name);
        // Only builds the endpoint; publish binds it to a context further down.
        Endpoint serviceEndpoint = Endpoint.create(endpoint);

        Binding binding = serviceEndpoint.getBinding();
        @SuppressWarnings("rawtypes")
        List<Handler> chains = binding.getHandlerChain();

        URL schemaPathUrl = this.getClass().getResource(schemaPath);
        if (schemaPathUrl != null) {
            // Schema validation is added unless the licence grants NO_SOAP_SCHEMA_VAL. Syntax
            // errors found by it are reported with E4000_SYNTAX.
            if (!LicenceManager.getInstance().hasFeature("de.prinotor.kops.v3.1", ProductInfo.Features.NO_SOAP_SCHEMA_VAL.code())) {
                chains.add(new SchemaValidationHandler(schemaPathUrl, ConError.E4000_SYNTAX, strictParsing, controller));
            }
        } else {
            // A schema missing from the class path is only logged, and the endpoint is then
            // published without schema validation.
            log.error("Unable to resolve requested resource {}. Schema validation will be skipped", schemaPath);
        }

        chains.add(new CallContextHandler(controller));
        chains.add(new WsSecurityHandler());
        chains.add(new AddressingValidationHandler(_registeredEndpoints));

        // getHandlerChain returns a copy, so the handlers added above take effect only once the
        // list is set back here.
        binding.setHandlerChain(chains);

        HttpContext httpContext = createHttpContext(new URL(url, name).toExternalForm().replace("https", "http"));
        serviceEndpoint.publish(httpContext);

        // Only endpoints that report version information are listed in the service directory.
        if (endpoint instanceof ServiceEndpointVersionInfo) {
            this.serviceDirectoryHandler.addServiceInformation(name, (ServiceEndpointVersionInfo) endpoint);
        }

        return httpContext;
    }

    /**
     * The context is created stopped, so it serves nothing until createServer starts it after the
     * handler chain is complete. A URL without a port falls back to the scheme default, 80 for
     * http. Any failure, including a malformed URL, is logged and rethrown as
     * IllegalStateException.
     */
    public static HttpContext createHttpContext(String url) {
        try {
            URL u = new URL(url);
            int port = u.getPort();
            if (port == -1)
                port = u.getDefaultPort();

            InetSocketAddress inetSocketAddress = new InetSocketAddress(u.getHost(), port);
            if (log.isDebugEnabled())
                log.debug("Creating new HTTP Server at {}", inetSocketAddress);
            // A backlog of 0 lets the system choose its default queue length.
            HttpServer httpServer = HttpServer.create(inetSocketAddress, 0);
            String urlPath = u.toURI().getPath();
            if (log.isDebugEnabled())
                log.debug("Creating HTTP Context at = {}", urlPath);
            final HttpContext createContext = httpServer.createContext(urlPath);
            setContextRunning(createContext, false);
            if (log.isDebugEnabled())
                log.debug("HTTP server started = {}", inetSocketAddress);
            return createContext;
        } catch (Exception e) {
            log.error("HTTP server start failed", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reaches the Jetty handler behind an SPI context through a private method. A context that is
     * not a JettyHttpContext therefore fails in invoke, and the exception is rethrown through
     * SneakyThrows.
     */
    @SneakyThrows
    private static void setContextRunning(HttpContext createContext, boolean start) {
      // hilfsweise über reflection
      Method m = JettyHttpContext.class.getDeclaredMethod("getJettyContextHandler");
      m.setAccessible(true);
      HttpSpiContextHandler jettyContext = (HttpSpiContextHandler) m.invoke(createContext);
      if (start) {
        jettyContext.start();
      } else {
        jettyContext.stop();
      }
    }

    /**
     * Serves the service directory and the passive client endpoint as JAX-RS resources below /,
     * with sessions enabled. Init order 0 starts the Jersey servlet together with the context
     * instead of on the first request. The packages parameter points Jersey at the Jackson JAX-RS
     * packages for JSON support.
     */
    private ServletContextHandler createServletHandler() {
      ServletContextHandler servletHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);
      servletHandler.setContextPath("/");

      ResourceConfig config = new ResourceConfig()
          .register(serviceDirectoryHandler)
          .register(new PassiveClientEndpoint(controller));

      ServletContainer servletContainer = new ServletContainer(config);
      final ServletHolder servletHolder = new ServletHolder(servletContainer);
      servletHolder.setInitOrder(0);
      servletHolder.setInitParameter(
          "jersey.config.server.provider.packages",
          "org.codehaus.jackson.jaxrs;com.fasterxml.jackson.jaxrs.json");
      servletHandler.addServlet(servletHolder, "/*");

      return servletHandler;
    }

    /**
     * Called only from start, once the server runs. A RuntimeException here makes start stop the
     * server again.
     */
    protected void afterStart() {
        this.controller.getSubscriptionManager().initialize();
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Acts only on a change: connecting with no server starts one, via the starter if set, and
        // disconnecting with a server stops it; other combinations do nothing. Since start
        // swallows runtime failures and leaves server null, a later connected event tries again.
        // An IllegalStateException, such as a refused start during boot, is rethrown as is, and
        // any other exception is wrapped in one.
        try {
            if (connected && server == null) {
                log.debug("Switch the connector on");
                if (starter != null) {
                    starter.restartConnector(this);
                } else {
                    start();
                }
            } else if (!connected && server != null) {
                log.debug("Switch the connector off");
                stop();
            }
        } catch (IllegalStateException ex) {
            log.error("Could not switch the connector on/off [{}]", connected, ex);
            throw ex;
        } catch (Exception ex) {
            log.error("Could not switch the connector on/off [{}]", connected, ex);
            throw new IllegalStateException("Could not switch the connector on/off", ex);
        }
    }

}
