package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Connector;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * REST resource for the connector settings under /connector/. An update is saved, and switching
 * the connector on or off starts or stops it. Failures answer 400 with the exception message as a
 * plain-text body.
 */
@Path("/connector/")
public class ConnectorConfigEndpoint {
	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(ConnectorConfigEndpoint.class);
	/** The controller responsible for config */
	private final PuppetryController controller;

	public ConnectorConfigEndpoint(final PuppetryController controller) {
		this.controller = controller;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Connector getConnector() {
		return controller.getConnectorConfigService().getConnector();
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Connector updateConnector(final Connector connector) {
		try {
			return controller.getConnectorConfigService().updateConnector(connector);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to update connector. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}
}
