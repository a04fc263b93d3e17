/*
 * Runs an embedded Jetty server on the host and port taken from the given URL. It serves a Jersey
 * JAX-RS application under the context path from getContextPath() and static web files from the
 * classpath under /puppetry/web. start() builds a handler list through registerHandlers, wraps it
 * in a redirecting rewrite handler through attachHandlers, and then starts the server. stop()
 * shuts the server down with a short timeout and drops the reference. The starting and stopping
 * flags make a start or stop call fail with IllegalStateException while another start or stop is
 * still running.
 */
package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.EventCallback;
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

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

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

public class JettyServer implements ServerControl
{
    
    private static final Logger log = LoggerFactory.getLogger(JettyServer.class);
    
    private final PuppetryController controller;
    private final EventCallback backupManager;
    private final URL baseUrl;
    
    /**
     * True only while start() or stop() is executing; each method resets its own flag in a finally
     * block.
     */
    private boolean starting;
    private boolean stopping;
    
    /**
     * Null before the first start and after a stop that completed normally.
     */
    private Server server;
    
    public JettyServer(PuppetryController controller, EventCallback backupManager, URL baseUrl)
    {
        this.controller = controller;
        this.backupManager = backupManager;
        this.baseUrl = baseUrl;
    }
    
    @Override
    public void start() throws Exception
    {
        // The booting message takes priority; the shutting-down message is thrown only when
        // stopping alone is set.
        if (starting || stopping)
        {
            if (starting)
            {
                throw new IllegalStateException(
                        "The server is still booting. Please wait till the booting is completed.");
            }
            throw new IllegalStateException(
                    "The server is still shutting down. Please wait till it is shut down completely.");
        }
        try
        {
            // The flag is set inside the try so that the finally block clears it even when
            // building the handlers or starting the server throws.
            starting = true;
            // Bind all the handlers together in a handler collection
            ContextHandlerCollection handlerCollection = new ContextHandlerCollection();
            List<Handler> servicesHandlerList = new ArrayList<>();
            registerHandlers(servicesHandlerList);
            handlerCollection.setHandlers(servicesHandlerList.toArray(new Handler[servicesHandlerList.size()]));
            
            // Only the host and port of baseUrl are used; its scheme and path play no part in
            // binding.
            server = new Server(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()));
            
            attachHandlers(server, handlerCollection);
            
            try
            {
                server.start(); // Start Server!
            }
            catch (Exception e)
            {
                log.error("Error starting the services.", e);
                // After logging, the original exception is rethrown unchanged, so the caller still
                // sees the failure.
                throw e;
            }
        }
        finally
        {
            // Cleared on success and on failure, so a failed start does not block later start or
            // stop calls.
            starting = false;
        }
    }
    
    @Override
    public void stop() throws Exception
    {
        if (starting || stopping)
        {
            if (starting)
            {
                throw new IllegalStateException(
                        "The server is still booting. Please wait till the booting is completed.");
            }
            throw new IllegalStateException(
                    "The server is still shutting down. Please wait till it is shut down completely.");
        }
        try
        {
            stopping = true;
            // Calling stop before any start, or twice in a row, only toggles the flag.
            if (server != null)
            {
                // Aggressive shutdown: wait maximal two seconds.
                server.setStopTimeout(
                        2_000L
                );
                // The timeout set above limits how long Jetty's graceful stop waits before forcing
                // the shutdown.
                server.stop();
            }
            // Reached only when server.stop() returned normally; if it throws, the old reference
            // is kept.
            server = null;
        }
        finally
        {
            stopping = false;
        }
    }
    
    protected void attachHandlers(Server server, ContextHandlerCollection handlerCollection)
    {
        RewriteHandler rewriteHandler = createRedirectHandler("/puppetry/web");
        // The rewrite handler wraps the whole collection, so every request passes the redirect
        // rule before any context handles it.
        rewriteHandler.setHandler(handlerCollection);
        server.setHandler(rewriteHandler);
    }
    
    protected void registerHandlers(List<Handler> servicesHandlerList)
    {
        servicesHandlerList.add(createJerseyHandler());
        servicesHandlerList.add(createResourceHandler("/puppetry/web", "/de/prinotor/puppetry/web"));
    }
    
    protected static RewriteHandler createRedirectHandler(String location)
    {
        RewriteHandler rewriteHandler = new RewriteHandler();
        // The request URI is rewritten but the path info is not. The pre-rewrite path is kept in
        // the request attribute "requestedPath".
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute("requestedPath");
        RedirectPatternRule redirect = new RedirectPatternRule();
        // A redirect rule with an empty path pattern, pointing at the web UI location passed in.
        redirect.setPattern("");
        redirect.setLocation(location);
        rewriteHandler.addRule(redirect);
        return rewriteHandler;
    }
    
    /**
     * baseUrl here is a context path such as "/puppetry/web", not a full URL. resourcePath is a
     * classpath location.
     */
    protected static ContextHandler createResourceHandler(String baseUrl, String resourcePath)
    {
        ContextHandler contextHandler = new ContextHandler();
        contextHandler.setContextPath(baseUrl);
        // Web-Ressourcen aus dem Classpath laden
        ResourceHandler resourceHandler = new ResourceHandler();
        // The named booleans label the two flags passed to Resource.newClassPathResource below.
        final boolean useCaches = true;
        final boolean checkParents = false;
        resourceHandler.setBaseResource(
                Resource.newClassPathResource(
                        resourcePath,
                        useCaches,
                        checkParents
                )
        );
        contextHandler.setHandler(resourceHandler);
        return contextHandler;
    }
    
    protected ServletContextHandler createJerseyHandler()
    {
        
        // A session-enabled servlet context at getContextPath(). The endpoints are registered as
        // ready-made instances that share this server's controller; BackupEndpoint also receives
        // the backup callback.
        ServletContextHandler jerseyServletContextHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        jerseyServletContextHandler.setContextPath(getContextPath());
        ResourceConfig jaxRsConfig = new ResourceConfig()
                .register(new SystemEndpoint(this.controller))
                .register(new ConnectorConfigEndpoint(this.controller))
                .register(new ProfileEndpoint(this.controller))
                .register(new BackupEndpoint(this.backupManager, this.controller))
                .register(new ClientConfigEndpoint(this.controller))
                .register(new ClientSystemConfigEndpoint(this.controller))
                .register(new TerminalConfigEndpoint(this.controller))
                .register(new HealthCardConfigEndpoint(this.controller))
                .register(new InsuredCardConfigEndpoint(this.controller))
                .register(new RuntimeEndpoint(this.controller))
                .register(new ServiceHookConfigEndpoint(this.controller))
                .register(new LogEndpoint(this.controller))
                .register(new TestCaseEndpoint(this.controller))
                .register(new LicenceEndpoint())
                .register(org.glassfish.jersey.media.multipart.MultiPartFeature.class);
        ServletHolder jerseyServlet = new ServletHolder(new ServletContainer(jaxRsConfig));
        // An init order of 0 makes Jetty create the Jersey servlet when the context starts instead
        // of on the first request.
        jerseyServlet.setInitOrder(0);
        // Names the Jackson JAX-RS packages for Jersey to scan for JSON providers.
        jerseyServlet.setInitParameter(
                "jersey.config.server.provider.packages",
                "org.codehaus.jackson.jaxrs;com.fasterxml.jackson.jaxrs.json"
        );
        // The multipart feature is also named as a provider class, on top of its registration in
        // the ResourceConfig above.
        jerseyServlet.setInitParameter(
                ServerProperties.PROVIDER_CLASSNAMES,
                org.glassfish.jersey.media.multipart.MultiPartFeature.class.getName()
        );
        jerseyServletContextHandler.addServlet(jerseyServlet, "/*");
        return jerseyServletContextHandler;
    }
    
    /**
     * Protected so that a subclass can move the REST context. The resource path "/puppetry/web" is
     * hard-coded separately, in registerHandlers and attachHandlers.
     */
    protected String getContextPath()
    {
        return "/puppetry";
    }
    
}
