/*
 * Builds the Jetty server that hosts the service directory, subclassing ConnectorServices and
 * supplying its service URL, server creation and post-start hook. createServer chooses the
 * connector from the URL protocol: HTTPS gets an SSL connector, any other protocol a plain one.
 * For HTTPS, the TLS context's authentication mechanism decides whether client certificates are
 * required (CLIENT_AUTH) or whether requests pass through a basic-auth handler (BASIC_AUTH). Each
 * of these branches installs the directory's REST handler as the request path.
 */
package de.prinotor.puppetry.sds;

import de.prinotor.puppetry.ConnectorServices;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;

import java.net.URL;

import org.eclipse.jetty.security.SecurityHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SdsHttpServerFactory extends ConnectorServices
{
  private static final Logger LOG = LoggerFactory.getLogger(SdsHttpServerFactory.class);
  private final URL serviceUrl;


  public SdsHttpServerFactory(final PuppetryController controller,
                              final ConnectorServiceDirectoryHandler serviceDirectoryHandler,
                              final URL serviceUrl)
  {
    super(controller, serviceDirectoryHandler);
    this.serviceUrl = serviceUrl;
  }


  @Override
  public URL getServiceUrl()
  {
    return serviceUrl;
  }


  @Override
  protected void afterStart()
  {
    // nothing to do
  }


  @Override
  protected Server createServer()
  {
    Server server = createThreadPoolServer();

    LOG.debug("Starting SDS in HTTP(S) mode using service URL [{}].", serviceUrl);

    ContextHandlerCollection collection = new ContextHandlerCollection();
    // The collection holds only the directory's REST handler from
    // ConnectorServiceDirectoryHandler.
    collection.addHandler(this.getServiceDirectoryHandler().createRestHandler());

    if (serviceUrl.getProtocol().equalsIgnoreCase("https")) {

      AuthenticationMechanism am = getController().getTlsContextFactory().getAuthenticationMechanism();

      switch (am) {
        case NONE:
        case WITHOUT_CLIENT_AUTH:
          // we need to set the service URL port as SSL port
          server.addConnector(this.createSslConnector(server, this.serviceUrl, false));
          setCollectionHandler(server, collection);
          break;
        case BASIC_AUTH:
          server.addConnector(this.createSslConnector(server, this.serviceUrl, false));
          setCollectionHandler(server, collection);
          SecurityHandler basic = createBasicAuthHandler(getController());
          // The order matters. The collection must be installed first so that server.getHandler()
          // returns it; the basic-auth handler then wraps it and becomes the server's top handler.
          basic.setHandler(server.getHandler());
          server.setHandler(basic);
          break;
        case CLIENT_AUTH:
          // we need to set the service URL port as SSL port
          server.addConnector(this.createSslConnector(server, this.serviceUrl, true));
          setCollectionHandler(server, collection);
          break;
      }

    } else {
      // we need to set the service URL port
      server.addConnector(createPlainConnector(server, this.serviceUrl));
      setCollectionHandler(server, collection);
    }

    return server;
  }


  /**
   * Replaces whatever handler the server had before.
   */
  protected static void setCollectionHandler(Server server, ContextHandlerCollection collection)
  {
    server.setHandler(collection);
  }
}
