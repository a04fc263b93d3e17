/*
 * Exposes create, read, update, rename, delete and validation of test clients as JSON REST
 * operations, each delegating to the client registry returned by controller.clients(). Every
 * change is followed by controller.persist(), and the resulting client is returned paired with a
 * fresh validation result. Failures are logged and returned as 400 with the exception message as
 * plain text.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.commons.licence.LicenceException;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.resolver.Reference;
import de.prinotor.puppetry.domain.validation.ValidationResult;
import de.prinotor.puppetry.rest.validation.ClientWithValidationResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@Path("/client/")
/**
 * Provide functions to edit and remove test clients
 */
public class ClientConfigEndpoint {

	private static final Logger LOG = LoggerFactory.getLogger(ClientConfigEndpoint.class);

	/**
	 * Source of the client registry and of persistence; every operation goes through it.
	 */
	private final PuppetryController controller;

	public ClientConfigEndpoint(PuppetryController controller) {
		this.controller = controller;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Map<String, Object>> getClients() {
		// Builds a summary map per client instead of returning full objects, running a full
		// validation per client to fill hasWarnings.
		List<Map<String, Object>> clients = new ArrayList<>();

		for (Client client : controller.clients().list()) {
			Map<String, Object> clientMap = new HashMap<>();
			clientMap.put("id", client.getId());
			clientMap.put("label", client.getLabel());
			clientMap.put("principalId", client.getPrincipalId());
			clientMap.put("clientSystemId", client.getClientSystemId());
			clientMap.put("workplaceId", client.getWorkplaceId());
			clientMap.put("protected", client.isProtected());
			// A null terminal list counts as 0 terminals.
			clientMap.put("terminal", client.getTerminals() != null ? client.getTerminals().size() : 0);
			clientMap.put("hasWarnings", validateClient(client).hasWarnings());
			clients.add(clientMap);
		}

		return clients;
	}

	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults getClient(@PathParam("id") String id) {
		// Any RuntimeException from the lookup, such as for an unknown id, becomes a 400 response.
		try {
			Client cpy = controller.clients().get(id);
			ValidationResult validationResult = validateClient(cpy);
			return new ClientWithValidationResults(cpy, validationResult);
		} catch (RuntimeException ex) {
			LOG.error("Unable to get Client. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(Response
					.status(Response.Status.BAD_REQUEST)
					.entity(ex.getMessage())
					.type(MediaType.TEXT_PLAIN)
					.build());
		}

	}

	@GET
	@Path("new")
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults createClient() {
		// Not wrapped in error handling and not persisted; the new client is stored only once it
		// is sent back through addClient.
		Client cpy = controller.clients().create();
		ValidationResult validationResult = validateClient(cpy);
		return new ClientWithValidationResults(cpy, validationResult);
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults addClient(Client newClient) {
		// The client is added before persist runs, so if persist throws, the caller gets 400 after
		// the registry has already changed.
		try {
			Client cpy = controller.clients().add(newClient);
			controller.persist();
			ValidationResult validationResult = validateClient(cpy);
			return new ClientWithValidationResults(cpy, validationResult);
		} catch (RuntimeException | ConfigurationException ex) {
			LOG.error("Unable to add client. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(Response
					.status(Response.Status.BAD_REQUEST)
					.entity(ex.getMessage())
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
	}

	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults editClient(@PathParam("id") String id, Client newClient) {
		try {
			// The client to update is taken from the request body; validation runs on the returned
			// copy after persisting.
			Client cpy = controller.clients().update(newClient);
			controller.persist();
			ValidationResult validationResult = validateClient(cpy);
			return new ClientWithValidationResults(cpy, validationResult);

		} catch (RuntimeException | ConfigurationException | LicenceException ex) {
			LOG.error("Unable to update client. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(Response
					.status(Response.Status.BAD_REQUEST)
					.entity(ex.getMessage())
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
	}

	@PUT
	@Path("{id}/label/{newLabel}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientWithValidationResults renameClient(@PathParam("id") String id, @PathParam("newLabel") String newLabel) {
		try {
			// The rename is persisted before validation, matching the add and edit flow.
			Client cpy = controller.clients().rename(id, newLabel);
			controller.persist();
			ValidationResult validationResult = validateClient(cpy);
			return new ClientWithValidationResults(cpy, validationResult);

		} catch (RuntimeException | ConfigurationException ex) {
			LOG.error("Unable to rename client. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(Response
					.status(Response.Status.BAD_REQUEST)
					.entity(ex.getMessage())
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
	}

	@POST
	@Path("warnings")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ValidationResult validateClient(Client config) {
		// Serves both as the POST "warnings" operation and as the internal helper; it validates
		// whatever client it is given without persisting it.
		return controller.clients().validate(config);
	}

	@DELETE
	@Path("{id}")
	public void removeClient(@PathParam("id") String id) {
		try {
			// Persist runs only if remove returned without throwing.
			controller.clients().remove(id);
			controller.persist();
		} catch (RuntimeException | ConfigurationException ex) {
			LOG.error("Unable to remove Client. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(Response
					.status(Response.Status.BAD_REQUEST)
					.entity(ex.getMessage())
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
	}

	@GET
	@Path("{id}/references")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Reference<Client>> resolveClientReferences(@PathParam("id") String id) {
		try {
			// Returns what refers to the client, which can be checked before calling removeClient.
			return controller.clients().references(id);
		} catch (RuntimeException ex) {
			LOG.error("Unable to resolve Client references. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(Response
					.status(Response.Status.BAD_REQUEST)
					.entity(ex.getMessage())
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
	}
}
