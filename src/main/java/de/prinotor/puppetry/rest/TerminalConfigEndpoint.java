/*
 * Serves REST operations for the terminals of one client and hands lookup, storage and validation
 * to the terminal controller of the shared PuppetryController. The client id comes from the
 * class-level path template. Single-terminal responses pair the terminal with its validation
 * result. Creating, adding and editing fill a missing SmcKT with the card controller's default
 * before validating. Changes are saved with saveConfiguration right after the controller call.
 * Most operations log a RuntimeException or ConfigurationException and return it as a 400 whose
 * plain-text body is the exception message.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.model.TerminalData;
import de.prinotor.puppetry.rest.validation.TerminalWithValidationResults;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method's clientId path parameter is bound from this template, for example
 * client/abc/terminal/new.
 */
@Path("client/{clientId}/terminal/")
public class TerminalConfigEndpoint {
	private static final Logger LOG = LoggerFactory.getLogger(TerminalConfigEndpoint.class);

	private final PuppetryController controller;

	public TerminalConfigEndpoint(PuppetryController controller) {
		this.controller = controller;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<TerminalData> getTerminals(@PathParam("clientId") String clientId) {
		List<TerminalData> result = new ArrayList<>();
		// Each terminal is validated only to set the warning flag in its TerminalData row.
		for (Terminal terminal : controller.getTerminalController().getTerminals(clientId)) {
			result.add(new TerminalData(terminal.getId(), terminal.getCtId(), terminal.getName(), terminal.isProtected(),
					validateTerminal(clientId, terminal).hasWarnings()));
		}
		return result;
	}

	@GET
	@Path("{terminalId}")
	@Produces(MediaType.APPLICATION_JSON)
	public TerminalWithValidationResults getTerminal(@PathParam("clientId") String clientId,
			@PathParam("terminalId") String terminalId) {
		try {
			// An unknown client or terminal that ends in a RuntimeException becomes a 400 with the
			// exception message.
			Terminal terminal = controller.getTerminalController().getTerminal(clientId, terminalId);
			CardValidationResult validationResult = validateTerminal(clientId, terminal);
			return new TerminalWithValidationResults(terminal, validationResult);
		} catch (RuntimeException e) {
			LOG.error("Unable to get Terminal. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@GET
	@Path("prototype/{ctId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Terminal getPrototypeTerminal(@PathParam("clientId") String clientId, @PathParam("ctId") String ctId) {
		try {
			// An empty Optional becomes a null entity, which JAX-RS answers with 204 No Content
			// rather than an error.
			return controller.getTerminalController().getPrototypeTerminal(clientId, ctId).orElse(null);
		} catch (RuntimeException e) {
			LOG.error("Unable to get Terminal. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@GET
	@Path("new")
	@Produces(MediaType.APPLICATION_JSON)
	public Terminal createTerminal(@PathParam("clientId") String clientId) {
		// This method does not call saveConfiguration and has no catch, so a runtime failure here
		// is not mapped to a 400.
		Terminal terminal = controller.getTerminalController().createTerminal(clientId);
		// A default SmcKT is set only when the terminal has none, so an existing value is kept.
		if (terminal.getSmcKT() == null) {
			terminal.setSmcKT(controller.getCardController().getDefaultSmcKT());
		}
		CardValidationResult validationResult = validateTerminal(clientId, terminal);
		return new TerminalWithValidationResults(terminal, validationResult);
	}

	@PUT
	@Path("{terminalId}/label/{newName}")
	@Produces(MediaType.APPLICATION_JSON)
	public Terminal renameTerminal(@PathParam("clientId") String clientId, @PathParam("terminalId") String terminalId,
			@PathParam("newName") String newName) {
		try {
			Terminal terminal = controller.getTerminalController().renameTerminal(clientId, terminalId, newName);
			// Saving comes before validation, so warnings are only reported and never stop a
			// rename from being stored.
			controller.saveConfiguration();
			CardValidationResult validationResult = validateTerminal(clientId, terminal);
			return new TerminalWithValidationResults(terminal, validationResult);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to rename terminal. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Terminal addTerminal(@PathParam("clientId") String clientId, Terminal terminal) {
		try {
			terminal = controller.getTerminalController().addTerminal(clientId, terminal);
			// The default is set on the returned terminal before saveConfiguration runs.
			if (terminal.getSmcKT() == null) {
				terminal.setSmcKT(controller.getCardController().getDefaultSmcKT());
			}
			controller.saveConfiguration();
			CardValidationResult validationResult = validateTerminal(clientId, terminal);
			return new TerminalWithValidationResults(terminal, validationResult);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to add terminal. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@PUT
	@Path("{terminalId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Terminal editTerminal(@PathParam("clientId") String clientId, @PathParam("terminalId") String terminalId,
			Terminal terminal) {
		try {
			// The terminal to update comes from the request body.
			terminal = controller.getTerminalController().updateTerminal(clientId, terminal);
			if (terminal.getSmcKT() == null) {
				terminal.setSmcKT(controller.getCardController().getDefaultSmcKT());
			}
			controller.saveConfiguration();
			CardValidationResult validationResult = validateTerminal(clientId, terminal);
			return new TerminalWithValidationResults(terminal, validationResult);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to update terminal. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@POST
	@Path("warnings")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public CardValidationResult validateTerminal(@PathParam("clientId") String clientId, Terminal terminal) {
		// Every read and write in this class reports its warnings through this call. Clients can
		// also POST a terminal body to the warnings path to check it without saving.
		return controller.getTerminalController().validateTerminal(terminal);
	}

	@DELETE
	@Path("{terminalId}")
	public void removeTerminal(@PathParam("clientId") String clientId, @PathParam("terminalId") String terminalId) {
		try {
			// If removeTerminal throws, saveConfiguration is skipped.
			controller.getTerminalController().removeTerminal(clientId, terminalId);
			controller.saveConfiguration();
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to remove terminal. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@GET
	@Path("{terminalId}/references")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Reference<Terminal>> resolveTerminalReferences(@PathParam("clientId") String clientId,
			@PathParam("terminalId") String terminalId) {
		try {
			// The controller resolves references for the given client and terminal id, and any
			// runtime failure becomes a 400.
			List<Reference<Terminal>> result = controller.getTerminalController().resolveTerminalReferences(clientId,
					terminalId);
			return result;
		} catch (RuntimeException e) {
			LOG.error("Unable to resolve Terminal references. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

}
