/*
 * Serves the five AMTS web-service operations (read, write and delete of consent data; read and
 * write of medication-plan data) against cards held in the controller's card registry. Each
 * operation follows the same frame. It builds a ServiceCall and calls beginCall. It then runs
 * verifyCard to check access, both cards, the AMTS state and the PIN. Next it reads or changes the
 * byte arrays stored on the eHC's PluggedCard and returns a status with the flag from isBlocked.
 * Any exception is recorded on the ServiceCall and turned into a fault by ErrorMapper, and endCall
 * runs in finally. Writes validate the data against an XSD before storing it.
 */
package de.prinotor.puppetry.amts;

import de.prinotor.puppetry.cardservice.AbstractConnectorService;
import de.prinotor.puppetry.controller.ServiceCall;
import de.prinotor.puppetry.controller.config.ConfigXml;
import de.prinotor.puppetry.controller.AccessCheck;
import de.prinotor.puppetry.controller.ControllerContext;
import de.prinotor.puppetry.controller.ErrorMapper;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.Version;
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
import de.prinotor.commons.assertj.condition.hamcrest.XmlSchemaMatcher;
import de.prinotor.base.xml.schema.XsdResourceLoader;
import de.dranovia.ws.conn.amts.amtsservice.v1.AMTSServicePortType;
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
 * Published as the SOAP endpoint for AMTSServicePortType; the constructor only hands the
 * ControllerContext to the base class, whose getControllerContext, beginCall and endCall the
 * operations below rely on.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.amts.amtsservice.v1.AMTSServicePortType")
public class AmtsServiceImpl extends AbstractConnectorService implements AMTSServicePortType {

    /**
     * eHC card types that verifyCard accepts; any other type, including null for a card without
     * Card data, ends in E6051.
     */
    private static final EnumSet<CardType> SUPPORTED_CARD_TYPES =
        EnumSet.of(CardType.EHC, CardType.EHC_G21);

    /**
     * Sperrstatus values for which isBlocked reports true; every other value, and null, reports
     * false.
     */
    private static final EnumSet<AMTSSperrstatus> VALID_BLOCK_STATUSES =
        EnumSet.of(AMTSSperrstatus.OFFLINEPRUEFUNG_GUELTIG,
            AMTSSperrstatus.ONLINEPRUEFUNG_GUELTIG_ODER_NICHT_ERMITTELBAR);

    private static final Logger LOGGER = LoggerFactory.getLogger(AmtsServiceImpl.class);

    /**
     * Usage that readMP returns when the eHC's AMTS entry has none.
     */
    private static final Integer DEFAULT_USAGE = 20;

    public AmtsServiceImpl(ControllerContext controllerContext) {
        super(controllerContext);
    }

    @Override
    public String getName() {
        return "AMTSService";
    }

    @Override
    public String getAbstract() {
        return "Dienste zum Zugriff der eMP/AMTS-Daten der eGK";
    }

    @Override
    public Version getVersion() {
        return new Version(1, 0, 0);
    }

    @Override
    public String getTargetNamespace(Version version) {
        // Uses only major and minor, e.g. version 1.0.0 gives a namespace ending in
        // /AMTSService/v1.0; the patch number is dropped.
        return "http://ws.dranovia.de/conn/amts/" + getName() + "/v" + version.getMajor() + "."
            + version.getMinor();
    }

    /**
     * Runs AccessCheck for one card handle with mandant, client system, workplace and optional
     * user, leaving the other optional slots empty; verifyCard calls it once per handle.
     */
    @Override
    protected void checkAccess(ContextType context, String cardHandle, ConMethod method) {
        AccessCheck accessCheck = new AccessCheck(getControllerContext());
        Optional<String> userId = Optional.ofNullable(context.getUserId());
        Optional<String> cardHandleOpt = Optional.ofNullable(cardHandle);
        accessCheck.check(context.getMandantId(), context.getClientSystemId(),
            context.getWorkplaceId(), userId, Optional.empty(), cardHandleOpt, Optional.empty(),
            Optional.empty(), method);
    }

    @SneakyThrows
    private PluggedCard verifyCard(ContextType context, String ehcHandle, String hpcHandle,
        String pinType, ConMethod method) {
        try {
            checkAccess(context, ehcHandle, method);
        } catch (ConnectorException ex) {
            LOGGER.error("Fehler beim lesen der EHC");
            // Access failures are rewrapped with the original as cause: E6050 for the eHC handle,
            // E6049 for the HPC handle below.
            throw new ConnectorException(ConError.E6050, ex);
        }
        try {
            checkAccess(context, hpcHandle, method);
        } catch (ConnectorException ex) {
            LOGGER.error("Fehler beim lesen der HPC");
            throw new ConnectorException(ConError.E6049, ex);
        }

        // A card that is not found gets the same code as an access failure on its handle.
        Optional<PluggedCard> ehcOpt = findCard2(context, ehcHandle);
        if (!ehcOpt.isPresent()) {
            throw new ConnectorException(ConError.E6050);
        }
        if (!ehcOpt.get().isEHC()) {
            throw new ConnectorException(ConError.E113_READ_VSD_FROM_UNKNOWN_CARD);
        }
        // A card without Card data maps to null, which SUPPORTED_CARD_TYPES does not contain, so
        // it fails with E6051.
        final CardType cardType = ehcOpt.map(PluggedCard::getCard)
            .map(Card::getCardType)
            .orElse(null);
        if (!SUPPORTED_CARD_TYPES.contains(cardType)) {
            throw new ConnectorException(ConError.E6051);
        }

        Optional<PluggedCard> hpcOpt = findCard2(context, hpcHandle);
        if (!hpcOpt.isPresent()) {
            throw new ConnectorException(ConError.E6049);
        }
        // Any basic-PIN status of the HPC other than NO_ERROR rejects the call with E6049.
        if (hpcOpt.get().getPinStatus(hpcOpt.get().getBasicPINRef()) != PINStatus.NO_ERROR) {
            throw new ConnectorException(ConError.E6049);
        }

        PluggedCard card = ehcOpt.get();

        // The eHC may not contain an "amts" entry at all. If so, a dummy is created, assuming that
        // the AMTS status is valid.
        if (card.getEHC().getAmts() == null) {
            // The dummy is stored on the card's EHC, so later calls reuse it instead of creating a
            // new one.
            final AMTS dummyAMTS = new AMTS();
            dummyAMTS.setAntwortverhalten(AmtsAntwortverhalten.ERFOLGSFALL);
            dummyAMTS.setAnwendungsstatus(true);
            card.getEHC().setAmts(dummyAMTS);
        }

        final AMTS amts = card.getEHC().getAmts();

        // A null Anwendungsstatus counts as inactive (E6064), and a null mrpin likewise counts as
        // not set (E6056).
        if (!Optional.ofNullable(amts.getAnwendungsstatus()).map(Boolean::valueOf).orElse(false)) {
            throw new ConnectorException(ConError.E6064);
        }

        if (!Optional.ofNullable(amts.getMrpin()).map(Boolean::valueOf).orElse(false)) {
            throw new ConnectorException(ConError.E6056);
        }

        // The representative PIN uses its own PIN reference; everything else uses the AMTS PIN.
        final PinType pinTypeEnum = PinType.fromValue(pinType);
        // Every pinType that does not map to VERTRETER_PIN keeps EHC_AMTS_G2. The three consent
        // operations always pass the AMTS-PIN value, so only readMP and writeMP can select the
        // representative PIN.
        PINRef pinRef = PINRef.EHC_AMTS_G2;
        if (pinTypeEnum == PinType.VERTRETER_PIN) {
            pinRef = PINRef.EHC_AMTS_REP;
        }

        // A disabled PIN skips verification; an enabled one that verifyPin rejects gives E6056,
        // the same code as a missing mrpin.
        if (card.isPinEnabled(pinRef) && !verifyPin(card, context, pinRef)) {
            throw new ConnectorException(ConError.E6056);
        }

        final AmtsAntwortverhalten antwortverhalten = amts.getAntwortverhalten();
        // If the configured Antwortverhalten holds a ConError, the call fails with it even though
        // every earlier check passed.
        if (antwortverhalten.getOptConError().isPresent()) {
            throw new ConnectorException(antwortverhalten.getOptConError().get());
        }
        return card;
    }

    /**
     * Removes the stored consent after verifyCard with the AMTS PIN; absent or empty consent gives
     * E6061. Once the consent is set to null, a later deleteConsent, readConsent, readMP or
     * writeMP also gives E6061, while the stored plan bytes stay as they are.
     */
    @Override
    public DeleteConsentResponse deleteConsent(final DeleteConsent deleteConsent) {
        final ConMethod method = ConMethod.DELETE_CONSENT;
        final ContextType context = deleteConsent.getContext();
        final String ehcHandle = deleteConsent.getEhcHandle();
        final String hpcHandle = deleteConsent.getHpcHandle();
        final ServiceCall tracingContext = new ServiceCall(method, context,
            Arrays.asList(ehcHandle, hpcHandle), new Object[] {ehcHandle, hpcHandle});

        try {
            beginCall(tracingContext);

            final PluggedCard card =
                verifyCard(context, ehcHandle, hpcHandle, PinType.AMTS_PIN.getValue(), method);

            final AMTS amts = card.getEHC().getAmts();

            // ArrayUtils.isEmpty is true for both null and a zero-length array.
            if (ArrayUtils.isEmpty(card.getConsentData())) {
                throw new ConnectorException(ConError.E6061);
            }

            card.setConsentData(null);

            // The block flag is only reported in the response; a blocked status does not stop the
            // deletion.
            final boolean isSperrstatusActive = isBlocked(amts);
            final Status status = new Status("OK", null);
            tracingContext.markSuccess();
            return new DeleteConsentResponse(status, isSperrstatusActive);
        } catch (Exception ex) {
            // Every exception, including those from verifyCard, is recorded on the trace and
            // rethrown as whatever ErrorMapper returns; the other operations handle failures the
            // same way.
            tracingContext.markFailure(ex);
            throw ErrorMapper.mapException(this, ex);
        } finally {
            endCall(tracingContext);
        }
    }

    /**
     * Returns the stored consent bytes with the block flag; it always checks the AMTS PIN, and
     * absent or empty consent gives E6061.
     */
    @Override
    public ReadConsentResponse readConsent(final ReadConsent readConsent) {
        final ConMethod method = ConMethod.READ_CONSENT;
        final ContextType context = readConsent.getContext();
        final String ehcHandle = readConsent.getEhcHandle();
        final String hpcHandle = readConsent.getHpcHandle();
        final ServiceCall tracingContext = new ServiceCall(method, context,
            Arrays.asList(ehcHandle, hpcHandle), new Object[] {ehcHandle, hpcHandle});

        try {
            beginCall(tracingContext);

            final PluggedCard card =
                verifyCard(context, ehcHandle, hpcHandle, PinType.AMTS_PIN.getValue(), method);

            final AMTS amts = card.getEHC().getAmts();

            if (ArrayUtils.isEmpty(card.getConsentData())) {
                throw new ConnectorException(ConError.E6061);
            }

            final Status status = new Status("OK", null);
            final boolean isSperrstatusActive = isBlocked(amts);
            final byte[] consentData = card.getConsentData();
            tracingContext.markSuccess();
            return new ReadConsentResponse(status, consentData, isSperrstatusActive);
        } catch (Exception ex) {
            tracingContext.markFailure(ex);
            throw ErrorMapper.mapException(this, ex);
        } finally {
            endCall(tracingContext);
        }
    }


    /**
     * Returns the stored plan only while consent data is present; the PIN to verify comes from the
     * request's usingPIN, so the representative PIN is accepted here.
     */
    @Override
    public ReadMPResponse readMP(final ReadMP readMP) {
        final ConMethod method = ConMethod.READ_MP;
        final ContextType context = readMP.getContext();
        final String ehcHandle = readMP.getEhcHandle();
        final String hpcHandle = readMP.getHpcHandle();
        final ServiceCall tracingContext = new ServiceCall(method, context,
            Arrays.asList(ehcHandle, hpcHandle), new Object[] {ehcHandle, hpcHandle});

        try {
            beginCall(tracingContext);

            final PluggedCard card =
                verifyCard(context, ehcHandle, hpcHandle, readMP.getUsingPIN(), method);

            final AMTS amts = card.getEHC().getAmts();

            final byte[] consentData = card.getConsentData();
            if (consentData == null || ArrayUtils.isEmpty(consentData)) {
                throw new ConnectorException(ConError.E6061);
            }

            final Status status = new Status("OK", null);
            // An AMTS entry without usage yields maxUsage 20 from DEFAULT_USAGE.
            final int maxUsage = Optional.ofNullable(amts.getUsage()).orElse(DEFAULT_USAGE);
            final boolean isSperrstatusActive = isBlocked(amts);
            final byte[] mpData = card.getMpData();
            tracingContext.markSuccess();
            return new ReadMPResponse(status, mpData, isSperrstatusActive, maxUsage);
        } catch (Exception ex) {
            tracingContext.markFailure(ex);
            throw ErrorMapper.mapException(this, ex);
        } finally {
            endCall(tracingContext);
        }
    }

    /**
     * Stores new consent bytes after verifyCard with the AMTS PIN and the schema check. It does
     * not require existing consent, so this is the only operation that can create it. Invalid XML
     * leaves the old consent unchanged, because validation runs before setConsentData.
     */
    @Override
    public WriteConsentResponse writeConsent(final WriteConsent writeConsent) {
        final ConMethod method = ConMethod.WRITE_CONSENT;
        final ContextType context = writeConsent.getContext();
        final String ehcHandle = writeConsent.getEhcHandle();
        final String hpcHandle = writeConsent.getHpcHandle();
        final ServiceCall tracingContext = new ServiceCall(method, context,
            Arrays.asList(ehcHandle, hpcHandle), new Object[] {ehcHandle, hpcHandle});

        try {
            beginCall(tracingContext);

            final PluggedCard card =
                verifyCard(context, ehcHandle, hpcHandle, PinType.AMTS_PIN.getValue(), method);

            final AMTS amts = card.getEHC().getAmts();

            final byte[] consentData = writeConsent.getConsentData();

            validateConsentXml(consentData);

            card.setConsentData(consentData);

            final boolean isSperrstatusActive = isBlocked(amts);
            final Status status = new Status("OK", null);
            tracingContext.markSuccess();
            return new WriteConsentResponse(status, isSperrstatusActive);
        } catch (Exception ex) {
            tracingContext.markFailure(ex);
            throw ErrorMapper.mapException(this, ex);
        } finally {
            endCall(tracingContext);
        }
    }

    /**
     * Decodes the bytes as UTF-8 and matches them against the consent schema through an AssertJ
     * condition built from a Hamcrest matcher. A schema mismatch, a parse failure or null input
     * (which fails in the String constructor) all end as E6060.
     */
    @SneakyThrows
    private void validateConsentXml(byte[] consentData) {
        try {
            final String consentDataStr = new String(consentData, StandardCharsets.UTF_8);
            final Matcher<String> xsdMatcher =
                XsdResourceLoader.loadMatcher("/fa/amtss/AMTS_Einwilligung_Document_v1_0.xsd");
            Assertions.assertThat(consentDataStr).is(XmlSchemaMatcher.asCondition(xsdMatcher));
        }

        // assertThat might throw an error, e.g. for malformed XML, so that any exception
        // must be caught and mapped to a ConnectorException.
        catch (AssertionError ex) {
            throw new ConnectorException(ConError.E6060, ex);
        } catch (Exception ex) {
            throw new ConnectorException(ConError.E6060, ex);
        }
    }

    /**
     * Checks plan bytes in three stages, each before the next. XSD validation against
     * AMTS_Document_v1_3.xsd and JAXB unmarshalling to MP both give E6058. MpConsistencyChecker
     * then compares insured IDs and gives E6057 on a mismatch. Unmarshalling therefore only sees
     * schema-valid data.
     */
    @SneakyThrows
    private void validateMpXml(byte[] mpData, EHC ehc) {
        try {
            final String amtsStr = new String(mpData, StandardCharsets.UTF_8);
            final Matcher<String> xsdMatcher =
                XsdResourceLoader.loadMatcher("/fa/amtss/AMTS_Document_v1_3.xsd");
            Assertions.assertThat(amtsStr).is(XmlSchemaMatcher.asCondition(xsdMatcher));
        }

        // assertThat might throw an error, e.g. for malformed XML, so that any exception
        // must be caught and mapped to a ConnectorException.
        catch (AssertionError ex) {
            throw new ConnectorException(ConError.E6058, ex);
        } catch (Exception ex) {
            throw new ConnectorException(ConError.E6058, ex);
        }

        final MP mp;
        try {
            mp = ConfigXml.fromBytes(MP.class, mpData);
        } catch (JAXBException ex) {
            throw new ConnectorException(ConError.E6058, ex);
        }

        if (MpConsistencyChecker.isEgkMismatch(mp, ehc)) {
            throw new ConnectorException(ConError.E6057);
        }
    }

    /**
     * Requires present consent (E6061 otherwise), the PIN named in usingPIN, and plan data that
     * passes validateMpXml for this card's EHC. The data is stored only after all of these pass,
     * so a rejected plan leaves the previous one in place.
     */
    @Override
    public WriteMPResponse writeMP(final WriteMP writeMP) {
        final ConMethod method = ConMethod.WRITE_MP;
        final ContextType context = writeMP.getContext();
        final String ehcHandle = writeMP.getEhcHandle();
        final String hpcHandle = writeMP.getHpcHandle();
        final ServiceCall tracingContext = new ServiceCall(method, context,
            Arrays.asList(ehcHandle, hpcHandle), new Object[] {ehcHandle, hpcHandle});

        try {
            beginCall(tracingContext);

            final PluggedCard card =
                verifyCard(context, ehcHandle, hpcHandle, writeMP.getUsingPIN(), method);

            final AMTS amts = card.getEHC().getAmts();

            final byte[] consentData = card.getConsentData();
            if (consentData == null || ArrayUtils.isEmpty(consentData)) {
                throw new ConnectorException(ConError.E6061);
            }

            validateMpXml(writeMP.getMPData(), card.getEHC());

            card.setMpData(writeMP.getMPData());

            final boolean isSperrstatusActive = isBlocked(amts);
            final Status status = new Status("OK", null);
            tracingContext.markSuccess();
            return new WriteMPResponse(status, isSperrstatusActive);
        } catch (Exception ex) {
            tracingContext.markFailure(ex);
            throw ErrorMapper.mapException(this, ex);
        } finally {
            endCall(tracingContext);
        }
    }

    /**
     * True only for the two statuses in VALID_BLOCK_STATUSES; EnumSet.contains returns false for a
     * null Sperrstatus.
     */
    private boolean isBlocked(final AMTS amts) {
        return VALID_BLOCK_STATUSES.contains(amts.getSperrstatus());
    }

    /**
     * Looks up a handle in the registry scoped to the caller's mandant, client system and
     * workplace with the last filter empty; verifyCard turns an empty result into E6050 or E6049.
     */
    private Optional<PluggedCard> findCard2(ContextType context, String cardHandle) {

        Optional<PluggedCard> ehcOpt =
            getControllerContext().getCardRegistry().findCard(context.getMandantId(),
                context.getClientSystemId(), context.getWorkplaceId(),
                cardHandle, Optional.empty());
        return ehcOpt;
    }

}
