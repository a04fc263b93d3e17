package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.EventCallback;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.sds.ConnectorServiceDirectoryHandler;
import de.prinotor.puppetry.sds.ServiceDirectoryServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages and controls all other server lifecycles like the SDS and the Jetty Configuration portal.
 */
public class ServicesManager implements EventCallback {

    private static final Logger logger = LoggerFactory.getLogger(ServicesManager.class);

    private final String host;

    private final int port;

    private final PuppetryInfo puppetryInfo;

    /**
     * Both lists are null before the first startServices; the stop methods then do nothing.
     */
    private List<ServerControl> services;

    private List<ServerControl> sdServices;


    public ServicesManager(String host, int port, final PuppetryInfo puppetryInfo) {
        this.host = host;
        this.port = port;
        this.puppetryInfo = puppetryInfo;
    }


    @Override
    public void onEvent() {
        // Runs on a new thread so onEvent returns at once, and the restart begins after 2000 ms =
        // 2 s. An interrupt only shortens the wait; the restart still happens.
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                logger.debug("Ignore error: ", e);
            }
            // restart the servers after a short delay
            restartServices();
        });
        t.start();
    }


    /**
     * Manages the restart of all required services if they are due to an configuration change.
     */
    private synchronized void restartServices() {
        stopServices();

        // stop the sds stuff with a still running connector tcp port
        stopSdServices();

        // restart services
        try {
            // A failing start is only logged, and the services that did not start stay stopped.
            startServices();
        } catch (Exception e) {
            logger.error("Error restarting the servcies", e);
        }
    }


    /**
     * This method handles the on/off switch for the SDS and the Connector. This method is to be used if
     * the SDS service is already running with the old configuration!
     *
     * @param connectorServer the connector server to start
     */
    public void restartWith(ConnectorServer connectorServer) {

        // stop the sds stuff with a still running connector tcp port
        stopSdServices();

        // start with new config
        connectorServer.start();

        // configure the old sds stuff to run on the new config
        startSdsServices(connectorServer.getController(), connectorServer.getDirectoryHandler());
    }


    /**
     * Propagates and loops the stop() call to all registered servers
     */
    protected void stopServices() {
        // Each stop is isolated: a failure is logged and the remaining services are still stopped.
        if (services != null) {
            for (ServerControl sc : services) {
                if (sc != null) {
                    try {
                        sc.stop();
                    } catch (Exception e) {
                        logger.error("Error stopping services", e);
                    }
                }
            }
        }
    }


    protected void stopSdServices() {
        if (sdServices != null) {
            for (ServerControl sc : sdServices) {
                if (sc != null) {
                    try {
                        sc.stop();
                    } catch (Exception e) {
                        logger.error("Error stopping sdservices", e);
                    }
                }
            }
        }
    }


    /**
     * (Re)starts the Configuration Portal instance with the Connector configurations.
     */
    @SneakyThrows
    void startServices() {
        // Every call builds a new controller and new server objects. sdServices is cleared so a
        // stopSdServices before startSdsServices finds nothing.
        services = new ArrayList<>();
        sdServices = null;

        // setup the controller
        PuppetryController controller = new PuppetryController(puppetryInfo, this);

        // now create and start the connector, so the corresponding service url/port can be fetched
        ConnectorServiceDirectoryHandler connectorServiceDirectoryHandler = new ConnectorServiceDirectoryHandler(controller);
        ConnectorServer connectorServer = new ConnectorServer(controller, connectorServiceDirectoryHandler, this);
        // Added even when switched off, so a later stopServices or restart reaches it.
        services.add(connectorServer);
        if (controller.getConfig().getConnectorConfig().isOn()) {

            // determine the service URLs first, so a failed start can be reported with them
            URL url = null;
            // Kept null until computed: if either URL lookup throws, the warning falls back to the
            // generic message.
            Optional<URL> httpServiceUrl = null;
            try {
                url = connectorServer.getServiceUrl();
                httpServiceUrl = connectorServer.getHttpServiceUrl();

                connectorServer.start();
            } catch (Exception e) {
                String warnMsg;
                if (url != null && httpServiceUrl != null) {
                    warnMsg = "Validate that you can use the binding [" + url
                            + (httpServiceUrl.isPresent() ? " and " + httpServiceUrl.get() : "")
                            + "]!";
                } else {
                    warnMsg = "Service URLs could not be determined!";
                }
                // A failed connector start is only logged, so the config portal and directory
                // servers below still start.
                logger.warn("Connector Servcies could not be started! {}", warnMsg, e);
            }
        }
        controller.registerConnectorServer(connectorServer);

        // Jetty based config portal instance
        JettyServer jetty = new JettyServer(controller, this, new URL("http://" + host + ":" + port));
        services.add(jetty);
        jetty.start();

        // launch sdService
        startSdsServices(controller, connectorServiceDirectoryHandler);
    }


    private void startSdsServices(PuppetryController controller, ConnectorServiceDirectoryHandler connectorServiceDirectoryHandler) {
        sdServices = new ArrayList<>();
        Connector connector = controller.getConnectorSettings().getConnector();
        boolean serviceOpen = connector.isServiceOpen();
        boolean sdsOpen = connector.isSDSOpen();
        // The HTTPS directory server on 443 is skipped when the connector itself uses 443. The
        // HTTP one on 80 needs SDS open and is skipped when the connector's HTTP service is open
        // on port 80. Example: port 443, serviceOpen true, httpPort 80 starts no directory server.
        if (connector.getPort() != 443) {
            startSdsOn(controller, connectorServiceDirectoryHandler, connector.getHost(), true);    // port 443
        }
        if (sdsOpen && (!serviceOpen || (connector.getHttpPort() != 80))) {
            // in the case of the use of port 80 we should not listen twice
            startSdsOn(controller, connectorServiceDirectoryHandler, connector.getHost(), false);   // port 80
        }
    }


    private void startSdsOn(PuppetryController controller, ConnectorServiceDirectoryHandler connectorServiceDirectoryHandler, String ip, boolean secure) {
        String protocol = secure ? "https" : "http";
        int sdsPort = secure ? 443 : 80;
        try {
            URL sdUrl = new URL(protocol + "://" + ip + ":" + sdsPort);
            ServiceDirectoryServer sds = new ServiceDirectoryServer(controller, connectorServiceDirectoryHandler, sdUrl);
            // Added before start() so stopSdServices also reaches a server whose start failed. A
            // failure is logged, and the other directory server is still tried.
            sdServices.add(sds);
            sds.start();
        } catch (Exception e) {
            logger.warn("Could not start SDS on [{}:{}].", ip, sdsPort, e);
        }
    }
}
