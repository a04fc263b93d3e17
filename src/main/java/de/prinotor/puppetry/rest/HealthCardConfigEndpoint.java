/*
 * Serves a JAX-RS resource under /healthcard/ that lists, reads, creates, clones, edits, renames,
 * validates and deletes SMC-B card configurations by passing each call to the card controller
 * reached through the shared PuppetryController. Every card it returns is paired with the
 * controller's validation result. Each add, edit, rename or delete calls saveConfiguration after
 * the controller call succeeds. Most of these methods catch failures, log them and turn them into
 * 400 responses with the message as plain text. The other GET methods return label maps for enums,
 * which clients can use to fill selection lists.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.Admission;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.kim.KimData;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.model.SimpleCardType;
import de.prinotor.puppetry.rest.model.SmcbOverview;
import de.prinotor.puppetry.rest.validation.SMCBWithValidationResults;

import java.util.ArrayList;
import java.util.EnumMap;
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

@Path("/healthcard/")
public class HealthCardConfigEndpoint extends AbstractCardEndpoint {

	/**
	 * Only the five PIN states listed here are offered for QES. Their order in this array does not
	 * matter, because they are put into an EnumMap.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(HealthCardConfigEndpoint.class);
	/**
	 * Used only by getQESPinStatus. getSmcbQesPinStatusOptions builds the same five-state map by
	 * hand, so changing this array alone leaves that endpoint as it is.
	 */
	private static final PINStatus[] QES_STATS = new PINStatus[] { PINStatus.RETRY_COUNTER, PINStatus.WRONG_PIN,
			PINStatus.PASSWORD_DISABLED, PINStatus.PASSWORD_DISABLED_WRONG_PIN, PINStatus.LAST_CHANCE };
	/**
	 * Every card operation and every configuration save in this class goes through this
	 * controller.
	 */
	protected final PuppetryController controller;

	public HealthCardConfigEndpoint(PuppetryController controller) {
		this.controller = controller;
	}

	@GET
	@Path("admission")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<Admission, String> getAdmissions() {
		// An EnumMap keeps keys in enum declaration order, so the JSON lists admissions in that
		// order.
		Map<Admission, String> admissions = new EnumMap<>(Admission.class);
		// Labels come from each constant's getLabel, so a new Admission constant shows up here
		// without any change to this method.
		for (Admission pinStatus : Admission.values()) {
			admissions.put(pinStatus, pinStatus.getLabel());
		}
		return admissions;
	}

	@GET
	@Path("pinstatus")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<PINStatus, String> getPinStatus() {
		// Covers every PINStatus constant, unlike getQESPinStatus, which is limited to QES_STATS.
		Map<PINStatus, String> pinStatus = new EnumMap<>(PINStatus.class);
		for (PINStatus status : PINStatus.values()) {
			pinStatus.put(status, status.getLabel());
		}
		return pinStatus;
	}

	@GET
	@Path("qes-pinstatus")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<PINStatus, String> getQESPinStatus() {
		Map<PINStatus, String> pinStatus = new EnumMap<>(PINStatus.class);
		for (PINStatus status : QES_STATS) {
			pinStatus.put(status, status.getLabel());
		}
		return pinStatus;
	}

	/**
	 * Only SMCBs whose application equals getApplication() are listed. Here that value is null, so
	 * only SMCBs without an application match.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<SmcbOverview> getSMCBs() {
		List<SmcbOverview> smcbs = new ArrayList<>();
		for (SMCB smcb : controller.getCardController().getSmcbs()) {
			// The application is read again for each card. Objects.equals accepts null on either
			// side without a NullPointerException, so cards that have no application can still be
			// compared.
			Application eventType = getApplication();
			if (Objects.equals(eventType, smcb.getApplication())) {
				SmcbOverview smcbOverview = new SmcbOverview();
				smcbOverview.setId(smcb.getId());
				smcbOverview.setLabel(smcb.getLabel());
				smcbOverview.setDescription(smcb.getDescription());
				smcbOverview.setProtectedCard(smcb.isProtected());

				// For KIM, a fresh KimData goes into the overview in place of the card's own data.
				// hasPOP3Account is set only when the card has both KIM data and a POP3 account.
				if (Application.KIM.equals(eventType)) {
					smcbOverview.setKimData(new KimData());
					if (smcb.getKimData() != null && smcb.getKimData().getPop3Account() != null) {
						smcbOverview.setHasPOP3Account(smcb.getKimData().getPop3Account().isEnabled());
					}
				}
				// Each listed card is fully validated just to fill this flag, so building the list
				// costs one validation per matching card.
				smcbOverview.setHasWarnings(validateSMCB(smcb).hasWarnings());
				smcbOverview.setApplication(smcb.getApplication());
				smcbOverview.setCardType(SimpleCardType.SMCB);
				smcbs.add(smcbOverview);
			}
		}
		return smcbs;
	}

	/**
	 * Under JAX-RS matching rules, literal paths such as new, admission or pinstatus take
	 * precedence over this {id} template, so a card whose id equals one of those names cannot be
	 * fetched here.
	 */
	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public SMCBWithValidationResults getSMCB(@PathParam("id") String id) {
		try {
			SMCB smcb = controller.getCardController().getSmcb(id);
			CardValidationResult validationResult = validateSMCB(smcb);
			return new SMCBWithValidationResults(smcb, validationResult);
		} catch (RuntimeException e) {
			// Runtime failures from either the lookup or the validation are logged with their
			// stack trace and answered with 400.
			LOG.error("Unable to get SMCB. Reason: " + e.getMessage(), e);
			throw createException(e);
		}
	}

	@GET
	@Path("{id}/references")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Reference<SMCB>> getSMCBReferences(@PathParam("id") String id) {
		try {
			// The controller's list is returned as it is. Only runtime exceptions are mapped to
			// 400.
			return controller.getCardController().getSmcbReferences(id);
		} catch (RuntimeException e) {
			LOG.error("Unable to get SMCB references. Reason: " + e.getMessage(), e);
			throw createException(e);
		}
	}

	@GET
	@Path("new")
	@Produces(MediaType.APPLICATION_JSON)
	public SMCBWithValidationResults createSMCB() {
		// Bound to GET. The card is created for getApplication(), which is null in this class.
		// This method does not call saveConfiguration and has no try block, so its failures do not
		// go through createException.
		SMCB smcb = controller.getCardController().createSmcb(getApplication());
		CardValidationResult validationResult = validateSMCB(smcb);
		return new SMCBWithValidationResults(smcb, validationResult);
	}

	@GET
	@Path("{id}/clone")
	@Produces(MediaType.APPLICATION_JSON)
	public SMCBWithValidationResults cloneSMCB(@PathParam("id") String id) {
		try {
			// CloneNotSupportedException is a checked exception, so it is caught together with
			// runtime failures and mapped to the same 400 response.
			SMCB smcb = controller.getCardController().cloneSmcb(id);
			CardValidationResult validationResult = validateSMCB(smcb);
			return new SMCBWithValidationResults(smcb, validationResult);
		} catch (RuntimeException | CloneNotSupportedException e) {
			LOG.error("Unable to clone SMCB. Reason: " + e.getMessage(), e);
			throw createException(e);
		}
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public SMCBWithValidationResults addSMCB(SMCB smcb) {
		try {
			// The configuration is saved before validation. A save failure therefore returns 400
			// even though addSmcb has already run.
			SMCB addedSmcb = controller.getCardController().addSmcb(smcb);
			controller.saveConfiguration();
			CardValidationResult validationResult = validateSMCB(addedSmcb);
			return new SMCBWithValidationResults(addedSmcb, validationResult);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to add SMCB. Reason: " + e.getMessage(), e);
			// Builds the same 400 plain-text response that createException returns, but inline.
			throw new WebApplicationException(
					Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN)
							.build());
		}
	}

	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public SMCBWithValidationResults editSMCB(@PathParam("id") String id, SMCB smcb) {
		try {
			SMCB editedSmcb = controller.getCardController().editSmcb(smcb);
			controller.saveConfiguration();
			CardValidationResult validationResult = validateSMCB(editedSmcb);
			return new SMCBWithValidationResults(editedSmcb, validationResult);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to update SMCB. Reason: " + e.getMessage(), e);
			throw createException(e);
		}
	}

	@PUT
	@Path("{id}/label/{newLabel}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public SMCBWithValidationResults renameSMCB(@PathParam("id") String id, @PathParam("newLabel") String newLabel) {
		try {
			// The id and the new label both come from the path. The request body is not read.
			SMCB smcb = controller.getCardController().renameSmcb(id, newLabel);
			controller.saveConfiguration();
			CardValidationResult validationResult = validateSMCB(smcb);
			return new SMCBWithValidationResults(smcb, validationResult);
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to rename client. Reason: " + e.getMessage(), e);
			throw createException(e);
		}
	}

	@POST
	@Path("warnings")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public CardValidationResult validateSMCB(SMCBWithValidationResults smcbWithValidationResults) {
		// The cast sends the request body to the SMCB overload, so this POST endpoint validates
		// through the same controller call as every other method.
		return validateSMCB((SMCB) smcbWithValidationResults);
	}

	public CardValidationResult validateSMCB(SMCB smcb) {
		// Every method that returns a card validates it here, so the list, single-card and write
		// endpoints all report results from the same controller rules.
		return controller.getCardController().validateSmcb(smcb);
	}

	@DELETE
	@Path("{id}")
	public void removeSMCB(@PathParam("id") String id, @QueryParam("force") Boolean force) {
		try {
			// A missing "force" query parameter counts as false.
			controller.getCardController().removeSmcb(id, force != null ? force : false);
			// The save runs only after removeSmcb returns normally. If the removal throws, nothing
			// is saved.
			controller.saveConfiguration();
		} catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to remove SMCB. Reason: " + e.getMessage(), e);
			throw createException(e);
		}
	}

	@GET
	@Path("initial-pin-status-options")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<PINStatus, String> getSmcbInitialPinStatusOptions() {
		// A TreeMap of enum keys sorts by declaration order, the same as an EnumMap.
		TreeMap<PINStatus, String> result = new TreeMap<>();
		// Gives the same keys and labels as getPinStatus, held in a TreeMap instead of an EnumMap.
		for (PINStatus value : PINStatus.values()) {
			result.put(value, value.getLabel());
		}
		return result;
	}

	@GET
	@Path("qes-pin-status-options")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<PINStatus, String> getSmcbQesPinStatusOptions() {
		// The insertion order is irrelevant, because the TreeMap reorders these entries by enum
		// declaration order.
		TreeMap<PINStatus, String> result = new TreeMap<>();
		// These are the same five states as QES_STATS.
		result.put(PINStatus.WRONG_PIN, PINStatus.WRONG_PIN.getLabel());
		result.put(PINStatus.PASSWORD_DISABLED, PINStatus.PASSWORD_DISABLED.getLabel());
		result.put(PINStatus.PASSWORD_DISABLED_WRONG_PIN, PINStatus.PASSWORD_DISABLED_WRONG_PIN.getLabel());
		result.put(PINStatus.LAST_CHANCE, PINStatus.LAST_CHANCE.getLabel());
		result.put(PINStatus.RETRY_COUNTER, PINStatus.RETRY_COUNTER.getLabel());
		return result;
	}

	@GET
	@Path("card-type-options")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<CardType, String> getSmcbCardTypeOptions() {
		// Entries are ordered by CardType declaration order, not by the display label.
		TreeMap<CardType, String> result = new TreeMap<>();
		// These labels are fixed strings, not getLabel values, so they change only when this
		// method is edited.
		result.put(CardType.HBAX, "HBA G2");
		result.put(CardType.HBA_G21, "HBA G2.1");
		result.put(CardType.HBA_VK_QSIG, "HBA-qSig");
		result.put(CardType.HBA_VK_ZOD, "ZOD_2.0");
		result.put(CardType.SMCB, "SMC-B G2");
		result.put(CardType.SMCB_G21, "SMC-B G2.1");
		result.put(CardType.UNKNOWN, "UNKNOWN");
		return result;
	}

	@Override
	Application getApplication() {
		// Because this returns null, the KIM branch in getSMCBs never runs for this class, and
		// createSMCB asks the controller for a card with no application.
		return null;
	}

	/**
	 * Every mapped failure becomes 400 with the exception message as a plain-text body.
	 */
	protected WebApplicationException createException(Exception e) {
		// Called by the catch blocks of this class. addSMCB is the exception: it builds the same
		// response inline.
		return new WebApplicationException(
				Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
	}
}
