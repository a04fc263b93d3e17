/*
 * Serves REST operations for the EHC cards of one application, scoping every listing and every
 * added card by getApplication(), and hands lookup, storage and validation to the card controller
 * of the shared PuppetryController. Single-card responses pair the card with its validation
 * result. Add, edit and rename first change the card controller, then call saveConfiguration, then
 * re-read the card through getEHC, so the response has the same prepared form as a plain fetch.
 * Most operations log a failure and turn it into a 400 response whose plain-text body is the
 * exception message. Lookup maps for genders, PIN states and card types are built from enums.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.ehc.Gender;
import de.prinotor.puppetry.domain.config.card.nfd.json.DatensatzPersoenlicheErklaerung;
import de.prinotor.puppetry.domain.config.card.nfd.json.Notfalldaten;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.model.EhcOverview;
import de.prinotor.puppetry.rest.model.SimpleCardType;
import de.prinotor.puppetry.rest.validation.EHCWithValidationResults;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getApplication() decides which stored cards this endpoint lists and which application a card
 * receives in addEHC.
 */
public abstract class EhcEndpoint extends AbstractCardEndpoint {
	private static final Logger LOG = LoggerFactory.getLogger(EhcEndpoint.class);
	/**
	 * Package-private, so code in the same package can reach the card controller and
	 * saveConfiguration through it.
	 */
	final PuppetryController controller;

	public EhcEndpoint(PuppetryController controller) {
		this.controller = controller;
	}

	// Decodes a Base64 string and deserializes the Java object it contains.
	static Object stringToObject(String value) throws IOException, ClassNotFoundException {
		Object o = null;

		// Malformed Base64 makes decode throw IllegalArgumentException, which is unchecked and so
		// not in the throws clause.
		byte[] data = Base64.getDecoder().decode(value);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		o = ois.readObject();
		ois.close();

		return o;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<EhcOverview> getEHCs() {
		List<EhcOverview> result = new ArrayList<>();
		for (EHC e : controller.getCardController().getEhcs()) {
			// Objects.equals is null-tolerant: a card with no application is listed only when
			// getApplication() also returns null.
			if (Objects.equals(e.getApplication(), getApplication())) {
				EhcOverview overview = new EhcOverview();
				overview.setId(e.getId());
				overview.setLabel(e.getLabel());
				overview.setDescription(e.getDescription());
				overview.setProtectedCard(e.isProtected());
				// Each listed card is fully validated only to set this flag, so the cost of the
				// listing grows with the number of stored cards.
				overview.setHasWarnings(validateEHC(e).hasWarnings());
				overview.setApplication(getApplication());
				overview.setCardType(SimpleCardType.EHC);
				result.add(overview);
			}
		}
		return result;
	}

	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public EHCWithValidationResults getEHC(@PathParam("id") String id) {
		try {
			// A missing id that ends in a RuntimeException, such as a NullPointerException on a
			// null result, reaches the catch below and becomes a 400.
			EHC e = controller.getCardController().getEhc(id);
			// When NFDM is present its NFD and DPE detail objects are dereferenced without a
			// check, and empty data objects are put into them, so the client gets objects to edit
			// rather than null.
			if (e.getNfdm() != null) {
				if (e.getNfdm().getNfdDetails().getData() == null) {
					e.getNfdm().getNfdDetails().setData(new Notfalldaten());
				}
				if (e.getNfdm().getDpeDetails().getData() == null) {
					e.getNfdm().getDpeDetails().setData(new DatensatzPersoenlicheErklaerung());
				}
			}
			if (e.getAmts() != null) {
				// the JSON reads the fields, which the getters fill from the saved form
				e.getAmts().getData();
				e.getAmts().getEinwilligung();
			}
			// Validation runs after the empty data has been filled in, so the warnings match the
			// state that is serialized.
			CardValidationResult validationResult = validateEHC(e);
			return new EHCWithValidationResults(e, validationResult);
		} catch (RuntimeException e) {
			LOG.error("Unable to get EHC. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@GET
	@Path("new")
	@Produces(MediaType.APPLICATION_JSON)
	public EHCWithValidationResults createEHC() {
		// This method does not call saveConfiguration.
		EHC e = controller.getCardController().createEhc(getApplication());
		CardValidationResult validationResult = validateEHC(e);
		return new EHCWithValidationResults(e, validationResult);
	}

	@GET
	@Path("{id}/clone")
	@Produces(MediaType.APPLICATION_JSON)
	public EHCWithValidationResults cloneEHC(@PathParam("id") String id) {
		try {
			EHC e = controller.getCardController().cloneEhc(id);
			CardValidationResult validationResult = validateEHC(e);
			return new EHCWithValidationResults(e, validationResult);
		} catch (RuntimeException | CloneNotSupportedException e) {
			LOG.error("Unable to clone EHC. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public EHCWithValidationResults addEHC(EHC e) {
		try {
			// The application from the request body is overwritten, so a card added here always
			// belongs to this endpoint's application.
			e.setApplication(getApplication());
			e = controller.getCardController().addEhc(e);
			controller.saveConfiguration();
			// WebApplicationException is a RuntimeException, so a failing re-read is caught below,
			// logged a second time and wrapped in a new 400 that carries its message.
			EHCWithValidationResults result = getEHC(e.getId());
			// This resolves to the EHCWithValidationResults overload, which casts back to EHC; the
			// re-read card is validated again and wrapped anew.
			CardValidationResult validationResult = validateEHC(result);
			return new EHCWithValidationResults(result, validationResult);
		} catch (RuntimeException | ConfigurationException ex) {
			LOG.error("Unable to add EHC. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(ex.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public EHCWithValidationResults editEHC(@PathParam("id") String id, EHC e) {
		try {
			e = controller.getCardController().updateEhc(e);
			controller.saveConfiguration();
			// The re-read uses the id of the card that updateEhc returned.
			EHCWithValidationResults result = getEHC(e.getId());
			CardValidationResult validationResult = validateEHC(result);
			return new EHCWithValidationResults(result, validationResult);
		} catch (RuntimeException | ConfigurationException ex) {
			LOG.error("Unable to update EHC. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(ex.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@PUT
	@Path("{id}/label/{newLabel}")
	public EHCWithValidationResults renameEHC(@PathParam("id") String id, @PathParam("newLabel") String newLabel) {
		try {
			EHC e = controller.getCardController().renameEhc(id, newLabel);
			controller.saveConfiguration();
			EHCWithValidationResults result = getEHC(e.getId());
			CardValidationResult validationResult = validateEHC(result);
			return new EHCWithValidationResults(result, validationResult);
		} catch (RuntimeException | ConfigurationException ex) {
			LOG.error("Unable to rename client. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(ex.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@POST
	@Path("warnings")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public CardValidationResult validateEHC(EHCWithValidationResults e) {
		// The cast works because EHCWithValidationResults is a subtype of EHC.
		return validateEHC((EHC) e);
	}

	public CardValidationResult validateEHC(EHC e) {
		return controller.getCardController().validateEhc(e);
	}

	@DELETE
	@Path("{id}")
	public void removeEHC(@PathParam("id") String id, @QueryParam("force") Boolean force) {
		try {
			// An absent force query parameter arrives as null and is treated as false.
			controller.getCardController().removeEhc(id, force != null ? force : false);
			controller.saveConfiguration();
		} catch (RuntimeException | ConfigurationException ex) {
			LOG.error("Unable to remove EHC. Reason: " + ex.getMessage(), ex);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(ex.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@GET
	@Path("gender")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<Gender, String> getGenders() {
		// A HashMap fixes no entry order, unlike the TreeMaps used for the PIN status and card
		// type options.
		Map<Gender, String> genders = new HashMap<>();
		for(Gender g : Gender.values()) {
			genders.put(g, g.getLabel());
		}
		return genders;
	}

	@GET
	@Path("{id}/references")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Reference<EHC>> getEhcReferences(@PathParam("id") String id) {
		try {
			return controller.getCardController().getEhcReferences(id);
		} catch (RuntimeException e) {
			LOG.error("Unable to get EHC references. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@GET
	@Path("initial-pin-status-options")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<PINStatus, String> getInitialPinStatusOptions() {
		// Enum keys in a TreeMap are sorted by their declaration order, so the options come out in
		// the order PINStatus declares them.
		Map<PINStatus, String> pinStatusOptions = new TreeMap<>();
		for (PINStatus es : PINStatus.values()) {
			pinStatusOptions.put(es, es.getLabel());
		}
		return pinStatusOptions;
	}

	@GET
	@Path("ehc-card-type-options")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<CardType, String> getEhcCardTypeOptions() {
		Map<CardType, String> map = new TreeMap<>();

		// These display labels are set here rather than read from the enum.
		map.put(CardType.EHC, "eGK G2");
		map.put(CardType.EHC_G21, "eGK G2.1");
		map.put(CardType.EHC_G1P, "eGK G1+");
		map.put(CardType.KVK, "KVK");
		map.put(CardType.UNKNOWN, "UNKNOWN");
		return map;
	}

	/**
	 * With no arguments the result is empty. putAll lets a later result replace an earlier field
	 * warning under the same key, while the general warnings of all results are added together.
	 */
	CardValidationResult mergeValidationResult(CardValidationResult... results) {
		CardValidationResult result = new CardValidationResult();
		for (CardValidationResult partResult : results) {
			result.getFieldWarnings().putAll(partResult.getFieldWarnings());
			result.getWarnings().addAll(partResult.getWarnings());
		}
		return result;
	}

}
