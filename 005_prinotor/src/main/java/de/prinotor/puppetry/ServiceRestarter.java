/*
 * Owns the application's set of running services and rebuilds them on request. startServices
 * creates a new PuppetryController and, from it, the connector server, the web server and the
 * service-directory (SDS) servers. services holds the connector and web servers, and sdServices
 * holds the SDS servers, so each group can be stopped separately. start2 restarts everything on a
 * background thread after a delay, while restartConnector cycles only the connector and the SDS
 * servers around it.
 */
package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.BackupManager;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.sds.ConnectorServiceDirectoryHandler;
import de.prinotor.puppetry.sds.ServiceDirectoryService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRestarter implements BackupManager {
    private static final Logger logger = LoggerFactory.getLogger(ServiceRestarter.class);

    /**
     * Bind host and port for the web server; the connector and SDS servers take theirs from the
     * connector configuration.
     */
    private final String host;
    private final int port;

    private final PuppetryInfo puppetryInfo;
    /**
     * Null until the first startServices; each start replaces the list, so stopServices only stops
     * the services from the latest start.
     */
    private List<ManagedService> services;
    /**
     * Null until SDS servers are started, and rebuilt by every startSdServices call.
     */
    private List<ManagedService> sdServices;

    public ServiceRestarter(String host, int port, PuppetryInfo puppetryInfo) {
        this.host = host;
        this.port = port;
        this.puppetryInfo = puppetryInfo;
    }

    @Override
    public void start2() {
        // The restart runs on a new thread that waits 2000 ms first, so start2 returns right away.
        // An interrupted sleep is only logged, and the restart goes ahead.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                logger.debug("Ignore error: ", e);
            }

            restartServices();
        }).start();
    }

    private void restartServices() {
        // Everything is stopped before startServices builds new instances, so the new servers can
        // bind the same ports. Stop failures are logged per service and do not prevent the
        // restart.
        stopServices();
        stopSdServices();
        try {
            startServices();
        } catch (Exception e) {
            logger.error("Error restarting the servcies", e);
        }
    }

    void restartConnector(ConnectorServer connectorServer) throws Exception {
        // The SDS servers are stopped before the connector starts and then recreated with the
        // connector server's own controller and directory handler.
        stopSdServices();
        connectorServer.start();
        startSdServices(connectorServer.getController(), connectorServer.getServiceDirectoryHandler());
    }

    /**
     * Stops each non-null entry and logs a failure without interrupting the loop.
     */
    private void stopServices() {
        if (services != null) {
            for (ManagedService service : services) {
                if (service != null) {
                    try {
                        service.stop();
                    } catch (Exception e) {
                        logger.error("Error stopping services", e);
                    }
                }
            }
        }

    }

    private void stopSdServices() {
        if (sdServices != null) {
            for (ManagedService service : sdServices) {
                if (service != null) {
                    try {
                        service.stop();
                    } catch (Exception e) {
                        logger.error("Error stopping sdservices", e);
                    }
                }
            }
        }
    }

    @SneakyThrows
    void startServices() {
        services = new ArrayList<>();
        // Reset so that a failure before startSdServices leaves no stale SDS list to stop.
        sdServices = null;

        // Every start builds a new controller, so the services from a previous start are not
        // reused.
        final PuppetryController controller = new PuppetryController(puppetryInfo, this);

        try {
            // Already inserted cards are cleared first; a ConfigurationException is logged and
            // startup continues.
            controller.getTrustService().clearInsertedCards();
        } catch (ConfigurationException e) {
            logger.error("Fehler beim initialen L\u00f6schen der gesteckten Karten", e);
        }

        final ConnectorServiceDirectoryHandler serviceDirectoryHandler =
                new ConnectorServiceDirectoryHandler(controller);

        final ConnectorServer connectorServer =
                new ConnectorServer(controller, serviceDirectoryHandler, this);

        // The connector server is registered even when it is off or fails to start, so a later
        // restart still stops it.
        services.add(connectorServer);

        // The connector is only started when its configuration says it is on. A start failure is
        // logged as a warning and the web and SDS servers still start.
        if (controller.getConnector().getConnectorConfig().isOn()) {
            URL serviceURL = null;
            Optional<URL> httpServiceUrl = Optional.empty();
            try {
                serviceURL = connectorServer.getServiceUrl();
                httpServiceUrl = connectorServer.getHttpServiceUrl();
                connectorServer.start();
            } catch (Exception e) {
                String msg2 = "Service URLs could not be determined!";
                if (serviceURL != null) {
                    msg2 = "Validate that you can use the binding [" + serviceURL +
                            httpServiceUrl.map(u -> " and " + u).orElse("") + "]!";
                }
                logger.warn("Connector Servcies could not be started! {}", msg2, e);
            }
        }
        controller.dispatch(connectorServer);

        // The web server always starts on the host and port given to the constructor.
        final PuppetryWebServer puppetryWebServer = new PuppetryWebServer(controller, this, new URL("http://" + host + ":" + port));
        services.add(puppetryWebServer);
        puppetryWebServer.start();

        startSdServices(controller, serviceDirectoryHandler);
    }

    /**
     * Example: with connector port 8443, an open HTTP service on port 80 and SDS open, an https
     * SDS starts on 443 (8443 is not 443), but no http SDS starts, because port 80 is taken.
     */
    private void startSdServices(PuppetryController controller, ConnectorServiceDirectoryHandler serviceDirectoryHandler) {
        sdServices = new ArrayList<>();
        final Connector connector = controller.getKeyPairManager().loadConnector();
        final boolean useHttp = connector.isServiceOpen();
        final boolean useHttps = connector.isSDSOpen();
        // The https SDS binds port 443 on the connector host, so it is skipped when the connector
        // itself uses 443.
        if (connector.getPort() != 443) {  // !starts with HTTPS!
            startSdService(controller, serviceDirectoryHandler, connector.getHost(), true);
        }
        // The http SDS needs the isSDSOpen flag and is skipped when the open HTTP service already
        // uses port 80.
        if (useHttps && !(useHttp && connector.getHttpPort() == 80)) {  // starts with http!
            startSdService(controller, serviceDirectoryHandler, connector.getHost(), false);
        }
    }

    private void startSdService(PuppetryController controller, ConnectorServiceDirectoryHandler serviceDirectoryHandler,
                                String host, boolean useHttps) {
        final String bindingPrefix = useHttps ? "https" : "http";
        // The SDS port is fixed at 443 for https or 80 for http, whatever the connector ports are.
        final int port = useHttps ? 443 : 80;
        try {
            final ServiceDirectoryService sdService =
                    new ServiceDirectoryService(controller, serviceDirectoryHandler,
                            new URL(bindingPrefix + "://" + host + ":" + port));
            // The service is added to the list before it starts, so even a failed start is
            // included in later stop calls.
            sdServices.add(sdService);
            sdService.start();
        } catch (Exception e) {
            // A failure is only logged, so one SDS failing does not stop the other one or the
            // caller.
            logger.warn("Could not start SDS on [{}:{}].", host, port, e);
        }
    }
}
