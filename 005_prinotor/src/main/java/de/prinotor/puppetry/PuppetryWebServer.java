/*
 * Hosts the embedded Jetty server for the REST interface, the bundled web pages and the Swagger
 * files, all under /KoPS2.1. start builds the handler chain through addHandlers and wireHandlers,
 * binds to the host and port of the configured URL and starts Jetty; stop shuts it down and drops
 * the reference. The booting and shuttingDown flags are read and written only inside synchronized
 * blocks, so a start or stop that overlaps another one fails with IllegalStateException instead of
 * waiting. The REST endpoints all receive the same controller, and the backup endpoint also
 * receives the backup manager.
 */
package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.BackupManager;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.rest.AMTSCardEndpoint;
import de.prinotor.puppetry.rest.BackupEndpoint;
import de.prinotor.puppetry.rest.ClientConfigEndpoint;
import de.prinotor.puppetry.rest.ClientSystemConfigEndpoint;
import de.prinotor.puppetry.rest.ConnectorConfigEndpoint;
import de.prinotor.puppetry.rest.HealthCardConfigEndpoint;
import de.prinotor.puppetry.rest.InsuredCardConfigEndpoint;
import de.prinotor.puppetry.rest.LicenceEndpoint;
import de.prinotor.puppetry.rest.LogEndpoint;
import de.prinotor.puppetry.rest.NFDCardEndpoint;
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
import org.glassfish.jersey.server.ServerProperties;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PuppetryWebServer implements ManagedService {

    private static final Logger logger = LoggerFactory.getLogger(PuppetryWebServer.class);

    private final PuppetryController controller;
    private final BackupManager backupManager;
    private final URL address;
    private Server server;
    private boolean booting;
    private boolean shuttingDown;

    public PuppetryWebServer(final PuppetryController controller, final BackupManager backupManager,
        URL address) {
        this.controller = controller;
        this.backupManager = backupManager;
        this.address = address;
    }

    @Override
    @SneakyThrows
    public void start() {
        // The flag check and set happen atomically under the monitor, but the slow build and start
        // below run outside it, so the lock is not held during startup; the flag alone keeps a
        // concurrent start or stop out in the meantime.
        synchronized (this) {
            if (booting) {
                throw new IllegalStateException(
                    "The server is still booting. Please wait till the booting is completed.");
            } else if (shuttingDown) {
                throw new IllegalStateException(
                    "The server is still shutting down. Please wait till it is shut down completely.");
            }
            booting = true;
        }
            try {
                // The finally block clears the flag even when building or starting the server
                // throws.
            ContextHandlerCollection handlers = new ContextHandlerCollection();
                List<Handler> list = new ArrayList<>();
                addHandlers( list);
            handlers.setHandlers(list.toArray(new Handler[list.size()]));

            // setting the InetSocketAddress 0.0.0.0 makes jetty bind to all network interfaces
            server = new Server(new InetSocketAddress(address.getHost(), address.getPort()));
            wireHandlers(server, handlers);

            try {
                server.start();
            } catch (Exception e) {
                logger.error("Error starting the services.", e);
                throw e;
            }
            } finally {
                synchronized (this) {
                    booting = false;
                }
            }
    }

    @Override
    @SneakyThrows
    public void stop() {
        // Uses the same guard as start, so a stop during a boot in progress fails rather than
        // interrupting the boot.
        synchronized (this) {
            if (booting) {
                throw new IllegalStateException(
                    "The server is still booting. Please wait till the booting is completed.");
            } else if (shuttingDown) {
                throw new IllegalStateException(
                    "The server is still shutting down. Please wait till it is shut down completely.");
            }
            shuttingDown = true;
        }
            try {
            if (server != null) {
                // Gives Jetty up to 2000 ms to finish open requests gracefully during stop.
                server.setStopTimeout(2000);
                server.stop();
            }
            // Clearing the reference lets a second stop skip straight past the null check. If
            // server.stop throws, this line is skipped and the old reference stays, while the
            // finally block still clears shuttingDown.
            server = null;
            } finally {
                synchronized (this) {
                    shuttingDown = false;
                }
        }
    }

    protected void wireHandlers(final Server server, final ContextHandlerCollection handlers) {
        // Redirect requests to the web resources of the "/KoPS2.1/web" "directory"
        RewriteHandler redirectHandler = createRedirectHandler("/KoPS2.1/web");
        // The redirect handler wraps the whole context collection, so every request passes the
        // rewrite rule first and then goes on to the contexts.
        redirectHandler.setHandler(handlers);
        server.setHandler(redirectHandler);
    }

    protected void addHandlers(final List<Handler> handlers) {
        handlers.add(createRestContext());
        handlers.add(createResourceContext("/KoPS2.1/web", "/de/prinotor/puppetry/web"));
        handlers.add(createResourceContext("/KoPS2.1/swagger", "/de/prinotor/puppetry/swagger"));
    }


    /**
     * The rule uses the empty pattern, which as a servlet path spec stands for the root. A request
     * for the root is therefore answered with a redirect to the given location, while other paths
     * continue to the wrapped handler; the original path is kept in the request attribute
     * requestedPath.
     */
    protected static RewriteHandler createRedirectHandler(final String location) {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute("requestedPath");
        final RedirectPatternRule rpr = new RedirectPatternRule();
        rpr.setPattern("");
        rpr.setLocation(location);
        rewriteHandler.addRule(rpr);
        return rewriteHandler;
    }

    protected static ContextHandler createResourceContext(final String contextPath, final String resourcePath) {
        ContextHandler resourceContext = new ContextHandler();
        resourceContext.setContextPath(contextPath);

        ResourceHandler webHandler = new ResourceHandler();
        // Files are served from a classpath directory, so the pages must be packaged under that
        // path; for example, /KoPS2.1/swagger/index.html maps to
        // /de/prinotor/puppetry/swagger/index.html.
        webHandler.setBaseResource(Resource.newClassPathResource(resourcePath, true, false));
        resourceContext.setHandler(webHandler);
        return resourceContext;
    }

    protected ServletContextHandler createRestContext() {
        // Session support is enabled for the REST context.
        ServletContextHandler restHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        restHandler.setContextPath(getContextPath());
        // Each endpoint is registered as a ready-made instance, so Jersey uses these objects
        // rather than creating its own, and they all share the one controller; LicenceEndpoint is
        // the only endpoint built without it. MultiPartFeature enables multipart request bodies,
        // and the OpenAPI resource publishes the generated description through the same servlet.
        ResourceConfig config = new ResourceConfig()
            .register(new SystemEndpoint(controller))
            .register(new ConnectorConfigEndpoint(controller))
            .register(new ProfileEndpoint(controller))
            .register(new BackupEndpoint(backupManager, controller))
            .register(new ClientConfigEndpoint(controller))
            .register(new ClientSystemConfigEndpoint(controller))
            .register(new TerminalConfigEndpoint(controller))
            .register(new HealthCardConfigEndpoint(controller))
            .register(new InsuredCardConfigEndpoint(controller))
            .register(new RuntimeEndpoint(controller))
            .register(new ServiceHookConfigEndpoint(controller))
            .register(new LogEndpoint(controller))
            .register(new TestCaseEndpoint(controller))
            .register(new LicenceEndpoint())
            .register(new NFDCardEndpoint(controller))
            .register(new AMTSCardEndpoint(controller))
            .register(MultiPartFeature.class)
            .register(createOpenApiResource());

        final ServletContainer servletContainer = new ServletContainer(config);
        final ServletHolder servletHolder = new ServletHolder(servletContainer);
        // Init order 0 makes Jetty initialize the Jersey servlet when the context starts rather
        // than on the first request, so configuration errors surface during start.
        servletHolder.setInitOrder(0);
        // Jersey scans these packages for providers such as Jackson JSON support, and
        // MultiPartFeature is named again as a provider class.
        servletHolder.setInitParameter(ServerProperties.PROVIDER_PACKAGES,
            "org.codehaus.jackson.jaxrs;com.fasterxml.jackson.jaxrs.json");
        servletHolder.setInitParameter(ServerProperties.PROVIDER_CLASSNAMES, MultiPartFeature.class.getName());

        restHandler.addServlet(servletHolder, "/*");
        return restHandler;
    }

    private OpenApiResource createOpenApiResource() {
        OpenAPI openAPI = new OpenAPI();
        Info info = new Info()
            .title("KoPS2.1 Restinterface")
            .description("Das Rest-Interface mit den KoPS gesteuert werden kann")
            .contact(new Contact().email("info@kops.example"));

        // The server URL in the generated description equals the REST context path, so calls made
        // from it reach the REST context.
        openAPI.addServersItem(new io.swagger.v3.oas.models.servers.Server().url("/KoPS2.1/").description("Host"));
        openAPI.info(info);

        // The OpenAPI document is built only from classes in de.prinotor.puppetry.rest.
        SwaggerConfiguration oasConfig = new SwaggerConfiguration()
            .openAPI(openAPI)
            .prettyPrint(true)
            .resourcePackages(Stream.of("de.prinotor.puppetry.rest").collect(Collectors.toSet()));

        OpenApiResource openApiResource = new OpenApiResource();
        openApiResource.setOpenApiConfiguration(oasConfig);

        return openApiResource;
    }

    /**
     * @return the context path for the application
     */
    protected String getContextPath() {
        // Only the REST context takes its path from here. The resource contexts, the redirect
        // target and the OpenAPI server URL use /KoPS2.1 literally, so an override moves the REST
        // endpoints alone.
        return "/KoPS2.1";
    }

}
