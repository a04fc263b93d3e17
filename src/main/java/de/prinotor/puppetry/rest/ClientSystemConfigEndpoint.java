/*
 * Exposes the client-system configuration over REST: listing, reading, editing and validating
 * client systems, and uploading, generating, downloading and removing their truststores. Every
 * handler first checks whether the path id equals one fixed id; if so it works on the standard
 * client system through controller.standardClientSystem(), otherwise it goes through the client
 * controller's ConfigController. Handlers that change state call controller.saveConfiguration()
 * after the change and before validating, then answer with the client system together with its
 * validation results. Failures are logged and turned into WebApplicationExceptions with a
 * plain-text body, so callers see an HTTP status and a message rather than a stack trace.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.ConfigController;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.StandardClientSystemController;
import de.prinotor.puppetry.controller.security.KeyStoreSerializer;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.upload.TruststoreUpload;
import de.prinotor.puppetry.rest.model.ClientSystemData;
import de.prinotor.puppetry.rest.validation.ClientSystemWithValidationResults;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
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
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;
import javax.xml.ws.Holder;

import org.apache.commons.configuration.ConfigurationException;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the shared PuppetryController, so every request reads the current
 * configuration through it.
 */
@Path("/clientsystem/")
public class ClientSystemConfigEndpoint {
	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(ClientSystemConfigEndpoint.class);
	/** The controller responsible for config */
	private final PuppetryController controller;

	/**
	 * Create a new instance of {@link ClientSystemConfigEndpoint}
	 * @param controller the controller responsible for config
	 */
	public ClientSystemConfigEndpoint(final PuppetryController controller) {
		this.controller = controller;
	}

	/**
	 * Get all {@link ClientSystem ClientSystems}
	 * @return The list of ClientSystems
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<ClientSystemData> getClientSystems() {
		// Builds one summary row per client system, computing validation up front so the list
		// shows a warnings flag without a separate call.
		List<ClientSystemData> data = new ArrayList<>();
		List<ClientSystem> clientSystems = new ArrayList<>();
		// The standard client system is added first, so it is always element 0 of the list, ahead
		// of the configured ones.
		clientSystems.add(controller.standardClientSystem().get());
		clientSystems.addAll(controller.getClientController().getClientSystems());
		for (ClientSystem clientSystem : clientSystems) {
			CardValidationResult cvr = validateClientSystem(clientSystem);
			// Only hasWarnings() is kept from the validation result; the full result is available
			// through the single-item endpoint.
			data.add(new ClientSystemData(clientSystem.getId(), clientSystem.getClientSystemId(), clientSystem.isProtected(), clientSystem.isStandard(), clientSystem.getDescription(), cvr.hasWarnings()));
		}
		return data;
	}

	/**
	 * Get the ClientSystem with the specified ID
	 * @param id the id of the ClientSystem
	 * @return the ClientSystem
	 */
	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public ClientSystemWithValidationResults getClientSystem(@PathParam("id") final String id) {
		try {
			ClientSystem clientSystem;
			// The standard client system is not looked up by id in the client controller, so this
			// fixed id routes to it directly.
			if ("00000000-0000-0000-0000-000000000000".equals(id)) { // NON-NLS
				clientSystem = controller.standardClientSystem().get();
			} else {
				// An unknown id is reported by the controller as a RuntimeException, which the
				// catch below turns into a 400 with the exception message.
				clientSystem = controller.getClientController().getClientSystem(id);
			}
			CardValidationResult cvr = validateClientSystem(clientSystem);
			return new ClientSystemWithValidationResults(clientSystem, cvr);
		} catch (RuntimeException e) {
			LOG.error("Unable to get ClientSystem. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Upload a truststore.
	 * @param id The id of the clientSystem the truststore should be assigned to.
	 * @param uploadedInputStream The truststore file.
	 * @param fileDetail The original file information
	 * @return The client system with new truststore assigned
	 */
	@PUT
	@Path("{id}/authentication/truststore")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientSystemWithValidationResults uploadTruststore(@PathParam("id") final String id, @FormDataParam("file") final InputStream uploadedInputStream, @FormDataParam("file") final FormDataContentDisposition fileDetail) {
		try {
			ClientSystem clientSystem;
			// A lambda cannot assign a captured local variable, so the Holder serves as a mutable
			// box for an exception raised inside the upload callback; it is inspected once upload
			// returns.
			final Holder<Exception> setupExceptionContainer = new Holder<>();
			if ("00000000-0000-0000-0000-000000000000".equals(id)) { // NON-NLS
				final StandardClientSystemController standardClientSystemController = controller.standardClientSystem();
				// For the standard client system only RuntimeExceptions from setTruststore are
				// captured; anything else thrown in the callback propagates out of upload.
				TruststoreUpload.upload(uploadedInputStream, fileDetail, (truststoreName, truststore) ->{
					try {
						standardClientSystemController.setTruststore(truststoreName, truststore);
					} catch (final RuntimeException e) {
						setupExceptionContainer.value = e;
					}
				});
				clientSystem = standardClientSystemController.get();
			} else {
				// The client system is resolved before the upload so an unknown id fails before
				// the stream is consumed.
				clientSystem = controller.getClientController().getClientSystem(id);
				final ConfigController configController = controller.getClientController();
				TruststoreUpload.upload(uploadedInputStream, fileDetail, (truststoreName, truststore) ->{
					try {
						// Here the checked ConfigurationException is captured instead, since the
						// callback's functional interface does not let it propagate.
						configController.setTruststore(clientSystem, truststoreName, truststore);
					} catch (final ConfigurationException e) {
						setupExceptionContainer.value = e;
					}
				});
			}
			// A captured exception means the truststore was not stored, so saving is skipped and a
			// 500 is returned with the reason.
			if (setupExceptionContainer.value != null) {
				final String message = "Unable to set truststore. Reason: " + setupExceptionContainer.value.getMessage();
				LOG.error(message, setupExceptionContainer.value);
				throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
			} else {
				// Configuration is persisted only when the callback finished without a captured
				// exception.
				controller.saveConfiguration();
			}
			CardValidationResult cvr = validateClientSystem(clientSystem);
			return new ClientSystemWithValidationResults(clientSystem, cvr);
		} catch (final WebApplicationException e) {
			// WebApplicationException is a RuntimeException, so without this rethrow the 500 built
			// above would be caught by the next clause and wrapped a second time with a doubled
			// message.
			throw e;
		} catch (RuntimeException | ConfigurationException e) {
			final String message = "Unable to set truststore. Reason: " + e.getMessage();
			LOG.error(message, e);
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Generate a truststore.
	 * @param id The id of the clientSystem the truststore should be assigned to.
	 * @return The client system with new truststore assigned
	 */
	@POST
	@Path("{id}/authentication/truststore")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientSystemWithValidationResults generateTruststore(@PathParam("id") final String id) {
		try {
			ClientSystem clientSystem;
			byte[] truststoreData;
			// Generated truststores always get this file name, whichever client system they belong
			// to.
			final String truststoreName = "generated-truststore.p12";
			if ("00000000-0000-0000-0000-000000000000".equals(id)) { // NON-NLS
				// The standard client system passes a fixed name to KeyStoreSerializer.create,
				// while the other branch uses the client system's own clientSystemId.
				truststoreData = KeyStoreSerializer.create("Primaersystem"); // NON-NLS
				final StandardClientSystemController standardClientSystemController = controller.standardClientSystem();
				standardClientSystemController.setTruststore(truststoreName, truststoreData);
				clientSystem = standardClientSystemController.get();
			} else {
				clientSystem = controller.getClientController().getClientSystem(id);
				truststoreData = KeyStoreSerializer.create(clientSystem.getClientSystemId());
				controller.getClientController().setTruststore(clientSystem, truststoreName, truststoreData);
			}
			// Both branches reach this save, so a generated truststore is persisted only if
			// generation and assignment both succeeded.
			controller.saveConfiguration();
			CardValidationResult cvr = validateClientSystem(clientSystem);
			return new ClientSystemWithValidationResults(clientSystem, cvr);
		} catch (RuntimeException | ConfigurationException | KeyException | InvalidKeySpecException | NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e) {
			final String message = "Could not generate truststore. Reason: " + e.getMessage();
			LOG.error(message, e);
			throw new WebApplicationException(Response.status(Status.NOT_FOUND).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Get the current truststore for a {@link ClientSystem}
	 * @param id The ClientSystem's id
	 * @return The truststore file as attachment
	 */
	@GET
	@Path("{id}/authentication/truststore")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getTruststore(@PathParam("id") final String id) {
		try {
			ClientSystem clientSystem;
			if ("00000000-0000-0000-0000-000000000000".equals(id)) { // NON-NLS
				clientSystem = controller.standardClientSystem().get();
			} else {
				clientSystem = controller.getClientController().getClientSystem(id);
			}
			// Both the name and the bytes come from the AuthenticationData; if it is null, the
			// resulting NullPointerException ends in the generic 500 below.
			AuthenticationData authData = clientSystem.getAuthenticationData();
			String name = authData.getTruststoreName();
			// A missing or empty stored name falls back to default.jks so the download still has a
			// file name.
			if (name == null || name.isEmpty()) {
				name = "default.jks";
			}
			byte[] data = authData.getTruststore();
			// Null and zero-length data are both treated as no truststore and answered with 404
			// instead of an empty file.
			if (data == null || data.length < 1) {
				final String message = "No default truststore";
				LOG.error("No default truststore");
				throw new WebApplicationException(Response.status(Status.NOT_FOUND).entity(message).type(MediaType.TEXT_PLAIN).build());
			}
			ResponseBuilder builder = Response.ok(data);
			// The attachment disposition makes clients save the bytes under the stored truststore
			// name.
			builder.header("Content-Disposition", "attachment; filename=" + name); //NON-NLS
			return builder.build();
		} catch (final WebApplicationException e) {
			// Rethrown unchanged so the 404 above is not converted into a 500 by the
			// RuntimeException clause.
			throw e;
		} catch (RuntimeException e) {
			final String message = "Unable to get truststore. Reason: " + e.getMessage();
			LOG.error(message, e);
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Remove the truststore from ClientSystem
	 * @param id ClientSystem id
	 * @return The new ClientSystem data
	 */
	@DELETE
	@Path("{id}/authentication/truststore")
	@Produces(MediaType.APPLICATION_JSON)
	public ClientSystemWithValidationResults removeTruststore(@PathParam("id") final String id) {
		try {
			ClientSystem clientSystem;
			if ("00000000-0000-0000-0000-000000000000".equals(id)) { // NON-NLS
				final StandardClientSystemController standardClientSystemController = controller.standardClientSystem();
				// For the standard client system, removal means setting both name and data to
				// null; other client systems go through removeTruststore.
				standardClientSystemController.setTruststore(null, null);
				clientSystem = standardClientSystemController.get();
			} else {
				final ConfigController configController = controller.getClientController();
				clientSystem = configController.getClientSystem(id);
				configController.removeTruststore(clientSystem);
			}
			controller.saveConfiguration();
			CardValidationResult cvr = validateClientSystem(clientSystem);
			return new ClientSystemWithValidationResults(clientSystem, cvr);
		} catch (RuntimeException | ConfigurationException e) {
			final String message = "Could not delete truststore. Reason: " + e.getMessage();
			LOG.error(message, e);
			// Failures answer 404 with the bare exception message, while the log carries the
			// prefixed message.
			throw new WebApplicationException(Response.status(Status.NOT_FOUND).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Update the given {@link ClientSystem}.
	 * @param id ID of the {@link ClientSystem} to update
	 * @param clientSystemCandidate {@link ClientSystem} with new values
	 * @return The updated {@link ClientSystem}
	 */
	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ClientSystemWithValidationResults editClientSystem(@PathParam("id") final String id, final ClientSystem clientSystemCandidate) {
		try {
			ClientSystem clientSystem;
			if ("00000000-0000-0000-0000-000000000000".equals(id)) { // NON-NLS
				// For the standard client system only username and password are taken from the
				// candidate; all other candidate fields are ignored. A candidate without
				// authentication data raises a NullPointerException, which ends in a 400.
				AuthenticationData authData = clientSystemCandidate.getAuthenticationData();
				controller.standardClientSystem().setCredentials(authData.getUsername(), authData.getPassword());
				clientSystem = controller.standardClientSystem().get();
			} else {
				// For other client systems the candidate as a whole is passed to the controller,
				// which returns the stored result; the id path parameter is not used in this
				// branch.
				clientSystem = controller.getClientController().updateClientSystem(clientSystemCandidate);
			}
			// The save happens before validation, so the returned warnings describe the saved
			// state.
			controller.saveConfiguration();
			CardValidationResult cvr = validateClientSystem(clientSystem);
			return new ClientSystemWithValidationResults(clientSystem, cvr);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to update ClientSystem. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Validate a {@link ClientSystem}.
	 * @param clientSystem the ClientSystem
	 * @return the validation results
	 */
	@POST
	@Path("warnings")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public CardValidationResult validateClientSystem(final ClientSystem clientSystem) {
		// Serves both as the POST warnings endpoint and as the helper every other handler here
		// uses to build its validation results.
		return controller.getClientController().validateClientSystem(clientSystem);
	}
}
