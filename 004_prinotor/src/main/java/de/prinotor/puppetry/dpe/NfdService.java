/*
 * Serves the emergency-data (NFD) operations of a SOAP endpoint on a plugged eGK card: read, write
 * and erase. The generated-interface methods unwrap each request and delegate to readNfd, writeNfd
 * or eraseNfd. Each of these opens a ServiceCall, checks card access, checks the context card's
 * admission and, where required, verifies an eGK PIN. It then makes sure the card carries an NFDM
 * state, honours that state's visibility flag and configured response behaviour, and acts on the
 * card's stored document. Any exception marks the call failed and is rethrown through ErrorMapper,
 * and endCall runs in every case. Documents to be written are first checked against the XSD and by
 * NfdValidator.
 */
package de.prinotor.puppetry.dpe;

import de.prinotor.puppetry.controller.ErrorMapper;
import de.prinotor.puppetry.controller.ControllerContext;
import de.prinotor.puppetry.controller.ResourceLocator;
import de.prinotor.puppetry.controller.ServiceCall;
import de.prinotor.puppetry.controller.config.ConfigXml;
import de.prinotor.schema.xml.loader.XsdResourceLoader;
import de.prinotor.matcher.xml.schema.condition.XmlSchemaMatcher;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.Admission;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.nfd.Antwortverhalten;
import de.prinotor.puppetry.domain.config.card.nfd.NFDDetail;
import de.prinotor.puppetry.domain.config.card.nfd.NFDM;
import de.prinotor.puppetry.domain.config.card.nfd.VerificationResult;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.service.validation.model.ValidationMessage;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.nfds.nfdservice.v1.EraseNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.EraseNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.v1.ReadNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.ReadNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.v1.ResultCategoryEnum;
import de.dranovia.ws.conn.nfds.nfdservice.v1.Status;
import de.dranovia.ws.conn.nfds.nfdservice.v1.WriteNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.WriteNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1.NFDServicePortType;
import de.dranovia.ws.fa.nfds.nfd_document.v1.NFDDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.ws.Holder;

import lombok.SneakyThrows;

import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.assertj.core.api.Assertions;
import org.hamcrest.Matcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1.NFDServicePortType")
public class NfdService

extends CardAccessService

implements NFDServicePortType

{
    /**
     * Admissions that may read with the emergency indicator set: the physician set plus
     * ANDERER_HEILBERUF. MITARBEITER_KRANKENKASSE is rejected earlier with its own error, so it
     * never reaches this set.
     */
    private static final EnumSet<Admission> EMERGENCY_READ_ADMISSIONS = EnumSet.of(
            Admission.ARZT,
            Admission.MITARBEITER_ARZT,
            Admission.MITARBEITER_KRANKENHAUS,
            Admission.ZAHNARZT,
            Admission.MITARBEITER_ZAHNARZT,
            Admission.ANDERER_HEILBERUF);
    /**
     * Admissions allowed to write, to erase, and to read with the update indicator set.
     */
    private static final EnumSet<Admission> PHYSICIAN_ADMISSIONS = EnumSet.of(
            Admission.ARZT,
            Admission.MITARBEITER_ARZT,
            Admission.MITARBEITER_KRANKENHAUS,
            Admission.ZAHNARZT,
            Admission.MITARBEITER_ZAHNARZT);
    /**
     * Used only on a plain read, with neither indicator set. A context card with one of these
     * admissions must pass eGK PIN verification even when the card's NFD PIN is not enabled.
     */
    private static final EnumSet<Admission> PHARMACY_ADMISSIONS = EnumSet.of(
            Admission.APOTHEKER,
            Admission.MITARBEITER_APHOTEKE,
            Admission.PSYCHOTHERAPEUT,
            Admission.ANDERER_HEILBERUF);
    private static final Logger LOGGER = LoggerFactory.getLogger(NfdService.class);

    public NfdService(final ControllerContext context) {
        super(context);
    }

    /**
     * Shared admission check for write and erase. The order of the checks decides which error is
     * returned: a MITARBEITER_KRANKENKASSE card gets E5011, which comes before E5002. A missing
     * eGK gives E5014 only once the admission has passed.
     */
    private void checkPhysicianAccess(
            final ContextType context,
            final String ehcHandle,
            final String hpcHandle) throws ConnectorException {
        // Optional.get throws if no card matches hpcHandle. Because the callers run this inside
        // their try block, the caller's mapping turns that into a fault.
        final PluggedCard contextCard = findPluggedCard(context, hpcHandle).get();
        final Admission contextCardAdmission = contextCard.getCard().getAdmission();
        if (contextCardAdmission == Admission.MITARBEITER_KRANKENKASSE)
            throw new ConnectorException(ConError.E5011_NO_PERMISSION_RULE);
        if (!PHYSICIAN_ADMISSIONS.contains(contextCardAdmission))
            throw new ConnectorException(ConError.E5002_WRONG_ADMISSION);
        final Optional<PluggedCard> optCard = findPluggedCard(context, ehcHandle);
        if (!optCard.isPresent())
            throw new ConnectorException(ConError.E5014_NO_EGK_ACCESS);
        final PluggedCard egkCard = optCard.get();
        // The PIN is checked only when the eGK has EHC_NFD enabled. With it disabled, any
        // physician admission is enough to write or erase.
        if (egkCard.isPinEnabled(PINRef.EHC_NFD))
            if (!verifyPin(egkCard, context, PINRef.EHC_NFD))
                throw new ConnectorException(ConError.E5019_PIN_VERIFICATION_ERROR);
    }

    /**
     * Results go back through the three holders rather than a return value. nfdData is filled
     * before the status is built, so a failure while building the status or the report can leave
     * nfdData set even though the call is reported as failed.
     */
    public void readNfd(final ContextType context,
                                    final String ehcHandle,
                                    final String hpcHandle,
                                    final boolean emergencyIndicator,
                                    final boolean updateIndicator,
                                    final Holder<Status> status,
                                    final Holder<byte[]> nfdData,
                                    final Holder<VerificationReportType> verificationReport) {
        // The raw argument array, holders included, is handed to the call record alongside the two
        // card handles.
        final ServiceCall call = new ServiceCall(ConMethod.READ_NFD, context, Arrays.asList(ehcHandle, hpcHandle), //
                new Object[] {ehcHandle, hpcHandle,
                        emergencyIndicator,
                        updateIndicator,
                        status,
                        nfdData,
                        verificationReport});
        try {
            // startCall must come first so that both the fail and endCall paths below work on a
            // call that has been started.
            startCall(call);

            // verify card access
            verifyCardAccess(context, ehcHandle, hpcHandle, ConMethod.READ_NFD);

            // check access
            checkReadAccess(context, ehcHandle, hpcHandle, emergencyIndicator, updateIndicator);

            // verifyCardAccess and checkReadAccess have already run by this point, but with an
            // emergency or update read checkReadAccess never looks up the eGK handle. An absent
            // card therefore surfaces here as an exception from get().
            final PluggedCard egkCard = findPluggedCard(context, ehcHandle).get();
            // Gives cards whose application is not NFDM a default state, so that the getNfdm() on
            // the next line finds one.
            ensureNfdm(egkCard);
            final NFDM nfdm = egkCard.getEHC().getNfdm();

            // check card
            if (!nfdm.getNfdDetails().getAnwendungsstatus()) throw new ConnectorException(ConError.E5020_NFD_HIDDEN);
            // A configured response behaviour that carries an error forces the call to fail with
            // that error, even when the document is present and valid.
            final Antwortverhalten antwortverhalten = nfdm.getAntwortverhalten();
            if (antwortverhalten.getOptConError().isPresent()) throw new ConnectorException(antwortverhalten.getOptConError().get());

            // read document
            final byte[] nfdDoc = egkCard.getNfdData();
            // Covers both null and a zero-length array, which both count as no document on the
            // card.
            if (ArrayUtils.isEmpty(nfdDoc)) throw new ConnectorException(ConError.E5021_NO_NFD_ON_CARD);

            nfdData.value = nfdDoc;

            // verify document
            final VerificationResult verificationResult = nfdm.getVerificationResult();
            status.value = new Status();
            // Only VALID gives OK. INVALID, INCONCLUSIVE and any other result give WARNING with
            // E5501, while the document is still returned.
            if (verificationResult.equals(VerificationResult.VALID)) {
                status.value.setResult(ResultCategoryEnum.OK);
            } else {
                status.value.setResult(ResultCategoryEnum.WARNING);
                status.value.setError(ErrorMapper.toError(ConError.E5501_VERIFICATIONREPORT));
            }
            // A report is loaded for every result, including VALID.
            verificationReport.value = loadVerificationReport(verificationResult);

            call.complete();
        } catch (final Exception e) {
            // The failure is recorded on the call before the exception is translated, so the call
            // record keeps the original exception.
            call.fail(e);

            // Rethrows the mapped exception, so this method never returns normally after a
            // failure.
            throw ErrorMapper.toException(this, e);
        } finally {
            // Runs on success and on failure alike.
            endCall(call);
        }
    }

    /**
     * Reads a prepared verification report matching the result from the xml folder under the
     * locator's base directory. For example, INCONCLUSIVE resolves to
     * xml/VerificationReport_INCONCLUSIVE.xml. Only JAXBException is caught: it is logged and null
     * is returned, so the response then carries no report.
     */
    private VerificationReportType loadVerificationReport(final VerificationResult verificationResult) {
        File sampleVerificationReportFile = null;
        VerificationReportType verificationReport = null;
        try {
            String fileName = "";
            // A result other than the three listed leaves fileName empty, so the resolved path is
            // the xml folder itself.
            switch (verificationResult) {
                case VALID:
                    fileName = "VerificationReport_VALID.xml";
                    break;
                case INVALID:
                    fileName = "VerificationReport_INVALID.xml";
                    break;
                case INCONCLUSIVE:
                    fileName = "VerificationReport_INCONCLUSIVE.xml";
                    break;

                default:
                    break;
            }

            sampleVerificationReportFile = new File(ResourceLocator.getInstance().getBaseDirectory(), "xml" + File.separator + fileName);
            // The unmarshaller returns a JAXBElement wrapper here, and the cast extracts its
            // value.
            verificationReport = ((JAXBElement<VerificationReportType>)JAXBContext. //
                    newInstance(VerificationReportType.class). //
                    createUnmarshaller(). //
                    unmarshal(sampleVerificationReportFile)).getValue();
        } catch (final JAXBException e) {
            LOGGER.error("Fehler bei getVerificationReport", e);
        }

        return verificationReport;
    }

    /**
     * Decides read permission from the two indicators. emergencyIndicator takes priority when both
     * are true. Neither indicator requires a PIN, and neither looks up the eGK handle. Only a
     * plain read requires the eGK to be present and may demand a PIN.
     */
    private void checkReadAccess(
            final ContextType context,
            final String ehcHandle,
            final String hpcHandle,
            final boolean emergencyIndicator,
            final boolean updateIndicator)
            throws ConnectorException {
        // check context card
        final PluggedCard contextCard = findPluggedCard(context, hpcHandle).get();
        final Admission contextCardAdmission = contextCard.getCard().getAdmission();
        if (contextCardAdmission == Admission.MITARBEITER_KRANKENKASSE)
            throw new ConnectorException(ConError.E5011_NO_PERMISSION_RULE);
        // Example: an ANDERER_HEILBERUF card passes with emergencyIndicator true. With only
        // updateIndicator true it gets E5002, because it is not in the physician set.
        if (emergencyIndicator) {
            if (!EMERGENCY_READ_ADMISSIONS.contains(contextCardAdmission))
                throw new ConnectorException(ConError.E5002_WRONG_ADMISSION);
        } else if (updateIndicator) {
            if (!PHYSICIAN_ADMISSIONS.contains(contextCardAdmission))
                throw new ConnectorException(ConError.E5002_WRONG_ADMISSION);
        } else {
            final Optional<PluggedCard> optCard = findPluggedCard(context, ehcHandle);
            if (!optCard.isPresent())
                throw new ConnectorException(ConError.E5014_NO_EGK_ACCESS);
            final PluggedCard egkCard = optCard.get();
            // The PIN verified here is EHC_NFD_READ, not EHC_NFD, even though it is required when
            // EHC_NFD is enabled. A pharmacy-set admission, for example APOTHEKER, always needs it
            // on a plain read.
            if (egkCard.isPinEnabled(PINRef.EHC_NFD) || PHARMACY_ADMISSIONS.contains(contextCardAdmission))
                if (!verifyPin(egkCard, context, PINRef.EHC_NFD_READ))
                    throw new ConnectorException(ConError.E5019_PIN_VERIFICATION_ERROR);
        }
    }

    /**
     * Unlike a read, a write needs a physician admission and a schema- and rule-valid document
     * whose insured ID matches the card. It overwrites any existing data.
     */
    public Status writeNfd(final ContextType context,
                                       final String ehcHandle,
                                       final String hpcHandle,
                                       final byte[] nfdData) {
        final ServiceCall call = new ServiceCall(ConMethod.WRITE_NFD, context, Arrays.asList(ehcHandle, hpcHandle), //
                new Object[] {ehcHandle, hpcHandle, nfdData});
        try {
            // start call
            startCall(call);

            // verify card access
            verifyCardAccess(context, ehcHandle, hpcHandle, ConMethod.WRITE_NFD);

            // check access
            checkPhysicianAccess(context, ehcHandle, hpcHandle);

            final PluggedCard egkCard = findPluggedCard(context, ehcHandle).get();
            // Validation runs before ensureNfdm and the visibility and response-behaviour checks.
            // An invalid document is therefore reported as E5017 or E5008 even on a card whose NFD
            // is hidden.
            validateNfdDocument(nfdData, egkCard);
            ensureNfdm(egkCard);
            final NFDM nfdm = egkCard.getEHC().getNfdm();

            // check card
            if (!nfdm.getNfdDetails().getAnwendungsstatus()) throw new ConnectorException(ConError.E5020_NFD_HIDDEN);
            final Antwortverhalten antwortverhalten = nfdm.getAntwortverhalten();
            if (antwortverhalten.getOptConError().isPresent()) throw new ConnectorException(antwortverhalten.getOptConError().get());

            // write document
            egkCard.setNfdData(nfdData);

            // On a successful write the status carries OK and no error.
            final Status status = new Status();
            status.setResult(ResultCategoryEnum.OK);

            // end call
            call.complete();
            return status;
        } catch (final Exception e) {
            // error handler
            call.fail(e);
            throw ErrorMapper.toException(this, e);
        } finally {
            // finalize
            endCall(call);
        }
    }

    /**
     * Lets the ConnectorExceptions below propagate without being declared, since this method has
     * no throws clause.
     */
    @SneakyThrows
    private void validateNfdDocument(final byte[] nfdData, final PluggedCard egkCard) {
        try {
            // The bytes are decoded as UTF-8 and matched against the NFD_Document XSD. Any
            // failure, whether an AssertionError from AssertJ or an exception from loading or
            // parsing, becomes E5017 with the cause attached.
            Assertions.assertThat(new String(nfdData, StandardCharsets.UTF_8)).is(
                XmlSchemaMatcher.asCondition((Matcher) XsdResourceLoader.matcherFor("/fa/nfds/NFD_Document.xsd")));
        } catch (final AssertionError | Exception e) {
            throw new ConnectorException(ConError.E5017_INVALID_NFD, e);
        }

        try {
            // Binds the same bytes to the generated NFDDocument type so the checks beyond the
            // schema can read its fields.
            final NFDDocument nfdDocument = ConfigXml.<NFDDocument>fromBytes(NFDDocument.class, nfdData);

            // Any rule violation at all rejects the document with E5017. The collected messages
            // are not attached to the exception.
            final List<ValidationMessage> validationErrors = NfdValidator.collectValidationErrors(nfdDocument);
            if (!validationErrors.isEmpty())
                throw new ConnectorException(ConError.E5017_INVALID_NFD);

            // StringUtils.equals treats two nulls as equal, so a card without an insured ID
            // accepts a document without a Versicherten-ID.
            if (!StringUtils.equals(
                    egkCard.getEHC().getInsuredId(),
                    nfdDocument.getNotfalldaten().getNFDVersicherter().getVersicherter().getVersichertenID()))
                throw new ConnectorException(ConError.E5008_WRONG_INSURANT_ID_IN_NFD);
        } catch (final JAXBException e) {
            // Only binding errors are caught here. The ConnectorExceptions thrown in this block
            // pass through unchanged.
            throw new ConnectorException(ConError.E5017_INVALID_NFD, e);
        }
    }

    /**
     * Uses the same admission and PIN rule as writeNfd. An erase needs no document validation, but
     * it does need existing data.
     */
    public Status eraseNfd(final ContextType context,
                                       final String ehcHandle,
                                       final String hpcHandle) {
        final ServiceCall call = new ServiceCall(ConMethod.ERASE_NFD, context, Arrays.asList(ehcHandle, hpcHandle), //
                new Object[] {ehcHandle, hpcHandle});
        try {
            // start call
            startCall(call);

            // verify card access
            verifyCardAccess(context, ehcHandle, hpcHandle, ConMethod.ERASE_NFD);

            // check access
            checkPhysicianAccess(context, ehcHandle, hpcHandle);

            final PluggedCard egkCard = findPluggedCard(context, ehcHandle).get();
            ensureNfdm(egkCard);
            final NFDM nfdm = egkCard.getEHC().getNfdm();

            // check card
            if (!nfdm.getNfdDetails().getAnwendungsstatus()) throw new ConnectorException(ConError.E5020_NFD_HIDDEN);
            final Antwortverhalten antwortverhalten = nfdm.getAntwortverhalten();
            if (antwortverhalten.getOptConError().isPresent()) throw new ConnectorException(antwortverhalten.getOptConError().get());

            // erase document
            if (egkCard.getNfdData() == null) throw new ConnectorException(ConError.E5021_NO_NFD_ON_CARD);
            // Erasing stores null. The check above treats only null as no document, so a
            // zero-length array stored by a write can still be erased.
            egkCard.setNfdData(null);

            final Status status = new Status();
            status.setResult(ResultCategoryEnum.OK);

            // end call
            call.complete();
            return status;
        } catch (final Exception e) {
            // error handler
            call.fail(e);
            throw ErrorMapper.toException(this, e);
        } finally {
            // finalize
            endCall(call);
        }
    }

    /**
     * Creates a permissive default state: response behaviour ERFOLGSFALL, application status TRUE
     * and verification VALID. It does so only when the card's application is not NFDM and no state
     * exists yet. A card whose application is NFDM keeps whatever NFDM it has, and an existing
     * state is never replaced.
     */
    private void ensureNfdm(final PluggedCard egkCard) {
        if (egkCard.getEHC().getApplication() != Application.NFDM && egkCard.getEHC().getNfdm() == null) {
            final NFDM nfdm = new NFDM();
            nfdm.setAntwortverhalten(Antwortverhalten.ERFOLGSFALL);
            nfdm.setNfdDetails(new NFDDetail());
            nfdm.getNfdDetails().setAnwendungsstatus(Boolean.TRUE);
            nfdm.setVerificationResult(VerificationResult.VALID);
            egkCard.getEHC().setNfdm(nfdm);
        }
    }

    /**
     * Service name reported by this endpoint; differs from the class name only in case.
     */
    @Override
    public String getName() {
        return "NFDService";
    }

    @Override
    public String getAbstract() {
        return "Dienste zum Verwalten des Notfalldatensatzes der eGK";
    }

    /**
     * Fixed version 1.0.0 of this service.
     */
    @Override
    public Version getVersion() {
        return new Version(1, 0, 0);
    }

    /**
     * Fresh holders receive the results of readNfd. If readNfd throws, no response is built and
     * the mapped fault propagates.
     */
    @Override
    public ReadNFDResponse readNFD(final ReadNFD parameters) {
        final Holder<Status> status = new Holder<>();
        final Holder<byte[]> nfdData = new Holder<>();
        final Holder<VerificationReportType> verificationReport = new Holder<>();
        readNfd(parameters.getContext(), parameters.getEhcHandle(), parameters.getHpcHandle(),
                parameters.isEmergencyIndicator(), parameters.isUpdateIndicator(),
                status, nfdData, verificationReport);
        return new ReadNFDResponse(status.value, nfdData.value, verificationReport.value);
    }

    @Override
    public WriteNFDResponse writeNFD(final WriteNFD parameters) {
        // The request's document bytes go to writeNfd unchanged, and the returned status is
        // wrapped as the response.
        final Status resultParameter = writeNfd(parameters.getContext(), parameters.getEhcHandle(), parameters.getHpcHandle(), parameters.getNFDDocument());
        return new WriteNFDResponse(resultParameter);
    }

    @Override
    public EraseNFDResponse eraseNFD(final EraseNFD parameters) {
        // Wraps eraseNfd's status in the response. Failures propagate as the mapped fault.
        final Status resultParameter = eraseNfd(parameters.getContext(), parameters.getEhcHandle(), parameters.getHpcHandle());
        return new EraseNFDResponse(resultParameter);
    }
}
