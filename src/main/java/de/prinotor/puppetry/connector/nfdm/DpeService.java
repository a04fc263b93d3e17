/*
 * Serves the read, write and erase operations of the DPE web service on plugged cards looked up by
 * handle. Each public operation follows the same sequence inside a CallContext: entering, handle
 * checks, permission checks based on the professional card's admission, getCheckedCard to fetch
 * the health card and make sure NFDM data exists, and then reading or changing the card's DPE
 * bytes. Any exception is recorded on the call and rethrown as a fault built by ErrorResponses,
 * and exiting always runs in finally. Writing also validates the document first. The readDPE,
 * writeDPE and eraseDPE methods adapt the request and response types to the lower-case methods.
 */
package de.prinotor.puppetry.connector.nfdm;

import de.prinotor.puppetry.connector.AbstractServiceEndpoint;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.config.ConfigXmlUtils;
import de.prinotor.puppetry.controller.schema.DpeSchemaVersion;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.Admission;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.nfd.DPEDetail;
import de.prinotor.puppetry.domain.config.card.nfd.NFDDetail;
import de.prinotor.puppetry.domain.config.card.nfd.NFDM;
import de.prinotor.puppetry.domain.config.card.nfd.NfdmAntwortverhalten;
import de.prinotor.puppetry.domain.config.card.nfd.VerificationResult;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.validation.nfdm.DPEValidator;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.nfds.dpeservice.v1.EraseDPE;
import de.dranovia.ws.conn.nfds.dpeservice.v1.EraseDPEResponse;
import de.dranovia.ws.conn.nfds.dpeservice.v1.ReadDPE;
import de.dranovia.ws.conn.nfds.dpeservice.v1.ReadDPEResponse;
import de.dranovia.ws.conn.nfds.dpeservice.v1.WriteDPE;
import de.dranovia.ws.conn.nfds.dpeservice.v1.WriteDPEResponse;
import de.dranovia.ws.conn.nfds.dpeservice.wsdl.v1_0.DPEServicePortType;
import de.dranovia.ws.fa.nfds.dpe_document.v1.DPEDocument;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Holder;

import lombok.SneakyThrows;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dienst zum Lesen, Schreiben und Loeschen des DPE-Datensatzes der eGK.
 * Dazu werden eingesteckte Karten benutzt.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.nfds.dpeservice.wsdl.v1_0.DPEServicePortType")
public class DpeService extends AbstractServiceEndpoint implements DPEServicePortType {

	private static final Logger LOGGER = LoggerFactory.getLogger(DpeService.class);

	/**
	 * Admissions that may read when the emergency indicator is set.
	 */
	private static final EnumSet<Admission> ADMISSIONS_FULL_READ = EnumSet.of(Admission.ARZT,
			Admission.MITARBEITER_ARZT, Admission.MITARBEITER_KRANKENHAUS, Admission.ZAHNARZT,
			Admission.MITARBEITER_ZAHNARZT, Admission.ANDERER_HEILBERUF);
	/**
	 * Admissions that may write and erase, and that may read when only the update indicator is
	 * set.
	 */
	private static final EnumSet<Admission> PHYSICIAN_ADMISSIONS = EnumSet.of(Admission.ARZT, Admission.MITARBEITER_ARZT,
			Admission.MITARBEITER_KRANKENHAUS);
	/**
	 * Admissions for which a plain read, with no indicator set, always requires verification of
	 * the EHC_DPE_READ PIN, even if that PIN is disabled on the card.
	 */
	private static final EnumSet<Admission> PHARMACIST_ADMISSIONS = EnumSet.of(Admission.APOTHEKER,
			Admission.MITARBEITER_APHOTEKE, Admission.PSYCHOTHERAPEUT, Admission.ANDERER_HEILBERUF);

	public DpeService(PuppetryController controller) {
		super(controller);
	}

	@SneakyThrows
	private void checkWritePermission(ContextType ctx, String ehcHandle, String hpcHandle) throws ConnectorException {
		// Checks run in this order: MITARBEITER_KRANKENKASSE gives E5011, any other non-physician
		// admission gives E5002, a missing health card gives E5014, and a failed check of the
		// enabled EHC_DPE PIN gives E5019. For example, ZAHNARZT may read in an emergency but gets
		// E5002 here.
		PluggedCard hpcCard = getPluggedCard(ctx, hpcHandle).get();

		Admission admission = hpcCard.getCard().getAdmission();
		if (admission == Admission.MITARBEITER_KRANKENKASSE) {
			throw new ConnectorException(ConError.E5011_NO_PERMISSION_RULE);
		} else if (!PHYSICIAN_ADMISSIONS.contains(admission)) {
			throw new ConnectorException(ConError.E5002_WRONG_ADMISSION);
		}

		Optional<PluggedCard> ehcOptional = getPluggedCard(ctx, ehcHandle);
		if (!ehcOptional.isPresent())
			throw new ConnectorException(ConError.E5014_NO_EGK_ACCESS);
		PluggedCard ehcCard = ehcOptional.get();

		if (ehcCard.isPinEnabled(PINRef.EHC_DPE) && !verifyPIN(ehcCard, ctx, PINRef.EHC_DPE))
			throw new ConnectorException(ConError.E5019_PIN_VERIFICATION_ERROR);
	}

	@SneakyThrows
	public void readDpe(ContextType ctx, String ehcHandle, String hpcHandle, boolean emergencyIndicator,
			boolean updateIndicator, Holder<Status> result, Holder<byte[]> dpeRecord) {
		// Records the method, the context, both handles and every argument, including the output
		// holders.
		final CallContext call = new CallContext(ConMethod.READ_DPE, ctx, Arrays.asList(ehcHandle, hpcHandle),
				ehcHandle, hpcHandle, emergencyIndicator, updateIndicator, result, dpeRecord);
		try {
			// The call is started before any check, so every failure is marked and exiting
			// always runs.
			entering(call);

			checkHandles(ctx, ehcHandle, hpcHandle, ConMethod.READ_DPE);
			checkReadPermission(ctx, ehcHandle, hpcHandle, emergencyIndicator, updateIndicator);

			PluggedCard card = getCheckedCard(ctx, ehcHandle);
			byte[] dpeData = card.getDpeData();
			// Both null and zero-length data count as no DPE and give E5121; dpeRecord is then
			// left unset.
			if (ArrayUtils.isEmpty(dpeData)) {
				throw new ConnectorException(ConError.E5121_NO_DPE_ON_CARD);
			}

			// The data is returned whatever the verification result; any result other than VALID
			// adds the warning E5501 to the status instead of failing.
			dpeRecord.value = dpeData;

			VerificationResult verificationReport = card.getEHC().getNfdm().getVerificationResult();

			if (verificationReport.equals(VerificationResult.VALID))
				result.value = ErrorResponses.okStatus();
			else {
				result.value = ErrorResponses.warningStatus(ConError.E5501_VERIFICATIONREPORT);
			}

			// Reached only when nothing was thrown, so only a successful call is marked finished.
			call.markFinished();
		} catch (Exception e) {
			call.setError(e);
			// Every exception, including ConnectorException, leaves as a fault built by
			// ErrorResponses.
			throw ErrorResponses.dpeFault(this, e);
		} finally {
			exiting(call);
		}

	}

	@SneakyThrows
	private void checkReadPermission(ContextType ctx, String ehcHandle, String hpcHandle, boolean emergencyIndicator,
			boolean updateIndicator) throws ConnectorException {
		// MITARBEITER_KRANKENKASSE is always rejected. After that the emergency indicator takes
		// precedence over the update indicator, and a PIN check happens only when neither
		// indicator is set. For example, APOTHEKER gets E5002 with the emergency indicator set,
		// but with no indicator it must pass EHC_DPE_READ verification.
		PluggedCard hpcCard = getPluggedCard(ctx, hpcHandle).get();

		Admission admission = hpcCard.getCard().getAdmission();
		if (admission == Admission.MITARBEITER_KRANKENKASSE) {
			throw new ConnectorException(ConError.E5011_NO_PERMISSION_RULE);
		} else if (emergencyIndicator) {
			if (!ADMISSIONS_FULL_READ.contains(admission))
				throw new ConnectorException(ConError.E5002_WRONG_ADMISSION);
		} else if (updateIndicator) {
			if (!PHYSICIAN_ADMISSIONS.contains(admission))
				throw new ConnectorException(ConError.E5002_WRONG_ADMISSION);
		} else {
			Optional<PluggedCard> ehcOptional = getPluggedCard(ctx, ehcHandle);
			if (!ehcOptional.isPresent())
				throw new ConnectorException(ConError.E5014_NO_EGK_ACCESS);
			PluggedCard ehcCard = ehcOptional.get();

			// A PIN is needed when it is enabled on the card or when the admission is in
			// PHARMACIST_ADMISSIONS; verifyPIN is skipped when neither holds.
			if ((ehcCard.isPinEnabled(PINRef.EHC_DPE_READ) || PHARMACIST_ADMISSIONS.contains(admission))
					&& !verifyPIN(ehcCard, ctx, PINRef.EHC_DPE_READ))
				throw new ConnectorException(ConError.E5019_PIN_VERIFICATION_ERROR);
		}

	}

	@SneakyThrows
	public Status writeDpe(ContextType ctx, String ehcHandle, String hpcHandle, byte[] dpeDocument) {
		final CallContext call = new CallContext(ConMethod.WRITE_DPE, ctx, Arrays.asList(ehcHandle, hpcHandle),
				ehcHandle, hpcHandle, dpeDocument);
		try {
			entering(call);
			checkHandles(ctx, ehcHandle, hpcHandle, ConMethod.WRITE_DPE);
			checkWritePermission(ctx, ehcHandle, hpcHandle);

			// Validation runs before getCheckedCard, so an invalid document leaves the card's data
			// unchanged.
			validateDpeDocument(dpeDocument);

			PluggedCard card = getCheckedCard(ctx, ehcHandle);
			card.setDpeData(dpeDocument);

			Status returnStatus = ErrorResponses.okStatus();

			call.markFinished();

			return returnStatus;
		} catch (Exception e) {
			call.setError(e);
			throw ErrorResponses.dpeFault(this, e);
		} finally {
			exiting(call);
		}
	}

	@SneakyThrows
	private void validateDpeDocument(byte[] dpeDocument) {
		DPEDocument d = null;
		try {
			// A new Validator is created from the default schema version on every call.
			DpeSchemaVersion.getDefault().getSchema().newValidator().validate(new StreamSource(new ByteArrayInputStream(dpeDocument)));
		} catch (Exception e) {
			throw new ConnectorException(ConError.E5114_INVALID_DPE, e);
		}
		try {
			d = ConfigXmlUtils.unmarshalBytesWithCharset(DPEDocument.class, dpeDocument, StandardCharsets.UTF_8);
		} catch (JAXBException e) {
			LOGGER.error("Fehler beim unmarshaln des DPE Dokuments", e);
		}
		if (new DPEValidator().checkDPE(d).hasWarnings()) {
			throw new ConnectorException(ConError.E5114_INVALID_DPE);
		}
	}

	@SneakyThrows
	public Status eraseDpe(ContextType ctx, String ehcHandle, String hpcHandle) {
		final CallContext call = new CallContext(ConMethod.ERASE_DPE, ctx, Arrays.asList(ehcHandle, hpcHandle),
				ehcHandle, hpcHandle);
		try {
			entering(call);
			checkHandles(ctx, ehcHandle, hpcHandle, ConMethod.ERASE_DPE);
			checkWritePermission(ctx, ehcHandle, hpcHandle);

			PluggedCard card = getCheckedCard(ctx, ehcHandle);

			// Erasing requires existing data. Because the data is then set to null, a second erase
			// on the same card fails with E5121.
			if (ArrayUtils.isEmpty(card.getDpeData())) {
				throw new ConnectorException(ConError.E5121_NO_DPE_ON_CARD);
			}

			card.setDpeData(null);

			Status returnStatus = ErrorResponses.okStatus();

			call.markFinished();

			return returnStatus;
		} catch (Exception e) {
			call.setError(e);
			throw ErrorResponses.dpeFault(this, e);
		} finally {
			exiting(call);
		}
	}

	@SneakyThrows
	protected PluggedCard getCheckedCard(ContextType ctx, String ehcHandle) {
		Optional<PluggedCard> ehc = getPluggedCard(ctx, ehcHandle);
		PluggedCard eHc = ehc.get();
		if (eHc.getEHC().getApplication() != Application.NFDM && eHc.getEHC().getNfdm() == null) {
			NFDM nfdm = new NFDM();
			nfdm.setAntwortverhalten(NfdmAntwortverhalten.ERFOLGSFALL);
			nfdm.setDpeDetails(new DPEDetail());
			nfdm.getDpeDetails().setAnwendungsstatus(Boolean.TRUE);
			nfdm.getDpeDetails().setPinStatus(PINStatus.RETRY_COUNTER);
			nfdm.getDpeDetails().setMrpinActive(Boolean.TRUE);
			nfdm.setNfdDetails(new NFDDetail());
			nfdm.getNfdDetails().setAnwendungsstatus(Boolean.TRUE);
			nfdm.getNfdDetails().setPinStatus(PINStatus.RETRY_COUNTER);
			nfdm.getNfdDetails().setMrpinActive(Boolean.TRUE);
			nfdm.setVerificationResult(VerificationResult.VALID);
			// Create default NFDM instance
			eHc.getEHC().setNfdm(nfdm);
		}
		NFDM nfdm = eHc.getEHC().getNfdm();
		DPEDetail dpeDetails = nfdm.getDpeDetails();
		if (!dpeDetails.getAnwendungsstatus()) {
			throw new ConnectorException(ConError.E5120_DPE_HIDDEN);
		}

		NfdmAntwortverhalten antwortverhalten = nfdm.getAntwortverhalten();
		// When the configured response behaviour carries a ConError, that error is thrown as it
		// stands. Every read, write or erase on this card then fails with it after passing the
		// permission checks.
		if (antwortverhalten.getOptConError().isPresent()) {
			throw new ConnectorException(antwortverhalten.getOptConError().get());
		}
		return eHc;
	}

	@Override
	public String getName() {
		return "DPEService";
	}

	@Override
	public String getAbstract() {
		return "Dienste zum Verwalten des DPE-Datensatzes der eGK";

	}

	@Override
	public Version getVersion() {
		return new Version(1, 0, 0);
	}

	@Override
	public String getTargetNamespace(Version version) {
		// Same scheme as in CardAccessService: for version 1.0.0 the namespace ends in
		// DPEService/WSDL/v1.0.
		return "http://ws.dranovia.de/conn/nfds/" + getName() + "/WSDL/v" + version.getMajor() + "." + version.getMinor();
	}

	@Override
	public ReadDPEResponse readDPE(ReadDPE parameters) {
		// readDpe fills both holders; when it throws, no response is built.
		Holder<Status> s = new Holder<>();
		Holder<byte[]> d = new Holder<>();
		readDpe(parameters.getContext(), parameters.getEhcHandle(), parameters.getHpcHandle(),
				parameters.isEmergencyIndicator(), parameters.isUpdateIndicator(), s, d);
		return new ReadDPEResponse(s.value, d.value);
	}

	@Override
	public WriteDPEResponse writeDPE(WriteDPE parameters) {
		// The status comes from writeDpe, which throws a fault rather than returning an error
		// status.
		final Status s = writeDpe(parameters.getContext(), parameters.getEhcHandle(), parameters.getHpcHandle(),
				parameters.getDPEDocument());
		return new WriteDPEResponse(s);
	}

	@Override
	public EraseDPEResponse eraseDPE(EraseDPE parameters) {
		// As with writing, failures arrive as a fault thrown from eraseDpe, never as the returned
		// status.
		Status status = eraseDpe(parameters.getContext(), parameters.getEhcHandle(), parameters.getHpcHandle());
		return new EraseDPEResponse(status);
	}

}
