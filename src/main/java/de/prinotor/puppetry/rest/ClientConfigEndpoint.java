package de.prinotor.puppetry.rest;

import de.prinotor.commons.licence.LicenceException;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.model.ClientData;
import de.prinotor.puppetry.rest.validation.ClientWithValidationResults;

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
import javax.ws.rs.core.Response.Status;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * REST resource for clients under /client/. Every change (add, edit, rename, remove) is saved
 * through the controller before the response is built. Failures answer 400 with the exception
 * message as a plain-text body.
 */
@Path("/client/")
public class ClientConfigEndpoint {
	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(ClientConfigEndpoint.class);
	/** The controller responsible for config */
	private final PuppetryController controller;

	/**
	 * Create a new {@link ClientConfigEndpoint}
	 * @param controller the controller responsible for config
	 */
	public ClientConfigEndpoint(final PuppetryController controller) {
		this.controller = controller;
	}

	/**
	 * Get all {@link de.prinotor.puppetry.domain.config.Client Clients}
	 * @return The list of Clients
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<ClientData> getClients() {
		List<ClientData> resp = new ArrayList<>();
		for (Client client : controller.getClientController().getClients()) {
			// Each entry gets only a warning flag, though the client is fully validated for it.
			// The terminal count is 0 when the client has no terminal list.
			resp.add(new ClientData(client.getId(), client.getLabel(), client.isProtected(), validateClient(client).hasWarnings(), client.getPrincipalId(), client.getClientSystemId(), client.getWorkplaceId(), client.getTerminals() != null ? client.getTerminals().size() : 0));
		}
		return resp;
	}

	/**
	 * Get all Data for one Client on request.
	 * @param clientId the id of the client to retrieve data on
	 * @return the Data
	 */
	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults getClient(@PathParam("id") final String clientId) {
		try {
			Client client = controller.getClientController().getClient(clientId);
			CardValidationResult cvr = validateClient(client);
			return new ClientWithValidationResults(client, cvr);
		} catch (RuntimeException e) {
			// Any RuntimeException from lookup or validation becomes a 400, whatever its cause.
			LOG.error("Unable to get Client. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * UI preparation to add a new client
	 * @return The Client that has to be filled by user
	 */
	@GET
	@Path("new")
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults createClient() {
		// No save is done here; the filled-in client is saved when it is sent back to addClient.
		Client c = controller.getClientController().createClient();
		CardValidationResult cvr = validateClient(c);
		return new ClientWithValidationResults(c, cvr);
	}

	/**
	 * Add a {@link Client} to Configuration
	 * @param client the {@link Client}
	 * @return The added {@link Client}
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults addClient(final Client client) {
		try {
			Client r = controller.getClientController().addClient(client);
			// Saving comes before validation, so a ConfigurationException from the save answers
			// 400 and no result is returned.
			controller.saveConfiguration();
			// Validates the instance returned by the controller, not the request body.
			CardValidationResult cvr = validateClient(r);
			return new ClientWithValidationResults(r, cvr);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to add client. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Update the given {@link Client}.
	 * @param sysId ID of the {@link Client} to update
	 * @param client {@link Client} with new values
	 * @return The updated {@link Client}
	 */
	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults editClient(@PathParam("id") final String sysId, final Client client) {
		try {
			Client c = controller.getClientController().updateClient(client);
			controller.saveConfiguration();
			CardValidationResult cvr = validateClient(c);

			return new ClientWithValidationResults(c, cvr);
		} catch (RuntimeException | ConfigurationException | LicenceException e) {
			// A LicenceException raised by the update is mapped to 400 like the other failures.
			LOG.error("Unable to update client. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Rename a {@link Client}
	 * @param id the id of the {@link Client}
	 * @param newLabel the new name
	 * @return the renamed {@link Client}
	 */
	@PUT
	@Path("{id}/label/{newLabel}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults renameClient(@PathParam("id") final String id, @PathParam("newLabel") final String newLabel) {
		try {
			// Both values are single path segments, so the new label cannot contain an unencoded
			// slash.
			Client client = controller.getClientController().renameClient(id, newLabel);
			controller.saveConfiguration();
			CardValidationResult cvr = validateClient(client);
			return new ClientWithValidationResults(client, cvr);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to rename client. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Validate a {@link Client}.
	 * 
	 * @param client the Client
	 * @return the validation results
	 */
	@POST
	@Path("warnings")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public CardValidationResult validateClient(final Client client) {
		// This is both the POST warnings endpoint and the helper every other method uses to attach
		// results. It does not save.
		return controller.getClientController().validateClient(client);
	}

	/**
	 * Remove a complete Mandant from configuration
	 * @param clientId the mandant ID
	 */
	@DELETE
	@Path("{id}")
	public void removeClient(@PathParam("id") final String clientId) {
		try {
			controller.getClientController().removeClient(clientId);
			// The method is void, so success answers 204 with no body.
			controller.saveConfiguration();
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to remove Client. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Lists the references the controller resolves for this client id. Failures answer 400.
	 */
	@GET
	@Path("{id}/references")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Reference<Client>> resolveClientReferences(@PathParam("id") final String id) {
		try {
			return controller.getClientController().resolveClientReferences(id);
		} catch (RuntimeException e) {
			LOG.error("Unable to resolve Client references. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}
}
