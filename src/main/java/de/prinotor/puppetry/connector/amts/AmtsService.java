/*
 * Serves the AMTS web service operations (read, write and delete the consent and the medication
 * plan) against cards held by the controller. Each public operation opens a CallContext with
 * entering and resolves the eGK through resolvePluggedCard, which checks the context, card type,
 * HPC PIN status, application status, the AMTS PIN and any configured error response. It then
 * rejects locked initial PIN states; the writing and deleting operations also check the HPC
 * admission. Consent and plan bytes live on the PluggedCard, and reading or writing a plan needs
 * consent stored first. Failures are mapped to AMTS faults, and exiting always runs in finally.
 */
package de.prinotor.puppetry.connector.amts;

import de.prinotor.matcher.amts.xml.MpMatchers;
import de.prinotor.puppetry.connector.AbstractServiceEndpoint;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.amts.ConsentSchemaVersion;
import de.prinotor.puppetry.controller.amts.MpConverter;
import de.prinotor.puppetry.controller.amts.MpSchemaVersion;
import de.prinotor.puppetry.controller.config.ConfigXmlUtils;
import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.Admission;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.amts.AMTS;
import de.prinotor.puppetry.domain.config.card.amts.AMTSSperrstatus;
import de.prinotor.puppetry.domain.config.card.amts.AmtsAntwortverhalten;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.amts.MpValidator;
import de.prinotor.testing.assertj.condition.hamcrest.HamcrestConditions;
import de.dranovia.ws.conn.amts.amtsservice.v1.DeleteConsent;
import de.dranovia.ws.conn.amts.amtsservice.v1.DeleteConsentResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadConsent;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadConsentResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadMP;
import de.dranovia.ws.conn.amts.amtsservice.v1.ReadMPResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteConsent;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteConsentResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteMP;
import de.dranovia.ws.conn.amts.amtsservice.v1.WriteMPResponse;
import de.dranovia.ws.conn.amts.amtsservice.v1_0.AMTSServicePortType;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.fa.amtss.amts_document.v1.MP;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.bind.JAXBException;

import lombok.SneakyThrows;

import org.apache.commons.lang.ArrayUtils;
import org.assertj.core.api.Assertions;
import org.hamcrest.Matcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The annotation names the port type interface, so that interface defines the published operations
 * while this class supplies their behaviour.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.amts.amtsservice.v1_0.AMTSServicePortType")
public class AmtsService extends AbstractServiceEndpoint implements AMTSServicePortType {

    /**
     * Für die Anwendung unterstützte Kartentypen
     */
    private static final EnumSet<CardType> ALLOWED_CARD_TYPES = EnumSet.of(CardType.EHC, CardType.EHC_G21);
    /**
     * Erlaubte Sperrstati für den Zugriff auf das AMTS
     */
    private static final EnumSet<AMTSSperrstatus> ALLOWED_SPERRSTATUS = EnumSet.of(AMTSSperrstatus.OFFLINEPRUEFUNG_GUELTIG,
                                                                                   AMTSSperrstatus.ONLINEPRUEFUNG_GUELTIG_ODER_NICHT_ERMITTELBAR);
    /**
     * Erlaubte Admission für Schreiberechte
     */
    private static final EnumSet<Admission> ALLOWED_ADMISSIONS = EnumSet.of(Admission.ARZT,
                                                                            Admission.ZAHNARZT,
                                                                            Admission.MITARBEITER_APHOTEKE,
                                                                            Admission.MITARBEITER_ARZT,
                                                                            Admission.MITARBEITER_KRANKENHAUS,
                                                                            Admission.MITARBEITER_ZAHNARZT,
                                                                            Admission.APOTHEKER);
    /**
     * The logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AmtsService.class);
    /**
     * Default usage, if none is configured for the card.
     */
    private static final Integer DEFAULT_USAGE = 20;

    public AmtsService(PuppetryController controller) {
        // The controller is handed to the base class, which the inherited calls below such as
        // getPluggedCard, validateContext and verifyPIN rely on.
        super(controller);
    }

    @Override
    public String getName() {
        // This name is also part of the target namespace built below.
        return "AMTSService";
    }

    @Override
    public String getAbstract() {
        return "Dienste zum Zugriff der eMP/AMTS-Daten der eGK";
    }

    @Override
    public Version getVersion() {
        // Only major and minor go into the namespace, so the patch level of 1.0.0 does not appear
        // there.
        return new Version(1, 0, 0);
    }

    @Override
    public String getTargetNamespace(Version version) {
        // With version 1.0.0 the namespace ends in "/AMTSService/v1.0".
        return "http://ws.dranovia.de/conn/amts/" + getName() + "/v" + version.getMajor() + "." + version.getMinor();
    }

    /**
     * The default AMTS configuration, which a new eGK of the eMP/AMTS application gets too.
     */
    public static AMTS defaultAmts() {
        // A new object is built on every call, so a card that receives it can change it without
        // affecting other cards. Sperrstatus and usage stay unset, so readMP falls back to
        // DEFAULT_USAGE.
        AMTS amts = new AMTS();
        amts.setAntwortverhalten(AmtsAntwortverhalten.ERFOLGSFALL);
        amts.setAnwendungsstatus(true);
        return amts;
    }

    @SneakyThrows
    private PluggedCard resolvePluggedCard(ContextType context, String ehcHandle, String hpcHandle, String pin,
                                           ConMethod method) throws ConnectorException, InterruptedException, ControllerException {
        // The eGK handle is validated before the HPC handle, so a bad eGK is reported as E4008
        // even when the HPC is also wrong. Both failures keep the original exception as cause.
        try {
            validateContext(context, ehcHandle, method);
        } catch (ConnectorException e) {
            LOGGER.error("Fehler beim lesen der EHC");
            throw new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED, e);
        }
        try {
            validateContext(context, hpcHandle, method);
        } catch (ConnectorException e) {
            LOGGER.error("Fehler beim lesen der HPC");
            throw new ConnectorException(ConError.E6049, e);
        }
        // Even after a valid context the handle may name no plugged card, or a card that is not an
        // eGK. Each case gets its own error code.
        final Optional<PluggedCard> ehc = this.getPluggedCard(context, ehcHandle);
        if (!ehc.isPresent()) {
            throw new ConnectorException(ConError.E4008_CARD_NOT_PLUGGED);
        }
        if (!ehc.get().isEHC()) {
            throw new ConnectorException(ConError.E113_READ_VSD_FROM_UNKNOWN_CARD);
        }

        // A card without a card type maps to null, which the EnumSet does not contain, so it ends
        // in E6051 like any type other than EHC or EHC_G21.
        final CardType cardType = ehc.map(PluggedCard::getCard).map(Card::getCardType).orElse(null);
        if (!ALLOWED_CARD_TYPES.contains(cardType)) {
            throw new ConnectorException(ConError.E6051);
        }
        final Optional<PluggedCard> hpc = this.getPluggedCard(context, hpcHandle);
        // A missing HPC is not rejected here; only a plugged HPC whose basic PIN status differs
        // from NO_ERROR fails with E6049.
        if (hpc.isPresent() && hpc.get().getPinStatus(hpc.get().getBasicPINRef()) != PINStatus.NO_ERROR) {
            throw new ConnectorException(ConError.E6049,
                                         "Die Smartcard (" + hpc.get()
                                                                .getCard()
                                                                .getCardType() + ") ist nicht freigeschaltet");
        }
        PluggedCard pluggedCard = ehc.get();
        // without an eMP/AMTS application and AMTS configuration, a default AMTS configuration is created
        if (pluggedCard.getEHC().getApplication() != Application.EMP_AMTS && pluggedCard.getEHC()
                                                                                        .getAmts() == null) {
            pluggedCard.getEHC().setAmts(defaultAmts());
        }

        AMTS amts = pluggedCard.getEHC().getAmts();
        // An unset application status counts as false, so the call fails with E6064.
        boolean anwendungstatus = Optional.ofNullable(amts.getAnwendungsstatus()).orElse(false);
        if (!anwendungstatus) {
            throw new ConnectorException(ConError.E6064);
        }
        // Only the representative PIN type selects EHC_AMTS_REP; every other value, including the
        // AMTS PIN passed by the consent operations, uses EHC_AMTS_G2.
        PinType pinType = PinType.fromString(pin);
        PINRef pinRef = PINRef.EHC_AMTS_G2;
        if (pinType == PinType.VERTRETER_PIN) {
            pinRef = PINRef.EHC_AMTS_REP;
        }
        // The PIN is only verified when it is enabled on the card for the chosen reference; a
        // failed verification yields E6056.
        if (pluggedCard.isPinEnabled(pinRef) && !verifyPIN(pluggedCard, context, pinRef)) {
            throw new ConnectorException(ConError.E6056);
        }

        AmtsAntwortverhalten antwortverhalten = amts.getAntwortverhalten();

        // A configured error is thrown only after every real check has passed, so it simulates a
        // failure on an otherwise valid card. ERFOLGSFALL, the default, is expected to carry no
        // error.
        if (antwortverhalten.getOptConError().isPresent()) {
            throw new ConnectorException(antwortverhalten.getOptConError().get());
        }
        return pluggedCard;
    }

    /**
     * Das Fachmodul AMTS/eMP löscht mit diesem Dienst die auf der eGK gespeicherte Einwilligung
     * eines bestimmten Versicherten sowie dessen Medikationsplan.
     *
     * @param parameters deleteConsent
     * @return response with status and whether the Sperrstatus allows access
     */
    @SneakyThrows
    public DeleteConsentResponse deleteConsent(DeleteConsent parameters) {
        // The method constant selects the context validation rules and tags the call context.
        ConMethod method = ConMethod.DELETE_CONSENT;
        ContextType context = parameters.getContext();
        String ehcHandle = parameters.getEhcHandle();
        String hpcHandle = parameters.getHpcHandle();

        // Both handles are passed as a list and as an argument array to the call context.
        CallContext callContext = new CallContext(method, context, Arrays.asList(ehcHandle, hpcHandle),
                                                  new Object[]{ehcHandle, hpcHandle});
        try {
            // entering is paired with exiting in finally, so the exit step also runs when a fault
            // is thrown.
            entering(callContext);
            // Deleting always uses the AMTS PIN; the request has no PIN choice.
            PluggedCard pluggedCard = resolvePluggedCard(context, ehcHandle, hpcHandle, PinType.AMTS_PIN.getValue(), method);
            // The initial PIN check comes after resolving, so resolvePluggedCard errors take
            // precedence, and the admission check comes last.
            checkPinUnlocked(pluggedCard);
            checkAdmission(context, hpcHandle);
            AMTS amts = pluggedCard.getEHC().getAmts();

            // ArrayUtils.isEmpty is true for null and for zero length, so deleting without stored
            // consent fails with E6061.
            if (ArrayUtils.isEmpty(pluggedCard.getConsentData())) {
                throw new ConnectorException(ConError.E6061);
            }
            // Consent and plan are cleared together, so later readMP or writeMP calls fail with
            // E6061 until new consent is written.
            pluggedCard.setConsentData(null);
            pluggedCard.setMpData(null);

            // A blocked Sperrstatus does not stop the call; it is only reported as false in the
            // response.
            boolean allowedSperrstatus = hasAllowedSperrstatus(amts);
            Status status = new Status();
            status.setResult("OK");
            // The call is marked finished only on success; the catch block records the error
            // instead.
            callContext.markFinished();
            return new DeleteConsentResponse(status, allowedSperrstatus);
        } catch (InterruptedException | ConnectorException | ControllerException e) {
            callContext.setError(e);
            // Only the three caught types become AMTS faults; @SneakyThrows lets the checked fault
            // leave a method that declares no exceptions.
            throw ErrorResponses.amtsFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    /**
     * Das Fachmodul AMTS/eMP erhält die auf der eGK gespeicherte Einwilligung des Versicherten.
     *
     * @param parameters readConsent
     * @return consent data stored on the card
     */
    @SneakyThrows
    public ReadConsentResponse readConsent(ReadConsent parameters) {
        ConMethod method = ConMethod.READ_CONSENT;
        ContextType context = parameters.getContext();
        String ehcHandle = parameters.getEhcHandle();
        String hpcHandle = parameters.getHpcHandle();
        CallContext callContext = new CallContext(method,
                                                  context,
                                                  Arrays.asList(ehcHandle, hpcHandle),
                                                  new Object[]{ehcHandle, hpcHandle});
        try {
            entering(callContext);
            // Reading consent uses the AMTS PIN and, unlike the writing operations, has no
            // admission check on the HPC.
            PluggedCard pluggedCard = resolvePluggedCard(context, ehcHandle, hpcHandle, PinType.AMTS_PIN.getValue(), method);
            checkPinUnlocked(pluggedCard);
            AMTS amts = pluggedCard.getEHC().getAmts();

            // Missing or zero-length consent yields E6061 instead of an empty payload.
            if (ArrayUtils.isEmpty(pluggedCard.getConsentData())) {
                throw new ConnectorException(ConError.E6061);
            }

            Status status = new Status();
            status.setResult("OK");
            boolean allowedSperrstatus = hasAllowedSperrstatus(amts);
            // The stored array is passed into the response as it is.
            byte[] consentData = pluggedCard.getConsentData();
            callContext.markFinished();
            return new ReadConsentResponse(status, consentData, allowedSperrstatus);
        } catch (InterruptedException | ControllerException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.amtsFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    /**
     * Das Fachmodul AMTS/eMP liest mit diesem Dienst den auf der eGK gespeicherten Medikationsplan.
     *
     * @param parameters readMP
     * @return received MP data
     */
    @SneakyThrows
    public ReadMPResponse readMP(ReadMP parameters) {
        ConMethod method = ConMethod.READ_MP;
        ContextType context = parameters.getContext();
        String ehcHandle = parameters.getEhcHandle();
        String hpcHandle = parameters.getHpcHandle();
        // The caller's PIN choice decides between the AMTS PIN and the representative PIN in
        // resolvePluggedCard.
        String usingPIN = parameters.getUsingPIN();
        CallContext callContext = new CallContext(method, context, Arrays.asList(ehcHandle, hpcHandle),
                                                  new Object[]{ehcHandle, hpcHandle});
        try {
            entering(callContext);
            PluggedCard pluggedCard = resolvePluggedCard(context, ehcHandle, hpcHandle, usingPIN, method);
            checkPinUnlocked(pluggedCard);
            AMTS amts = pluggedCard.getEHC().getAmts();
            byte[] consentData = pluggedCard.getConsentData();
            // Consent is checked before the plan, so a card with a plan but no consent still
            // reports E6061 rather than E6068.
            if (consentData == null || ArrayUtils.isEmpty(consentData)) {
                throw new ConnectorException(ConError.E6061);
            }
            byte[] mpData = pluggedCard.getMpData();
            if (mpData == null || ArrayUtils.isEmpty(mpData)) {
                throw new ConnectorException(ConError.E6068);
            }
            Status status = new Status();
            status.setResult("OK");
            // Without a configured usage the response reports 20, from DEFAULT_USAGE.
            int count = Optional.ofNullable(amts.getUsage()).orElse(DEFAULT_USAGE);
            boolean allowedSperrstatus = hasAllowedSperrstatus(amts);
            callContext.markFinished();
            return new ReadMPResponse(status, mpData, allowedSperrstatus, count);
        } catch (InterruptedException | ConnectorException | ControllerException e) {
            callContext.setError(e);
            throw ErrorResponses.amtsFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    private void checkPinUnlocked(PluggedCard pluggedCard) throws ConnectorException {
        // The listed initial PIN states all fail with E6049 and the card type in the message; any
        // other state passes without action, as there is no default branch.
        switch (pluggedCard.getEHC().getInitialPinStatus()) {
            case LEER_PIN:
            case TRANSPORT_PIN:
            case WRONG_TRANSPORT_PIN:
            case RETRY_COUNTER:
            case PASSWORD_DISABLED:
            case PASSWORD_DISABLED_WRONG_PIN:
            case WRONG_PIN:
                throw new ConnectorException(ConError.E6049,
                                             "Die Smartcard (" + pluggedCard.getCard()
                                                                            .getCardType() + ") ist nicht freigeschaltet");
        }
    }

    /**
     * Das Fachmodul AMTS/eMP schreibt mit diesem Dienst die Einwilligung eines bestimmten
     * Versicherten auf seine eGK und nutzt dafür die Pin „PIN.AMTS“.
     *
     * @param parameters writeConsent
     * @return response with status and whether the Sperrstatus allows access
     */
    @SneakyThrows
    public WriteConsentResponse writeConsent(WriteConsent parameters) {
        ConMethod method = ConMethod.WRITE_CONSENT;
        ContextType context = parameters.getContext();
        String ehcHandle = parameters.getEhcHandle();
        String hpcHandle = parameters.getHpcHandle();
        CallContext callContext = new CallContext(method, context, Arrays.asList(ehcHandle, hpcHandle),
                                                  new Object[]{ehcHandle, hpcHandle});
        try {
            entering(callContext);
            // Consent is always written with the AMTS PIN, as the method description states.
            PluggedCard pluggedCard = resolvePluggedCard(context, ehcHandle, hpcHandle, PinType.AMTS_PIN.getValue(), method);
            checkPinUnlocked(pluggedCard);
            // The HPC admission is checked after the eGK checks, so eGK errors take precedence
            // over E4085.
            checkAdmission(context, hpcHandle);
            AMTS amts = pluggedCard.getEHC().getAmts();

            byte[] consentData = parameters.getConsentData();
            // Validation runs before storing, so invalid consent fails with E6060 and leaves any
            // earlier consent unchanged. Valid consent replaces earlier consent without a check.
            validateConsentData(consentData);
            pluggedCard.setConsentData(consentData);

            boolean allowedSperrstatus = hasAllowedSperrstatus(amts);
            Status status = new Status();
            status.setResult("OK");
            callContext.markFinished();
            return new WriteConsentResponse(status, allowedSperrstatus);
        } catch (InterruptedException | ControllerException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.amtsFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    @SneakyThrows
    private void checkAdmission(ContextType context, String hpcHandle) {
        // The HPC has to be plugged (E6049 otherwise) and its HBA or SMC-B admission has to be one
        // of the doctor, dentist, pharmacy, practice or hospital staff roles, else E4085.
        Admission admission =
            getPluggedCard(context, hpcHandle).orElseThrow(() -> new ConnectorException(ConError.E6049)).getHBAOrSMCB().getAdmission();
        if (!ALLOWED_ADMISSIONS.contains(admission)) {
            throw new ConnectorException(ConError.E4085_ACCESS_NOT_ALLOWED);
        }
    }

    @SneakyThrows
    private void validateConsentData(byte[] consentData) {
        // Check against the consent schema
        try {
            // ISO-8859-1 maps every byte to one character, so decoding itself cannot fail. A null
            // array makes the String constructor throw, which the generic catch turns into E6060.
            String consentDataStr = new String(consentData, StandardCharsets.ISO_8859_1);
            // The consent is checked with the MP XML matcher at consent schema version V1_0; the
            // raw Matcher cast adapts the Hamcrest matcher to the AssertJ condition.
            Assertions.assertThat(consentDataStr)
                      .is(HamcrestConditions.matching((Matcher) MpMatchers.validMPXML(ConsentSchemaVersion.V1_0.value())));
        } catch (AssertionError e) {
            throw new ConnectorException(ConError.E6060, e);
        } catch (Exception e) {
            throw new ConnectorException(ConError.E6060, e);
        }
    }

    @SneakyThrows
    private void validateMpData(byte[] mpData, EHC ehc) {
        // Check against the MP schema
        try {
            // The plan is checked in three stages: XML schema V1_6, then JAXB unmarshalling, then
            // content rules. The first stage that fails decides the error.
            String mpDataStr = new String(mpData, StandardCharsets.ISO_8859_1);
            Assertions.assertThat(mpDataStr)
                      .is(HamcrestConditions.matching((Matcher) MpMatchers.validMPXML(MpSchemaVersion.V1_6.value())));
        } catch (AssertionError e) {
            throw new ConnectorException(ConError.E6058, e);
        } catch (Exception e) {
            throw new ConnectorException(ConError.E6058, e);
        }

        MP mp;
        try {
            // Unmarshalling uses the same ISO-8859-1 charset as the schema check, so both stages
            // see the same characters.
            mp = ConfigXmlUtils.unmarshalBytesWithCharset(MP.class, mpData, StandardCharsets.ISO_8859_1);
        } catch (JAXBException e) {
            throw new ConnectorException(ConError.E6058, e);
        }
        // The XML plan is converted to the JSON model because MpValidator works on that form.
        de.prinotor.puppetry.domain.config.card.amts.json.MP jsonMp = new MpConverter().convert(mp);
        CardValidationResult result = new MpValidator().validate(jsonMp);
        // Any validator warning rejects the plan, and the combined warning text becomes the fault
        // message.
        if (result.hasWarnings()) {
            String warning = result.generateWarningsAsString();
            throw new ConnectorException(ConError.E6058, warning);
        }
        // The versID check against the card's EHC runs last, so it yields E6057 only for a plan
        // that is otherwise valid.
        if (MpValidator.versIDhasError(jsonMp, ehc)) {
            throw new ConnectorException(ConError.E6057);
        }
    }

    /**
     * Das Fachmodul AMTS/eMP schreibt mit diesem Dienst den Medikationsplan eines bestimmten
     * Versicherten auf seine eGK und nutzt dafür die angegebene PIN.
     *
     * @param parameters writeMP
     * @return response with status and whether the Sperrstatus allows access
     */
    @SneakyThrows
    public WriteMPResponse writeMP(WriteMP parameters) {
        ConMethod method = ConMethod.WRITE_MP;
        ContextType context = parameters.getContext();
        String ehcHandle = parameters.getEhcHandle();
        String hpcHandle = parameters.getHpcHandle();
        String usingPIN = parameters.getUsingPIN();
        CallContext callContext = new CallContext(method, context, Arrays.asList(ehcHandle, hpcHandle),
                                                  new Object[]{ehcHandle, hpcHandle});
        try {
            entering(callContext);
            // As in readMP, the caller's PIN choice selects the PIN reference.
            PluggedCard pluggedCard = resolvePluggedCard(context, ehcHandle, hpcHandle, usingPIN, method);
            checkPinUnlocked(pluggedCard);
            checkAdmission(context, hpcHandle);
            AMTS amts = pluggedCard.getEHC().getAmts();

            byte[] consentData = pluggedCard.getConsentData();
            // A plan can only be written after consent is stored; this check comes before
            // validation, so missing consent gives E6061 even for an invalid plan.
            if (consentData == null || ArrayUtils.isEmpty(consentData)) {
                throw new ConnectorException(ConError.E6061);
            }
            // Validation runs before the plan is stored, so a rejected plan leaves the card's
            // current plan unchanged.
            validateMpData(parameters.getMPData(), pluggedCard.getEHC());

            // The request's bytes are stored as the new plan and are returned as-is by readMP.
            pluggedCard.setMpData(parameters.getMPData());
            boolean allowedSperrstatus = hasAllowedSperrstatus(amts);
            Status status = new Status();
            status.setResult("OK");
            callContext.markFinished();
            return new WriteMPResponse(status, allowedSperrstatus);
        } catch (InterruptedException | ControllerException | ConnectorException e) {
            callContext.setError(e);
            throw ErrorResponses.amtsFault(this, e);
        } finally {
            exiting(callContext);
        }
    }

    private boolean hasAllowedSperrstatus(AMTS amts) {
        // Only OFFLINEPRUEFUNG_GUELTIG and ONLINEPRUEFUNG_GUELTIG_ODER_NICHT_ERMITTELBAR give
        // true; an unset Sperrstatus is null, which EnumSet.contains rejects, so it gives false.
        return ALLOWED_SPERRSTATUS.contains(amts.getSperrstatus());
    }


}
