package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.PuppetryInfo;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST resource for the system information under /system/: the product version and licence
 * holder, and the versions of the loaded configuration.
 */
@Path("/system/")
public class SystemEndpoint {
	/** The controller responsible for config */
	private final PuppetryController controller;

	public SystemEndpoint(final PuppetryController controller) {
		this.controller = controller;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public PuppetryInfo getSystemInfo() {
		return controller.getSystemInfo();
	}
}
