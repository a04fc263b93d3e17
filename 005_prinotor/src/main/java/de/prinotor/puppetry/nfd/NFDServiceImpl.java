package de.prinotor.puppetry.nfd;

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

import de.prinotor.assertions.conditions.hamcrest.adapter.MatcherConditions;
import de.prinotor.puppetry.controller.ConnectorCall;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.AppDirectories;
import de.prinotor.puppetry.controller.ErrorUtils;
import de.prinotor.puppetry.controller.fault.ConnectorFault;
import de.prinotor.puppetry.controller.config.XmlParser;
import de.prinotor.puppetry.controller.model.VerificationSource;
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
import de.prinotor.puppetry.domain.validation.ValidationResult;
import de.prinotor.puppetry.domain.validation.nfdm.NFDValidator;
import de.prinotor.xml.schema.matchers.XsdMatchers;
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
import de.dranovia.ws.conn.signatureservice.v7.VerificationResultType;
import de.dranovia.ws.fa.nfds.nfd_document.v1.NFDDocument;

import eu.europa.esig.dss.InMemoryDocument;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.ValidationResourceManager;
import eu.europa.esig.dss.validation.executor.ValidationLevel;
import eu.europa.esig.dss.validation.policy.rules.SubIndication;
import eu.europa.esig.dss.validation.reports.SimpleReport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;

import javax.jws.WebService;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

import lombok.SneakyThrows;

import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.assertj.core.api.Assertions;
import org.hamcrest.Matcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "de.dranovia.ws.conn.nfds.nfdservice.wsdl.v1.NFDServicePortType")
public class NFDServiceImpl extends CardServiceBase implements NFDServicePortType {
    /**
     * Emergency reads also admit ANDERER_HEILBERUF, which is not in writeAdmissions. So that
     * admission can read with the emergency flag but cannot write, erase or read with the update
     * flag.
     */
    private static final EnumSet<Admission> readEmergencyAdmissions = EnumSet.of(ARZT, MITARBEITER_ARZT, MITARBEITER_KRANKENHAUS, ZAHNARZT, MITARBEITER_ZAHNARZT, ANDERER_HEILBERUF);
    private static final EnumSet<Admission> writeAdmissions = EnumSet.of(ARZT, MITARBEITER_ARZT, MITARBEITER_KRANKENHAUS, ZAHNARZT, MITARBEITER_ZAHNARZT);
    /**
     * On a normal read (neither emergency nor update), these admissions always get a PIN check,
     * even when the card's NFD PIN is disabled.
     */
    private static final EnumSet<Admission> pinExemptAdmissions = EnumSet.of(APOTHEKER, MITARBEITER_APHOTEKE, PSYCHOTHERAPEUT, ANDERER_HEILBERUF);
    private static final Logger logger = LoggerFactory.getLogger(NFDServiceImpl.class);

    public NFDServiceImpl(PuppetryController controller) {
        super(controller);
    }

    /**
     * SneakyThrows lets the ConnectorException escape undeclared. The callers' multi-catch picks
     * it up and turns it into a fault.
     */
    @SneakyThrows
    private void checkWritePermission(ContextType context, String insuredHandle, String hpcHandle) {
        Admission admission = findCard(context, hpcHandle).orElseThrow(() -> new ConnectorException(E4008_CARD_NOT_PLUGGED)).getCard().getAdmission();
        // This must come before the writeAdmissions test. MITARBEITER_KRANKENKASSE is not in that
        // set, so reordering would report E5002 instead of E5011.
        if (admission == MITARBEITER_KRANKENKASSE) {
            throw new ConnectorException(E5011_NO_PERMISSION_RULE);
        }
        if (!writeAdmissions.contains(admission)) {
            throw new ConnectorException(E5002_WRONG_ADMISSION);
        }
        // A missing insured card gives E5014 here, while checkReadPermission reports E4008 for the
        // same case.
        PluggedCard insuredCard = findCard(context, insuredHandle).orElseThrow(() -> new ConnectorException(E5014_NO_EGK_ACCESS));
        // The PIN is only asked for when the card has the NFD PIN enabled. Otherwise the write or
        // erase proceeds without one.
        if (insuredCard.isPinEnabled(PINRef.EHC_NFD)) {
            boolean pinVerification = verifyPin(insuredCard, context, PINRef.EHC_NFD);
            if (!pinVerification) {
                throw new ConnectorException(E5019_PIN_VERIFICATION_ERROR);
            }
        }
    }

    public void performReadNFD(ContextType context, String ehcHandle, String hpcHandle, boolean isEmergencyIndicator, boolean isUpdateIndicator, Holder<Status> statusHolder, Holder<byte[]> nFDDataHolder, Holder<VerificationReportType> verificationReportHolder, Holder<VerificationResultType> verificationResultHolder) {
        ConnectorCall conCall = new ConnectorCall(ConMethod.READ_NFD, context, Arrays.asList(ehcHandle, hpcHandle), new Object[]{ehcHandle, hpcHandle, isEmergencyIndicator, isUpdateIndicator, statusHolder, nFDDataHolder, verificationReportHolder});
        try {
            beginCall(conCall);
            checkHandles(context, ehcHandle, hpcHandle, ConMethod.READ_NFD);
            // Permission is checked before the NFDM configuration is consulted. Admission and PIN
            // errors therefore win over hidden or configured-failure errors.
            checkReadPermission(context, ehcHandle, hpcHandle, isEmergencyIndicator, isUpdateIndicator);

            PluggedCard ehc = findCard(context, ehcHandle).orElseThrow(() -> new ConnectorException(E4008_CARD_NOT_PLUGGED));
            ensureNfdm(ehc);

            NFDM ehcNfdm = ehc.getEHC().getNfdm();
            // A hidden NFD is reported before the configured response behaviour and before the
            // empty-data check.
            if (!ehcNfdm.getNfdDetails().getAnwendungsstatus()) {
                throw new ConnectorException(E5020_NFD_HIDDEN);
            }
            Antwortverhalten antwortverhalten = ehcNfdm.getAntwortverhalten();
            // A configured error is thrown exactly as configured. This simulates card failures
            // regardless of the stored data.
            if (antwortverhalten.getOptConError().isPresent()) {
                throw new ConnectorException(antwortverhalten.getOptConError().get());
            }
            byte[] nfdData = ehc.getNfdData();
            // ArrayUtils.isEmpty treats both null and a zero-length array as "no NFD", both giving
            // E5021.
            if (ArrayUtils.isEmpty(nfdData)) {// NFD darf nicht leer sein
                throw new ConnectorException(E5021_NO_NFD_ON_CARD);
            }
            nFDDataHolder.value = nfdData;
            VerificationResult verificationResult = ehcNfdm.getVerificationResult();
            statusHolder.value = new Status();
            // INVALID and INCONCLUSIVE both still return the data, but with WARNING status and an
            // E5501 error attached.
            if (verificationResult.equals(VerificationResult.VALID)) {
                statusHolder.value.setResult(ResultCategoryEnum.OK);
            } else {
                statusHolder.value.setResult(ResultCategoryEnum.WARNING);
                statusHolder.value.setError(ErrorUtils.createError(E5501_VERIFICATIONREPORT));
            }
            // This may be null when the report file cannot be unmarshalled. The response then
            // carries no report instead of failing.
            verificationReportHolder.value = loadVerificationReport(verificationResult);
            // The verification time is the current system time at this read, matching the
            // SYSTEM_TIMESTAMP source below.
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(new Date());
            XMLGregorianCalendar xmlCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar);

            VerificationResultType vrt = new VerificationResultType(verificationResult.name(), VerificationSource.SYSTEM_TIMESTAMP.name(), (xmlCalendar));
            verificationResultHolder.value = vrt;

            conCall.markSucceeded();
        } catch (InterruptedException | ConnectorException | DatatypeConfigurationException | ConnectorFault e) {
            conCall.markFailed(e);
            throw ErrorUtils.toFault(this, e);
        } finally {
            // endCall runs on both success and failure, after markSucceeded or markFailed.
            endCall(conCall);
        }
    }

    /**
     * The report is re-read from disk on every call, from the xml folder under the base directory.
     * Only JAXBException is caught; it is logged and null is returned.
     */
    private VerificationReportType loadVerificationReport(VerificationResult verificationResult) {
        VerificationReportType verificationReport = null;
        try {
            String fileName = "";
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

            AppDirectories dirs = AppDirectories.getInstance();
            String path = "xml" + File.separator + fileName;
            File base = dirs.getBaseDirectory();

            File f = new File(base, path);
            JAXBContext jaxbContext = JAXBContext.newInstance(VerificationReportType.class);
            // The cast assumes the unmarshaller returns a JAXBElement wrapper. A
            // ClassCastException here is not caught.
            verificationReport = ((JAXBElement<VerificationReportType>) jaxbContext
                    .createUnmarshaller().unmarshal(f)).getValue();
        } catch (JAXBException e) {
            logger.error("Fehler bei getVerificationReport", e);
        }
        return verificationReport;
    }

    /**
     * The emergency flag takes priority. If both flags are set, only the emergency admission rule
     * applies. Emergency and update reads never check a PIN and never look up the insured card.
     */
    @SneakyThrows
    private void checkReadPermission(ContextType context, String insuredHandle, String hpcHandle, boolean isEmergency, boolean isUpdate) {
        Admission admission = findCard(context, hpcHandle).orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED)).getCard().getAdmission();
        if (admission == MITARBEITER_KRANKENKASSE) {
            throw new ConnectorException(E5011_NO_PERMISSION_RULE);
        }
        if (isEmergency) {
            if (!readEmergencyAdmissions.contains(admission)) {
                throw new ConnectorException(E5002_WRONG_ADMISSION);
            }
        } else if (isUpdate) {
            if (!writeAdmissions.contains(admission)) {
                throw new ConnectorException(E5002_WRONG_ADMISSION);
            }
        } else {
            PluggedCard insuredCard = findCard(context, insuredHandle)
                    .orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED));
            // Enablement is tested on EHC_NFD, but the PIN actually verified is EHC_NFD_READ.
            if (insuredCard.isPinEnabled(PINRef.EHC_NFD) || pinExemptAdmissions.contains(admission)) {
                boolean pinVerification = verifyPin(insuredCard, context, PINRef.EHC_NFD_READ);
                if (!pinVerification) {
                    throw new ConnectorException(ConError.E5019_PIN_VERIFICATION_ERROR);
                }
            }
        }
    }

    public Status performWriteNFD(ContextType context, String ehcHandle, String hpcHandle, byte[] nFDDocument) {
        ConnectorCall conCall = new ConnectorCall(ConMethod.WRITE_NFD, context, Arrays.asList(ehcHandle, hpcHandle), new Object[]{ehcHandle, hpcHandle, nFDDocument});
        try {
            beginCall(conCall);
            checkHandles(context, ehcHandle, hpcHandle, ConMethod.WRITE_NFD);
            checkWritePermission(context, ehcHandle, hpcHandle);
            PluggedCard pluggedCard = findCard(context, ehcHandle).orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED));
            // The document is validated before the NFDM state is consulted. A bad document is
            // rejected with E5017, E5008 or E5504 even when the NFD is hidden or a failure is
            // configured.
            validateNFDDocument(nFDDocument, pluggedCard);
            ensureNfdm(pluggedCard);
            NFDM ehcNfdm = pluggedCard.getEHC().getNfdm();
            if (!ehcNfdm.getNfdDetails().getAnwendungsstatus()) {// NFDDetails anwendungsstatus must be true
                throw new ConnectorException(E5020_NFD_HIDDEN);
            }
            Antwortverhalten antwortverhalten = ehcNfdm.getAntwortverhalten();
            if (antwortverhalten.getOptConError().isPresent()) {// Antwortverhalten must be successfull
                throw new ConnectorException(antwortverhalten.getOptConError().get());
            }
            // The bytes are stored exactly as received. A later read returns this same array
            // content.
            pluggedCard.setNfdData(nFDDocument);// Eigentliches schreiben der NFD-Daten.
            Status status = new Status();
            status.setResult(ResultCategoryEnum.OK);

            conCall.markSucceeded();
            return status;
        } catch (InterruptedException | ConnectorException | ConnectorFault e) {
            conCall.markFailed(e);
            throw ErrorUtils.toFault(this, e);
        } finally {
            endCall(conCall);
        }
    }

    @SneakyThrows
    private void validateNFDDocument(byte[] nFDDocument, PluggedCard pluggedCard) {
        try {
            // The bytes are decoded as UTF-8 for the schema check only; unmarshalling below works
            // on the raw bytes.
            String nfdDocumentString = new String(nFDDocument, StandardCharsets.UTF_8);
            Assertions.assertThat(nfdDocumentString).is(
                    MatcherConditions.matching(
                            (Matcher) XsdMatchers.xsdResource("/fa/nfds/NFD_Document_v1_3.xsd")));
        } catch (AssertionError | Exception e) {
            throw new ConnectorException(ConError.E5017_INVALID_NFD, e);
        }

        final NFDDocument d;
        try {
            d = XmlParser.unmarshal(NFDDocument.class, nFDDocument);
        } catch (JAXBException e) {
            throw new ConnectorException(ConError.E5017_INVALID_NFD, e);
        }
        ValidationResult validationResult = NFDValidator.checkNFD(d);
        // Warnings, not just errors, reject the document.
        if (validationResult.hasWarnings()) {
            String validationErrors = validationResult.getWarningsAsString();
            throw new ConnectorException(ConError.E5017_INVALID_NFD, validationErrors);
        }

        String pluggedVersichertenId = pluggedCard.getEHC().getInsuredId();
        String versichertenId = d.getNotfalldaten().getNFDVersicherter().getVersicherter().getVersichertenID();
        // StringUtils.equals is null-safe, so two null IDs count as a match.
        if (!StringUtils.equals(pluggedVersichertenId, versichertenId)) {
            throw new ConnectorException(E5008_WRONG_INSURANT_ID_IN_NFD);
        }
        validateSignatures(nFDDocument);
    }

    @SneakyThrows
    private void validateSignatures(byte[] nFDDocument) {

        SignedDocumentValidator documentValidator = SignedDocumentValidator.fromDocument(new InMemoryDocument(nFDDocument));
        // Only basic signature validation is done, against the rules in /constraint.xml on the
        // classpath.
        documentValidator.setValidationLevel(ValidationLevel.BASIC_SIGNATURES);
        documentValidator.setCertificateVerifier(new CommonCertificateVerifier());

        SimpleReport report = documentValidator.validateDocument(ValidationResourceManager.load("/constraint.xml")).getSimpleReport();

        // A single invalid signature rejects the whole document. The sub-indication is only logged
        // when info logging is enabled.
        for (String signatureId : report.getSignatureIdList()) {
            if (!report.isSignatureValid(signatureId)) {
                if (logger.isInfoEnabled()) {
                    logger.info("Die Signatur {} ist nicht korrekt:", signatureId);
                    SubIndication subI = report.getSubIndication(signatureId);
                    logger.info(ToStringBuilder.reflectionToString(subI));
                }
                throw new ConnectorException(ConError.E5504_NFD_SIGNATURE_INVALID);
            }
        }

        // an NFD without any signature is rejected as well
        if (report.getSignatureIdList().isEmpty()) {
            throw new ConnectorException(ConError.E5504_NFD_SIGNATURE_INVALID);
        }
    }

    public Status performEraseNFD(ContextType context, String ehcHandle, String hpcHandle) {
        ConnectorCall conCall = new ConnectorCall(ConMethod.ERASE_NFD, context, Arrays.asList(ehcHandle, hpcHandle), new Object[]{ehcHandle, hpcHandle});
        try {
            beginCall(conCall);
            checkHandles(context, ehcHandle, hpcHandle, ConMethod.ERASE_NFD);
            checkWritePermission(context, ehcHandle, hpcHandle);

            PluggedCard ehc = findCard(context, ehcHandle).orElseThrow(() -> new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED));
            ensureNfdm(ehc);

            NFDM ehcNfdm = ehc.getEHC().getNfdm();
            if (!ehcNfdm.getNfdDetails().getAnwendungsstatus()) {// NFDDetails anwendungsstatus must be true
                throw new ConnectorException(E5020_NFD_HIDDEN);
            }
            Antwortverhalten antwortverhalten = ehcNfdm.getAntwortverhalten();
            if (antwortverhalten.getOptConError().isPresent()) {// Antwortverhalten must be successfull
                throw new ConnectorException(antwortverhalten.getOptConError().get());
            }

            // Only null means "no NFD" here. Unlike a read, a zero-length array counts as present
            // and is erased.
            if (ehc.getNfdData() == null) {// NFD darf nicht null sein
                throw new ConnectorException(E5021_NO_NFD_ON_CARD);
            }
            // After this, reads and further erases fail with E5021 until a new NFD is written.
            ehc.setNfdData(null);// Eigentliches löschen der NFD-Daten.
            Status status = new Status();
            status.setResult(ResultCategoryEnum.OK);
            conCall.markSucceeded();
            return status;
        } catch (InterruptedException | ConnectorException | ConnectorFault e) {
            conCall.markFailed(e);
            throw ErrorUtils.toFault(this, e);
        } finally {
            endCall(conCall);
        }
    }

    /**
     * This fills in a default only when the card is not configured for the NFDM application and
     * has no NFDM yet. The default is success behaviour, visible, and VALID. An existing NFDM is
     * never overwritten.
     */
    private void ensureNfdm(PluggedCard ehc) {
        if (ehc.getEHC().getApplication() != Application.NFDM && ehc.getEHC().getNfdm() == null) {
            NFDM nfdm = new NFDM();
            nfdm.setAntwortverhalten(Antwortverhalten.ERFOLGSFALL);
            nfdm.setNfdDetails(new NFDDetail());
            nfdm.getNfdDetails().setAnwendungsstatus(true);
            nfdm.setVerificationResult(VerificationResult.VALID);
            ehc.getEHC().setNfdm(nfdm);
        }
    }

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
    public ReadNFDResponse readNFD(ReadNFD parameter) {
        Holder<Status> statusHolder = new Holder<>();
        Holder<byte[]> nFDDocumentHolder = new Holder<>();
        Holder<VerificationReportType> verificationReportHolder = new Holder<>();
        Holder<VerificationResultType> verificationResultHolder = new Holder<>();

        performReadNFD(parameter.getContext(),
                parameter.getEhcHandle(),
                parameter.getHpcHandle(),
                parameter.isEmergencyIndicator(),
                parameter.isUpdateIndicator(),
                statusHolder,
                nFDDocumentHolder,
                verificationReportHolder,
                verificationResultHolder);

        return new ReadNFDResponse(statusHolder.value, nFDDocumentHolder.value, verificationReportHolder.value, verificationResultHolder.value);
    }

    @Override
    public WriteNFDResponse writeNFD(WriteNFD parameter) {
        Status status = performWriteNFD(parameter.getContext(),
                parameter.getEhcHandle(),
                parameter.getHpcHandle(),
                parameter.getNFDDocument());
        return new WriteNFDResponse(status);
    }

    @Override
    public EraseNFDResponse eraseNFD(EraseNFD parameter) {
        Status status = performEraseNFD(parameter.getContext(),
                parameter.getEhcHandle(),
                parameter.getHpcHandle());
        return new EraseNFDResponse(status);
    }

}
