/*
 * Simulates the connector's NFD service on plugged eGK cards: a SOAP request is unpacked by
 * readNFD, writeNFD or eraseNFD, and each passes the request to its perform method, which wraps
 * the work in a CallContext between entering and exiting. Each perform method checks the handles,
 * then the HPC's admission and, where needed, the eGK's PIN. It then fills in default NFDM
 * settings when none apply, and checks the hidden flag and any configured error before it touches
 * the card. The NFD bytes held by the PluggedCard are the only state shared across calls: a write
 * replaces them, an erase sets them to null and a read returns them. Every failure becomes a
 * ConnectorException, which is turned into an NFD fault.
 */
package de.prinotor.puppetry.connector.nfdm;

import static de.prinotor.puppetry.domain.config.card.Admission.ANDERER_HEILBERUF;
import static de.prinotor.puppetry.domain.config.card.Admission.APOTHEKER;
import static de.prinotor.puppetry.domain.config.card.Admission.ARZT;
import static de.prinotor.puppetry.domain.config.card.Admission.MITARBEITER_APHOTEKE;
import static de.prinotor.puppetry.domain.config.card.Admission.MITARBEITER_ARZT;
import static de.prinotor.puppetry.domain.config.card.Admission.MITARBEITER_KRANKENHAUS;
import static de.prinotor.puppetry.domain.config.card.Admission.MITARBEITER_KRANKENKASSE;
import static de.prinotor.puppetry.domain.config.card.Admission.MITARBEITER_ZAHNARZT;
import static de.prinotor.puppetry.domain.config.card.Admission.PSYCHOTHERAPEUT;
import static de.prinotor.puppetry.domain.config.card.Admission.ZAHNARZT;
import static de.prinotor.puppetry.domain.config.connection.ConError.E4008_CARD_NOT_PLUGGED;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5002_WRONG_ADMISSION;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5008_WRONG_INSURANT_ID_IN_NFD;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5011_NO_PERMISSION_RULE;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5014_NO_EGK_ACCESS;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5019_PIN_VERIFICATION_ERROR;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5020_NFD_HIDDEN;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5021_NO_NFD_ON_CARD;
import static de.prinotor.puppetry.domain.config.connection.ConError.E5501_VERIFICATIONREPORT;

import de.prinotor.puppetry.connector.AbstractServiceEndpoint;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.config.ConfigXmlUtils;
import de.prinotor.puppetry.controller.schema.NfdSchemaVersion;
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
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.nfdm.NFDValidator;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.nfds.nfdservice.v1.EraseNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.EraseNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.v1.ReadNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.ReadNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.v1.WriteNFD;
import de.dranovia.ws.conn.nfds.nfdservice.v1.WriteNFDResponse;
import de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1_0.NFDServicePortType;
import de.dranovia.ws.fa.nfds.nfd_document.v1.NFDDocument;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;

import javax.jws.WebService;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Holder;

import lombok.SneakyThrows;

import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SOAP endpoint of the NFD service: reads, writes and erases the emergency data set (NFD) of a
 * plugged eGK. Each operation checks the handles, the admission of the HPC and the eGK's PIN, then
 * the NFDM settings configured for the card.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1_0.NFDServicePortType")
public class NfdmService extends AbstractServiceEndpoint implements NFDServicePortType {

    /**
     * Admissions allowed to read with the emergency indicator set; six in all.
     */
    private static final EnumSet<Admission> readEmergencyAdmissions = EnumSet.of(ARZT, MITARBEITER_ARZT, MITARBEITER_KRANKENHAUS, ZAHNARZT, MITARBEITER_ZAHNARZT, ANDERER_HEILBERUF);
    /**
     * Admissions allowed to write, erase and read with the update indicator; this is the emergency
     * set without ANDERER_HEILBERUF.
     */
    private static final EnumSet<Admission> writeAdmissions = EnumSet.of(ARZT, MITARBEITER_ARZT, MITARBEITER_KRANKENHAUS, ZAHNARZT, MITARBEITER_ZAHNARZT);
    /**
     * Used only for plain reads, where membership forces PIN verification even when the eGK's NFD
     * PIN is not enabled.
     */
    private static final EnumSet<Admission> pinExemptAdmissions = EnumSet.of(APOTHEKER, MITARBEITER_APHOTEKE, PSYCHOTHERAPEUT, ANDERER_HEILBERUF);
    private static final Logger logger = LoggerFactory.getLogger(NfdmService.class);

    public NfdmService(PuppetryController controller) {
        super(controller);
    }

    /**
     * Shared by write and erase: the HPC is checked before the eGK, so a bad admission is reported
     * without looking at the eGK's PIN.
     */
    @SneakyThrows
    private void checkWritePermission(ContextType context, String insuredHandle, String hpcHandle) {
        // The HPC must be plugged in this context; otherwise the call fails with E4008.
        Admission admission = getPluggedCard(context, hpcHandle).orElseThrow(() -> new ConnectorException(E4008_CARD_NOT_PLUGGED)).getCard().getAdmission();
        // Tested first so that MITARBEITER_KRANKENKASSE gets E5011, not the E5002 that the write
        // set would give it.
        if (admission == MITARBEITER_KRANKENKASSE) {
            throw new ConnectorException(E5011_NO_PERMISSION_RULE);
        }
        if (!writeAdmissions.contains(admission)) {
            throw new ConnectorException(E5002_WRONG_ADMISSION);
        }
        // Unlike the read path, a missing eGK is reported here as E5014.
        PluggedCard insuredCard = getPluggedCard(context, insuredHandle).orElseThrow(() -> new ConnectorException(E5014_NO_EGK_ACCESS));
        // PIN verification is needed only when the eGK has the EHC_NFD PIN enabled; it is verified
        // against that same reference.
        if (insuredCard.isPinEnabled(PINRef.EHC_NFD)) {
            boolean pinVerification = verifyPIN(insuredCard, context, PINRef.EHC_NFD);
            if (!pinVerification) {
                throw new ConnectorException(E5019_PIN_VERIFICATION_ERROR);
            }
        }
    }

    /**
     * Read flow: the results go out through the three holders, and they are set only on success;
     * on failure a fault is thrown instead.
     */
    @SneakyThrows
    public void performReadNFD(ContextType context, String ehcHandle, String hpcHandle, boolean isEmergencyIndicator, boolean isUpdateIndicator, Holder<Status> statusHolder, Holder<byte[]> nFDDataHolder, Holder<VerificationReportType> verificationReportHolder) {
        // The CallContext keeps the method, both handles and every argument, the holders included,
        // for entering, exiting and the error record.
        CallContext conCall = new CallContext(ConMethod.READ_NFD, context, Arrays.asList(ehcHandle, hpcHandle), new Object[]{ehcHandle, hpcHandle, isEmergencyIndicator, isUpdateIndicator, statusHolder, nFDDataHolder, verificationReportHolder});
        try {
            entering(conCall);
            // Handles are checked before permissions, so an unknown handle fails before any
            // admission or PIN check runs.
            checkHandles(context, ehcHandle, hpcHandle, ConMethod.READ_NFD);
            checkReadPermission(context, ehcHandle, hpcHandle, isEmergencyIndicator, isUpdateIndicator);

            // The eGK is looked up again after the permission checks; a plain read has already
            // failed with E4008 if it was absent.
            PluggedCard ehc = getPluggedCard(context, ehcHandle).orElseThrow(() -> new ConnectorException(E4008_CARD_NOT_PLUGGED));
            // Must run before getNfdm below, so a card that ensureNfdm covers reads with the
            // default settings: visible, success behaviour and VALID.
            ensureNfdm(ehc);

            NFDM ehcNfdm = ehc.getEHC().getNfdm();
            // A hidden NFD is reported as E5020 before any configured error is considered.
            if (!ehcNfdm.getNfdDetails().getAnwendungsstatus()) {
                throw new ConnectorException(E5020_NFD_HIDDEN);
            }
            NfdmAntwortverhalten antwortverhalten = ehcNfdm.getAntwortverhalten();
            // A configured error in the response behaviour is thrown as it stands, so the stored
            // data is never returned.
            if (antwortverhalten.getOptConError().isPresent()) {
                throw new ConnectorException(antwortverhalten.getOptConError().get());
            }
            byte[] nfdData = ehc.getNfdData();
            // ArrayUtils.isEmpty treats both null and a zero-length array as no NFD.
            if (ArrayUtils.isEmpty(nfdData)) {// NFD darf nicht leer sein
                throw new ConnectorException(E5021_NO_NFD_ON_CARD);
            }
            // The data is returned even when verification is not VALID; in that case only the
            // status changes to a warning.
            nFDDataHolder.value = nfdData;
            VerificationResult verificationResult = ehcNfdm.getVerificationResult();
            // For example, INCONCLUSIVE gives a warning status carrying E5501 together with the
            // data and the INCONCLUSIVE report.
            if (verificationResult.equals(VerificationResult.VALID)) {
                statusHolder.value = ErrorResponses.okStatus();
            } else {
                statusHolder.value = ErrorResponses.warningStatus(E5501_VERIFICATIONREPORT);
            }
            // The report matches the configured result; if loading fails, this holder is left
            // null.
            verificationReportHolder.value = loadVerificationReport(verificationResult);

            conCall.markFinished();
        } catch (RuntimeException | ConnectorException e) {
            conCall.setError(e);
            throw ErrorResponses.nfdFault(this, e);
        } finally {
            // exiting runs on both success and failure, after markFinished or setError.
            exiting(conCall);
        }
    }

    /**
     * The report is re-read on every call, from the xml folder the program ships on its class
     * path. Only JAXBException is caught; it is logged and null is returned.
     */
    private VerificationReportType loadVerificationReport(VerificationResult verificationResult) {
        VerificationReportType verificationReport = null;
        try {
            String fileName = "";
            // Each of the three results maps to its own report file in the xml folder.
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
            }

            URL f = getClass().getResource("/xml/" + fileName);
            // A new JAXBContext is built on each call; none is cached.
            JAXBContext jaxbContext = JAXBContext.newInstance(VerificationReportType.class);
            // Unmarshalled by declared type, which gives a JAXBElement wrapper whatever the root
            // element's name.
            verificationReport = ((JAXBElement<VerificationReportType>) jaxbContext
                    .createUnmarshaller().unmarshal(new StreamSource(f.toString()), VerificationReportType.class)).getValue();
        } catch (JAXBException e) {
            // The caller gets null and puts it into the response without further checks.
            logger.error("Fehler bei getVerificationReport", e);
        }
        return verificationReport;
    }

    /**
     * Which rule applies depends on the two indicators, tested in this order: emergency, then
     * update, then a plain read.
     */
    @SneakyThrows
    private void checkReadPermission(ContextType context, String insuredHandle, String hpcHandle, boolean isEmergency, boolean isUpdate) {
        Admission admission = getPluggedCard(context, hpcHandle).orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED)).getCard().getAdmission();
        if (admission == MITARBEITER_KRANKENKASSE) {
            throw new ConnectorException(E5011_NO_PERMISSION_RULE);
        }
        // Emergency takes precedence: with both indicators true, only the emergency admission set
        // is checked and no PIN is asked for.
        if (isEmergency) {
            if (!readEmergencyAdmissions.contains(admission)) {
                throw new ConnectorException(E5002_WRONG_ADMISSION);
            }
        } else if (isUpdate) {
            // An update read needs a write admission but no PIN verification.
            if (!writeAdmissions.contains(admission)) {
                throw new ConnectorException(E5002_WRONG_ADMISSION);
            }
        } else {
            // Plain read: any admission except MITARBEITER_KRANKENKASSE may read, subject to the
            // PIN rule below.
            PluggedCard insuredCard = getPluggedCard(context, insuredHandle)
                    .orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED));
            // For example, an ARZT whose eGK PIN is disabled reads without a PIN, while an
            // APOTHEKER must verify in either case.
            if (insuredCard.isPinEnabled(PINRef.EHC_NFD) || pinExemptAdmissions.contains(admission)) {
                // The enabled check uses EHC_NFD, but verification is done against EHC_NFD_READ.
                boolean pinVerification = verifyPIN(insuredCard, context, PINRef.EHC_NFD_READ);
                if (!pinVerification) {
                    throw new ConnectorException(ConError.E5019_PIN_VERIFICATION_ERROR);
                }
            }
        }
    }

    /**
     * Write flow: the document is validated against the plugged eGK, and after the NFDM checks the
     * card's NFD bytes are replaced; the OK status is returned directly.
     */
    @SneakyThrows
    public Status performWriteNFD(ContextType context, String ehcHandle, String hpcHandle, byte[] nFDDocument) {
        CallContext conCall = new CallContext(ConMethod.WRITE_NFD, context, Arrays.asList(ehcHandle, hpcHandle), new Object[]{ehcHandle, hpcHandle, nFDDocument});
        try {
            entering(conCall);
            checkHandles(context, ehcHandle, hpcHandle, ConMethod.WRITE_NFD);
            checkWritePermission(context, ehcHandle, hpcHandle);
            // Looked up after checkWritePermission, which has already failed with E5014 if the eGK
            // was absent.
            PluggedCard pluggedCard = getPluggedCard(context, ehcHandle).orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED));
            // The document is validated before the NFDM state is consulted. A bad document is
            // rejected with E5017 or E5008 even when the NFD is hidden or a failure is configured.
            validateNFDDocument(nFDDocument, pluggedCard);
            ensureNfdm(pluggedCard);
            NFDM ehcNfdm = pluggedCard.getEHC().getNfdm();
            if (!ehcNfdm.getNfdDetails().getAnwendungsstatus()) {// NFDDetails anwendungsstatus must be true
                throw new ConnectorException(E5020_NFD_HIDDEN);
            }
            NfdmAntwortverhalten antwortverhalten = ehcNfdm.getAntwortverhalten();
            if (antwortverhalten.getOptConError().isPresent()) {// Antwortverhalten must be successfull
                throw new ConnectorException(antwortverhalten.getOptConError().get());
            }
            // The bytes are stored exactly as received, and only after every check has passed, so
            // a failed write leaves the earlier NFD unchanged.
            pluggedCard.setNfdData(nFDDocument);// Eigentliches schreiben der NFD-Daten.
            Status status = ErrorResponses.okStatus();

            conCall.markFinished();
            return status;
        } catch (RuntimeException | ConnectorException e) {
            conCall.setError(e);
            throw ErrorResponses.nfdFault(this, e);
        } finally {
            exiting(conCall);
        }
    }

    /**
     * Three stages, each ending the call at the first failure: the schema check, unmarshalling and
     * field validation all give E5017, and an insured ID that differs gives E5008.
     */
    @SneakyThrows
    private void validateNFDDocument(byte[] nFDDocument, PluggedCard pluggedCard) {
        try {
            // The schema check reads the raw bytes, as unmarshalling below does.
            NfdSchemaVersion.getDefault().getSchema().newValidator().validate(new StreamSource(new ByteArrayInputStream(nFDDocument)));
        } catch (Exception e) {
            // Any exception from schema validation, not only a schema violation, becomes E5017
            // with the cause attached.
            throw new ConnectorException(ConError.E5017_INVALID_NFD, e);
        }

        final NFDDocument d;
        try {
            // The bytes are decoded as UTF-8 here, whatever encoding the XML declares.
            d = ConfigXmlUtils.unmarshalBytesWithCharset(NFDDocument.class, nFDDocument, StandardCharsets.UTF_8);
        } catch (JAXBException e) {
            throw new ConnectorException(ConError.E5017_INVALID_NFD, e);
        }
        // Field rules beyond the schema: any warning fails the write, and the list of warnings
        // becomes the error text.
        CardValidationResult validationResult = NFDValidator.checkNFD(d);
        if (validationResult.hasWarnings()) {
            String validationErrors = validationResult.getFieldWarnings().toString();
            throw new ConnectorException(ConError.E5017_INVALID_NFD, validationErrors);
        }

        // StringUtils.equals does not fail on null and treats two nulls as equal, so a card and a
        // document that both lack an ID pass.
        String pluggedVersichertenId = pluggedCard.getEHC().getInsuredId();
        String versichertenId = d.getNotfalldaten().getNFDVersicherter().getVersicherter().getVersichertenID();
        if (!StringUtils.equals(pluggedVersichertenId, versichertenId)) {
            throw new ConnectorException(E5008_WRONG_INSURANT_ID_IN_NFD);
        }
    }

    /**
     * Erase flow: it uses the same write permission and NFDM checks as a write, then clears the
     * stored data.
     */
    @SneakyThrows
    public Status performEraseNFD(ContextType context, String ehcHandle, String hpcHandle) {
        CallContext conCall = new CallContext(ConMethod.ERASE_NFD, context, Arrays.asList(ehcHandle, hpcHandle), new Object[]{ehcHandle, hpcHandle});
        try {
            entering(conCall);
            checkHandles(context, ehcHandle, hpcHandle, ConMethod.ERASE_NFD);
            checkWritePermission(context, ehcHandle, hpcHandle);

            PluggedCard ehc = getPluggedCard(context, ehcHandle).orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED));
            ensureNfdm(ehc);

            NFDM ehcNfdm = ehc.getEHC().getNfdm();
            if (!ehcNfdm.getNfdDetails().getAnwendungsstatus()) {// NFDDetails anwendungsstatus must be true
                throw new ConnectorException(E5020_NFD_HIDDEN);
            }
            NfdmAntwortverhalten antwortverhalten = ehcNfdm.getAntwortverhalten();
            if (antwortverhalten.getOptConError().isPresent()) {// Antwortverhalten must be successfull
                throw new ConnectorException(antwortverhalten.getOptConError().get());
            }

            // Only null counts as no NFD here, while a read also rejects a zero-length array.
            if (ehc.getNfdData() == null) {// NFD darf nicht null sein
                throw new ConnectorException(E5021_NO_NFD_ON_CARD);
            }
            // Setting the data to null makes a later read fail with E5021, and a second erase fail
            // the same way.
            ehc.setNfdData(null);// Eigentliches löschen der NFD-Daten.
            Status status = ErrorResponses.okStatus();
            conCall.markFinished();
            return status;
        } catch (RuntimeException | ConnectorException e) {
            conCall.setError(e);
            throw ErrorResponses.nfdFault(this, e);
        } finally {
            exiting(conCall);
        }
    }

    /**
     * This fills in a default only when the card is not configured for the NFDM application and
     * has no NFDM yet. The default is success behaviour, both data sets visible with their MR-PINs
     * as an eGK starts them, and VALID. An existing NFDM is never overwritten.
     */
    private void ensureNfdm(PluggedCard ehc) {
        if (ehc.getEHC().getApplication() != Application.NFDM && ehc.getEHC().getNfdm() == null) {
            ehc.getEHC().setNfdm(defaultNfdm());
        }
    }

    /**
     * The default NFDM settings of ensureNfdm, which a new eGK of the NFDM application gets too.
     */
    public static NFDM defaultNfdm() {
        NFDM nfdm = new NFDM();
        nfdm.setAntwortverhalten(NfdmAntwortverhalten.ERFOLGSFALL);
        nfdm.setNfdDetails(new NFDDetail());
        nfdm.getNfdDetails().setAnwendungsstatus(true);
        nfdm.getNfdDetails().setPinStatus(PINStatus.RETRY_COUNTER);
        nfdm.getNfdDetails().setMrpinActive(true);
        nfdm.setDpeDetails(new DPEDetail());
        nfdm.getDpeDetails().setAnwendungsstatus(true);
        nfdm.getDpeDetails().setPinStatus(PINStatus.RETRY_COUNTER);
        nfdm.getDpeDetails().setMrpinActive(true);
        nfdm.setVerificationResult(VerificationResult.VALID);
        return nfdm;
    }

    /**
     * The name also forms part of the target namespace built below.
     */
    @Override
    public String getName() {
        return "NFDService";
    }

    @Override
    public String getAbstract() {
        return "Dienste zum Verwalten des Notfalldatensatzes der eGK";
    }

    @Override
    public Version getVersion() {
        return new Version(1, 0, 0);
    }

    @Override
    public String getTargetNamespace(Version version) {
        // Built from the service name and the major and minor parts only; with getVersion this
        // gives a namespace ending in NFDService/WSDL/v1.0.
        return "http://ws.dranovia.de/conn/nfds/" + getName() + "/WSDL/v" + version.getMajor() + "." + version.getMinor();
    }

    /**
     * The holders start empty and are filled by performReadNFD; if it throws, no response is
     * built.
     */
    @Override
    public ReadNFDResponse readNFD(ReadNFD parameter) {
        Holder<Status> statusHolder = new Holder<>();
        Holder<byte[]> nFDDocumentHolder = new Holder<>();
        Holder<VerificationReportType> verificationReportHolder = new Holder<>();

        performReadNFD(parameter.getContext(),
                parameter.getEhcHandle(),
                parameter.getHpcHandle(),
                parameter.isEmergencyIndicator(),
                parameter.isUpdateIndicator(),
                statusHolder,
                nFDDocumentHolder,
                verificationReportHolder);

        // The three filled holders are copied into the response in the order status, NFD data,
        // verification report.
        return new ReadNFDResponse(statusHolder.value, nFDDocumentHolder.value, verificationReportHolder.value);
    }

    /**
     * Unpacks the request and passes the raw document bytes on unchanged; validation happens
     * inside performWriteNFD.
     */
    @Override
    public WriteNFDResponse writeNFD(WriteNFD parameter) {
        Status status = performWriteNFD(parameter.getContext(),
                parameter.getEhcHandle(),
                parameter.getHpcHandle(),
                parameter.getNFDDocument());
        return new WriteNFDResponse(status);
    }

    /**
     * Only the context and the two handles are needed, since an erase carries no document.
     */
    @Override
    public EraseNFDResponse eraseNFD(EraseNFD parameter) {
        Status status = performEraseNFD(parameter.getContext(),
                parameter.getEhcHandle(),
                parameter.getHpcHandle());
        return new EraseNFDResponse(status);
    }

}
