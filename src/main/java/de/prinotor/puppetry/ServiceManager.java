/*
 * Builds, starts and tears down one application run. startServices creates a fresh
 * PuppetryController, then connector services (started only when the connector config is on), then
 * a Jetty service on host and port, then SDS servers on ports 443 and 80. shutdown needs
 * startServices to have set the context. restart repeats shutdown and startServices on a new
 * thread after two seconds. restartConnector restarts only the connector side and SDS, then takes
 * the controller that connectorServices reports as the new context.
 */
package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.BackupService;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.sds.ConnectorServiceDirectoryHandler;
import de.prinotor.puppetry.sds.SdsHttpServerFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;
import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceManager implements BackupService {

	private static final Logger log = LoggerFactory.getLogger(ServiceManager.class);

	private final String host;
	private final int port;
	private final PuppetryInfo info;

	/**
	 * Holds connector services and the Jetty service, recreated on each start.
	 */
	private List<Lifecycle> services;
	/**
	 * SDS servers from startSdsServices; reset to null at the start of startServices.
	 */
	private List<Lifecycle> sdsServices;
	/**
	 * Replaced on each start and by restartConnector; shutdown reads it without a null check.
	 */
	private PuppetryController context;

	public ServiceManager(String host, int port, PuppetryInfo info) {
		this.host = host;
		this.port = port;
		this.info = info;
	}

	/* Restarts all services in a separate thread after a short delay. */
	@Override
	public void restart() {
		var t = new Thread(() -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interrupt only cuts the delay short; the restart still runs.
				log.debug("Ignore error: ", e);
			}
			restartServices();
		});
		t.start();
	}

	/**
	 * synchronized, so overlapping restart calls run one after another. A start failure is logged,
	 * but an exception from shutdown ends the thread.
	 */
	private synchronized void restartServices() {
		shutdown();
		try {
			startServices();
		} catch (Exception e) {
			log.error("Error restarting the servcies", e);
		}
	}

	/**
	 * Precondition: startServices has run, so context is set. The controller's scheduler and card
	 * monitor stop first, then the KIM mail servers and the VZD directory the controller started
	 * for an online network, then each service; a failing service is logged and the rest still stop.
	 */
	public void shutdown() {
		context.getScheduler().stop();
		context.getCardMonitor().stopPolling();
		context.getCardMonitor().stopListening();
		context.getMailServer().stop();
		if (context.getLdapService().getLdapServer() != null) {
			context.getLdapService().stop();
		}
		stopServices();
		stopSdsServices();
	}

	/**
	 * Starts connectorServices without stopping it first. The scheduler and card monitor are
	 * stopped on the old context and started on the controller connectorServices reports.
	 */
	void restartConnector(ConnectorServices connectorServices) {
		context.getScheduler().stop();
		context.getCardMonitor().stopPolling();
		context.getCardMonitor().stopListening();
		stopSdsServices();
		connectorServices.start();

		context = connectorServices.getController();

		context.getScheduler().start();
		context.getCardMonitor().startPolling();
		context.getCardMonitor().startListening();

		var serviceDirectoryHandler = connectorServices.getServiceDirectoryHandler();
		startSdsServices(context, serviceDirectoryHandler);
	}

	private void stopServices() {
		if (services != null) {
			// Null entries are skipped, and a failing stop is logged so the remaining services
			// still stop.
			for (var s : services) {
				if (s != null) {
					try {
						s.stop();
					} catch (Exception e) {
						log.error("Error stopping services", e);
					}
				}
			}
		}
	}

	private void stopSdsServices() {
		if (sdsServices != null) {
			for (var sds : sdsServices) {
				if (sds != null) {
					try {
						sds.stop();
					} catch (Exception e) {
						log.error("Error stopping sdservices", e);
					}
				}
			}
		}
	}

	@SneakyThrows
	void startServices() {
		services = new ArrayList<>();
		sdsServices = null;
		// Each start builds a new controller, so state from a previous run is not reused.
		context = new PuppetryController(info, this);
		try {
			context.getCardStore().clearInsertedCards();
		} catch (ConfigurationException e) {
			// A failure to clear inserted cards is logged and startup continues.
			log.error("Fehler beim initialen Löschen der gesteckten Karten", e);
		}

		var serviceDirectoryHandler = new ConnectorServiceDirectoryHandler(context);
		var connectorServices = new ConnectorServices(context, serviceDirectoryHandler, this);
		// Added even when the connector config is off, so shutdown still calls stop on it.
		services.add(connectorServices);
		if (context.getConfiguration().getConnectorConfig().isOn()) {
			URL serviceUrl = null;
			Optional<URL> httpServiceUrl = Optional.empty();
			try {
				serviceUrl = connectorServices.getServiceUrl();
				httpServiceUrl = connectorServices.getHttpServiceUrl();
				connectorServices.start();
			} catch (Exception ex) {

				final String errorDetails;
				// The URLs are read before start, so a null service URL means resolving them
				// failed, not binding.
				if (serviceUrl == null) {
					errorDetails = "Service URLs could not be determined!";
				} else {
					// For service URL S and HTTP URL H the message reads "Validate that you can
					// use the binding [S and H]!"; with no HTTP URL it ends in "[S]!".
					errorDetails = new StringBuilder() //
							.append("Validate that you can use the binding [") //
							.append(serviceUrl) //
							.append(httpServiceUrl.map(boundUrl -> new StringBuilder() //
									.append(" and ") //
									.append(boundUrl) //
									.toString()).orElse(""))
							.append("]!")
							.toString();
				}
				log.warn("Connector Servcies could not be started! {}", errorDetails, ex);
			}
		}
		// Set whether or not the start succeeded.
		context.setConnectorServices(connectorServices);

		// A malformed host or port throws MalformedURLException, which @SneakyThrows passes to the
		// caller.
		var jettyService = new JettyService(context, this, new URL("http://" + host + ":" + port));
		services.add(jettyService);

		jettyService.start();

		// Uses the same directory handler given to connectorServices.
		startSdsServices(context, serviceDirectoryHandler);
	}

	private void startSdsServices(PuppetryController context, ConnectorServiceDirectoryHandler serviceDirectoryHandler) {
		sdsServices = new ArrayList<>();
		var connector = context.getConnectorConfigService().getConnector();
		var existsServiceOnHttps = connector.isServiceOpen();
		var existsSdsOnHttp = connector.isSDSOpen();

		// The HTTPS SDS always binds port 443, so it is skipped when the connector itself uses
		// port 443.
		if (connector.getPort() != 443) { // open SDServer part of connector on https unless the connector uses port 443
			startSdsEndpoint(context, serviceDirectoryHandler, connector.getHost(), true);
		}
		if (!existsSdsOnHttp) {
			return;
		}
		// For example, with SDS and the service both open and HTTP port 80, no HTTP SDS starts.
		// With HTTP port 8080, an HTTP SDS starts on port 80.
		if (!existsServiceOnHttps || connector.getHttpPort() != 80) { // conditionally open SDServer part of connector
			startSdsEndpoint(context, serviceDirectoryHandler, connector.getHost(), false);
		}
	}

	private void startSdsEndpoint(PuppetryController context, ConnectorServiceDirectoryHandler serviceDirectoryHandler, String host, boolean secure) {
		var scheme = secure ? "https" : "http";
		var port = secure ? 443 : 80;
		var url = host;
		try {
			var serviceUrl = new URL(scheme + "://" + url + ":" + port);
			var sdsServiceFactory = new SdsHttpServerFactory(context, serviceDirectoryHandler, serviceUrl);
			// Added before start, so a server whose start failed is still stopped later. A failure
			// is logged and does not stop other SDS servers.
			sdsServices.add(sdsServiceFactory);
			sdsServiceFactory.start();
		} catch (Exception e) {
			log.warn("Could not start SDS on [{}:{}].", url, port, e);
		}

	}
}
