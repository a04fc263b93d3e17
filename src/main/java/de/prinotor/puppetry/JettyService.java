/*
 * Runs an embedded Jetty server bound to the host and port of baseUrl. It serves a Jersey REST API
 * under /KoPS and static classpath content under /KoPS/web and /KoPS/swagger, all wrapped by a
 * rewrite handler whose redirect rule points at /KoPS/web. start builds the handler tree first,
 * then stops and discards any previous server before creating and starting a new one, so calling
 * start again works as a restart. The REST servlet's ResourceConfig comes from resourceConfig,
 * which hands a ResourceConfigClosure to LicenceMonitor; running that closure calls
 * buildResourceConfig. The starting and stopping flags make start and stop reject a call while
 * either is in progress.
 */
package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.BackupService;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.rest.BackupEndpoint;
import de.prinotor.puppetry.rest.ClientConfigEndpoint;
import de.prinotor.puppetry.rest.ClientSystemConfigEndpoint;
import de.prinotor.puppetry.rest.ConnectorConfigEndpoint;
import de.prinotor.puppetry.rest.HealthCardConfigEndpoint;
import de.prinotor.puppetry.rest.InsuredCardConfigEndpoint;
import de.prinotor.puppetry.rest.LicenceEndpoint;
import de.prinotor.puppetry.rest.LogEndpoint;
import de.prinotor.puppetry.rest.ProfileEndpoint;
import de.prinotor.puppetry.rest.RuntimeEndpoint;
import de.prinotor.puppetry.rest.ServiceHookConfigEndpoint;
import de.prinotor.puppetry.rest.SystemEndpoint;
import de.prinotor.puppetry.rest.TerminalConfigEndpoint;
import de.prinotor.puppetry.rest.TestCaseEndpoint;

import io.swagger.v3.jaxrs2.integration.resources.OpenApiResource;
import io.swagger.v3.oas.integration.SwaggerConfiguration;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Contact;
import io.swagger.v3.oas.models.info.Info;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.eclipse.jetty.rewrite.handler.RedirectPatternRule;
import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JettyService implements Lifecycle {
    private static final Logger log = LoggerFactory.getLogger(JettyService.class);
    // join point of resourceConfig, advised by the LicenceMonitor aspect
    private static JoinPoint.StaticPart resourceConfigJoinPoint;

    static {
        // Runs at class loading, so resourceConfigJoinPoint is already set before any instance can
        // reach resourceConfig.
        initJoinPoints();
    }

    private final PuppetryController controller;
    private final BackupService backupService;
    private final URL baseUrl;
    private Server server;
    /**
     * Each flag is true only while start or stop runs and is reset in its finally block, so a
     * failure never leaves it set. While either is true, both start and stop throw
     * IllegalStateException.
     */
    private boolean starting;
    private boolean stopping;

    public JettyService(final PuppetryController controller, final BackupService backupService, final URL baseUrl) {
        this.controller = controller;
        this.backupService = backupService;
        this.baseUrl = baseUrl;
    }

    @Override
    @SneakyThrows
    public void start() {
        if (starting || stopping) {
            if (starting) {
                throw new IllegalStateException("The server is still booting. Please wait till the booting is completed.");
            } else {
                throw new IllegalStateException("The server is still shutting down. Please wait till it is shut down completely.");
            }
        }

        try {
            starting = true;

            final ContextHandlerCollection contextHandlerCollection = new ContextHandlerCollection();
            final List<Handler> handler = new ArrayList<>();
            // Handlers are created before the old server is stopped. Each start therefore builds a
            // fresh servlet handler, and with it a new ResourceConfig and new endpoint instances.
            addHandlers(handler);
            contextHandlerCollection.setHandlers(handler.toArray(new Handler[handler.size()]));

            // A previous server, whether running or left from a failed start, is stopped before
            // its replacement binds the same address.
            if (server != null) {
                server.stop();
                server = null;
            }
            // URL.getPort returns -1 when baseUrl has no explicit port, and InetSocketAddress
            // rejects that with IllegalArgumentException, so baseUrl must carry a port.
            server = new Server(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()));

            configureServer(server, contextHandlerCollection);

            try {
                // If start fails, the failed Server stays in the server field and the next start
                // stops it first. @SneakyThrows lets the checked exception propagate without being
                // declared.
                server.start();
            } catch (Exception ex) {
                log.error("Error starting the services.", ex);
                throw ex;
            }
        } finally {
            starting = false;
        }
    }

    @Override
    @SneakyThrows
    public void stop() {
        if (starting || stopping) {
            if (starting) {
                throw new IllegalStateException("The server is still booting. Please wait till the booting is completed.");
            } else {
                throw new IllegalStateException("The server is still shutting down. Please wait till it is shut down completely.");
            }
        }

        try {
            stopping = true;
            if (server != null) {
                // a maximum delay of 2s for the stop is given
                server.setStopTimeout(2000);

                server.stop();
            }
            // Reached only if stop did not throw. After a failed stop, the field still holds the
            // old server, and a later start or stop tries to stop it again.
            server = null;
        } finally {
            stopping = false;
        }
    }

    protected void configureServer(final Server server, final ContextHandlerCollection contextHandlerCollection) {
        // The rewrite handler sits in front of the whole context collection, so its rule is
        // evaluated before any context sees the request.
        final RewriteHandler rewriteHandler = createRewriteHandler("/KoPS/web");
        rewriteHandler.setHandler(contextHandlerCollection);
        server.setHandler(rewriteHandler);
    }

    protected void addHandlers(final List<Handler> handlers) {
        // Adds the servlet handler at getContextPath (/KoPS) and two static contexts served from
        // classpath directories.
        handlers.add(createServletHandler());
        handlers.add(createContextHandler("/KoPS/web", "/de/prinotor/kops/web"));
        handlers.add(createContextHandler("/KoPS/swagger", "/de/prinotor/puppetry/swagger"));
    }

    protected static RewriteHandler createRewriteHandler(final String redirectLocation) {
        RewriteHandler rewriteHandler = new RewriteHandler();
        // Rules rewrite the request URI but not the path info. The path from before the rewrite is
        // kept in the request attribute requestedPath.
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute("requestedPath");

        RedirectPatternRule redirect = new RedirectPatternRule();

        redirect.setPattern("");
        redirect.setLocation(redirectLocation);
        rewriteHandler.addRule(redirect);
        return rewriteHandler;
    }

    protected static ContextHandler createContextHandler(final String contextPath, final String classLoaderRoot) {
        ContextHandler contextHandler = new ContextHandler();
        contextHandler.setContextPath(contextPath);

        ResourceHandler resourceHandler = new ResourceHandler();
        // Serves files from the given classpath directory, with resource caching on and parent
        // lookup off.
        resourceHandler.setBaseResource(Resource.newClassPathResource(classLoaderRoot, true, false));
        contextHandler.setHandler(resourceHandler);
        return contextHandler;
    }

    public ResourceConfig resourceConfig(final PuppetryController controller) {
        // the LicenceMonitor around advice decides how buildResourceConfig proceeds
        final JoinPoint joinPoint = Factory.makeJP(resourceConfigJoinPoint, this, this, controller);
        // Order matters: ResourceConfigClosure.run casts index 0 to JettyService, index 1 to
        // PuppetryController and index 2 to JoinPoint.
        final Object[] state = new Object[]{this, controller, joinPoint};
        // The value returned by LicenceMonitor.addCardEndpoints is cast to ResourceConfig, so it
        // must be one. The endpoints are built when the closure's run is invoked.
        return (ResourceConfig) LicenceMonitor.getInstance()
                .addCardEndpoints(new ResourceConfigClosure(state).linkClosureAndJoinPoint(69648));
    }

    protected ServletContextHandler createServletHandler() {
        final ServletContextHandler servletContextHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        servletContextHandler.setContextPath(getContextPath());
        // resourceConfig is called here once per servlet handler, which means once per start.
        ServletContainer servletContainer = new ServletContainer(resourceConfig(controller));
        ServletHolder servletHolder = new ServletHolder(servletContainer);
        // Init order 0 makes the Jersey servlet initialize when the context starts, not on the
        // first request.
        servletHolder.setInitOrder(0);
        servletHolder.setInitParameter("jersey.config.server.provider.packages", "org.codehaus.jackson.jaxrs;com.fasterxml.jackson.jaxrs.json");
        servletHolder.setInitParameter("jersey.config.server.provider.classnames", MultiPartFeature.class.getName());

        // setup jersey
        servletContextHandler.addServlet(servletHolder, "/*");

        return servletContextHandler;
    }

    private OpenApiResource createOpenApiResource() {
        final OpenAPI openAPI = new OpenAPI();

        final Info info = new Info()
                .title("KoPS REST-Interface")
                .description("Das REST-Interface mit den KoPS gesteuert werden kann")
                .contact(new Contact()
                        .email("info@vendor.example"));
        // The server URL mirrors getContextPath, so documented operation paths resolve under
        // /KoPS/.
        openAPI.addServersItem(new io.swagger.v3.oas.models.servers.Server().url("/KoPS/").description("Host"));
        openAPI.info(info);

        // Only classes in de.prinotor.puppetry.rest are scanned for the spec, and routes listed by
        // LicenceMonitor.collectSwaggerIgnoredPaths are left out of it.
        SwaggerConfiguration config = new SwaggerConfiguration()
                .openAPI(openAPI)
                .prettyPrint(true)
                .resourcePackages(Stream.of(
                        "de.prinotor.puppetry.rest"
                ).collect(Collectors.toSet()));
        config.setIgnoredRoutes(LicenceMonitor.collectSwaggerIgnoredPaths());

        OpenApiResource openApiResource = new OpenApiResource();
        openApiResource.setOpenApiConfiguration(config);
        return openApiResource;

    }

    /**
     * Only the servlet context uses this value. The static contexts, the redirect target and the
     * OpenAPI server URL hardcode /KoPS, so overriding this method does not move them.
     */
    protected String getContextPath() {
        return "/KoPS";
    }

    /**
     * Every endpoint except LicenceEndpoint is built around the same controller, and
     * BackupEndpoint also gets the service's backupService. The OpenAPI resource is registered
     * alongside them, so the same servlet serves the spec.
     */
    static final ResourceConfig buildResourceConfig(JettyService jettyService, final PuppetryController controller, final JoinPoint joinPoint) {
        return new ResourceConfig()
                .register(new BackupEndpoint(jettyService.backupService, controller))
                .register(new ClientConfigEndpoint(controller))
                .register(new ClientSystemConfigEndpoint(controller))
                .register(new ConnectorConfigEndpoint(controller))
                .register(new HealthCardConfigEndpoint(controller))
                .register(new InsuredCardConfigEndpoint(controller))
                .register(new LicenceEndpoint())
                .register(new LogEndpoint(controller))
                .register(new ProfileEndpoint(controller))
                .register(new RuntimeEndpoint(controller))
                .register(new ServiceHookConfigEndpoint(controller))
                .register(new SystemEndpoint(controller))
                .register(new TerminalConfigEndpoint(controller))
                .register(new TestCaseEndpoint(controller))
                .register(MultiPartFeature.class)
                .register(jettyService.createOpenApiResource())
                ;
    }

    private static void initJoinPoints() {
        // Describes the execution of resourceConfig as a static join point. Factory.makeMethodSig
        // takes its string arguments as modifiers, name, declaring type, parameter type, parameter
        // name, exceptions and return type.
        final Factory factory = new Factory("ClientServices.java", JettyService.class);
        resourceConfigJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resourceConfig", "de.prinotor.puppetry.ClientServices",
                        "de.prinotor.puppetry.controller.Controller", "controller", "",
                        "org.glassfish.jersey.server.ResourceConfig"), 171);
    }
}
