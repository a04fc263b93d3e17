package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;

import javax.ws.rs.Path;

/**
 * REST endpoint for the SMC-B and HBA cards of the QES application: the card operations of
 * HealthCardConfigEndpoint on the cards whose application is QES, and the answers the cards can be
 * set to give to the signature, encryption and certificate operations (QesData).
 */
@Path("/qes/")
public class QesCardEndpoint extends QesAnswerEndpoint {

	public QesCardEndpoint(PuppetryController controller) {
		super(controller);
	}

	@Override
	Application getApplication() {
		return Application.QES;
	}
}
