/*
 * Simulates a connector's service for reading insured-person master data from a health card.
 * readVSD resolves the health card and the institution card from the runtime registry using the
 * caller's context and checks their card types and PIN state. If the health card has a scripted PN
 * state, readVSD plays out delays, progress events, card removals and errors from it, then encodes
 * the card's stored XML data into the response. The toggle flag kept in the card's status persists
 * across calls, so repeated reads can return different data. Each call is bracketed by entering
 * and exiting on a CallContext, and caught exceptions are turned into faults by
 * ErrorResponses.toFault.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.dranovia.connector.event.VSDMEvent;
import de.prinotor.puppetry.connector.codec.VSDEncoder;
import de.prinotor.puppetry.connector.vsd.AlternativeVSD;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.controller.vsdm.VSDMSimulator;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.ehc.EHCStateData;
import de.prinotor.puppetry.domain.config.card.ehc.PN;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.vsds.vsdservice.v5.ReadVSD;
import de.dranovia.ws.conn.vsds.vsdservice.v5.ReadVSDResponse;
import de.dranovia.ws.conn.vsds.vsdservice.v5.VSDStatusType;
import de.dranovia.ws.conn.vsds.vsdservice.v5_2.VSDServicePortType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.xml.sax.SAXException;

/**
 * The endpoint interface is the v5_2 port type, which matches the 5.2.0 that getVersion reports.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.vsds.vsdservice.v5_2.VSDServicePortType")
public class VSDServiceEndpoint extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, VSDServicePortType {

    public VSDServiceEndpoint(PuppetryController controller) {
        super(controller);
    }

    @Override
    public String getName() {
        return "VSDService";
    }

    @Override
    public String getAbstract() {
        return "Lesen der Versichertenstammdaten von der eGK. Gegebenenfalls erfolgt vor dem Lesen "
                + "ein Update der Karte. Dies geschieht, sofern ein Aktualisierungsauftrag vorhanden ist, "
                + "die Verbindung zur TI besteht und der Eingangsparameter \"Onlinepr\u00fcfung durchf\u00fchren\" "
                + "gesetzt ist oder eine andere Vorbedingung eingetreten ist";
    }

    @Override
    public Version getVersion() {
        return new Version(5, 2, 0);
    }

    /**
     * Builds the namespace from the service name plus major and minor only, so Version(5, 2, 0)
     * gives a namespace ending in "VSDService/v5.2" and the patch number never appears.
     */
    @Override
    public String getTargetNamespace(Version v) {
        StringBuilder b = new StringBuilder();
        b.append("http://ws.dranovia.de/conn/vsds/");
        b.append(getName());
        b.append("/v");
        b.append(v.getMajor());
        b.append(".");
        b.append(v.getMinor());
        return b.toString();
    }

    /**
     * Diese Operation implementiert das Lesen der elektronischen Gesundheitskarte.
     * Gegebenenfalls erfolgt vor dem Lesen ein Update der Karte.
     * Dies geschieht, sofern ein Aktualisierungsauftrag vorhanden ist, die Verbindung zur TI besteht
     * und der Eingangsparameter "Online Prüfung durchführen" gesetzt ist oder eine andere
     * Vorbedingung eingetreten ist.
     */
    @Override
    @SneakyThrows
    public ReadVSDResponse readVSD(ReadVSD parameters) {
        final String ehcHandle = parameters.getEhcHandle();
        final String hpcHandle = parameters.getHpcHandle();
        final boolean performOnlineCheck = parameters.isPerformOnlineCheck();
        final boolean readOnlineReceipt = parameters.isReadOnlineReceipt();
        final ContextType context = parameters.getContext();
        // context
        CallContext callContext = new CallContext(ConMethod.READ_VSD, context, Arrays.asList(ehcHandle, hpcHandle), new Object[]{parameters});
        
        // response
        ReadVSDResponse response = new ReadVSDResponse();
        try {
            // entering is inside the try, so exiting in the finally block runs for every outcome,
            // including validation failures.
            this.entering(callContext);

            // validate context and parameters
            this.validateContext(context, ehcHandle, ConMethod.READ_VSD);
            this.validateContext(context, hpcHandle, ConMethod.READ_VSD);

            // Cards are looked up per mandant, client system and workplace, so a valid handle from
            // another workplace still ends in E4047.
            final PluggedCard ehcCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), ehcHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            if (!ehcCard.isEHC()) {
                // A recognised card of the wrong type reports its external type name in E4209,
                // while an unrecognised card gets E113 instead.
                if (ehcCard.isKnown()) {
                    throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), ehcCard.getCard().getCardType().external()));
                }
                throw new ConnectorException(ConError.E113_READ_VSD_FROM_UNKNOWN_CARD);
            }
            final EHC ehc = ehcCard.getEHC();
            final PluggedCard hpcCard = getController().getRuntimeRegistry().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), hpcHandle, Optional.empty()).orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
            // The second card is accepted only as an SM-B or an HBA.
            if (!hpcCard.isSMCB() && !hpcCard.isHBA()) {
                throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), hpcCard.getCard().getCardType().external()));
            }
            // The basic PIN of the second card must report NO_ERROR, otherwise the call fails with
            // E3041 regardless of card type.
            if (hpcCard.getPinStatus(hpcCard.getBasicPINRef()) != PINStatus.NO_ERROR) {
                throw new ConnectorException(ConError.E3041_SM_B_NOT_ACTIVE);
            }
            
            // Only the first matching client is used; an empty result makes get(0) throw a
            // RuntimeException, which the catch below turns into a fault.
            RuntimeClient client = getController().getRuntimeRegistry().findClientByIds(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId())).get(0);

            // handle errors
            final PN pn = ehc.getStatus().getPn();
            Date readVSDDate = null;
            boolean isConnectorOnline = getController().getRuntimeRegistry().getConnectorConfig().isOnline();
            if (pn != null) {
                // The scripted removal is checked before any delay, so the card is unplugged and
                // the configured error thrown at once.
                if (pn.removeCardBeforeValidateCard()) {
                    this.removeCard(pn, ehcCard);
                    throw new ConnectorException(pn.getErrorCode().get());
                }
                // The sleeps stand in for card and network time; without an update the path waits
                // 1000 ms here plus 1000 ms in the else branch, 2000 ms in total.
                Thread.sleep(1000L);
                if (pn.isThrowError(isConnectorOnline, performOnlineCheck)) {
                    throw new ConnectorException(pn.getErrorCode().get());
                }
                // notify online info updates
                if (isConnectorOnline && performOnlineCheck && (pn.isHasUpdates() || pn.isUpdatePossible())) {
                    if (pn.isHasUpdates()) {
                        this.notifyProgress(VSDMEvent.VSDM_PROGRESS_UPDATE, client, ehcCard);
                        Thread.sleep(2000L);
                        // A removal during the update fires after the progress event and 2000 ms,
                        // with a further 500 ms wait before the error is thrown.
                        if (pn.removeCardDuringUpdate()) {
                            this.removeCard(pn, ehcCard);
                            Thread.sleep(500L);
                            throw new ConnectorException(pn.getErrorCode().get());
                        }

                        Thread.sleep(2000L);
                        // With updates and no removal the wait is 1000 + 2000 + 2000 = 5000 ms,
                        // and the status date becomes the current time only if the update is also
                        // possible.
                        if (pn.isUpdatePossible()) {
                            readVSDDate = new Date();
                        }
                        if (pn.isThrowErrorAfterUpdate()) {
                            throw new ConnectorException(pn.getErrorCode().get());
                        }
                    }
                } else {
                    Thread.sleep(1000L);
                }
                // This removal check comes after the online handling, so it also applies when no
                // update took place.
                if (pn.removeCardBeforeReadVSD()) {
                    this.removeCard(pn, ehcCard);
                    throw new ConnectorException(pn.getErrorCode().get());
                }
            }

            // get data
            XMLData xmldata = ehc.getXmlData();
            // Without XML data the response carries no data fields, yet the call still counts as
            // finished.
            if (xmldata != null) {
                this.notifyProgress(VSDMEvent.VDSM_PROGRESS_READVSD, client, ehcCard);
                Thread.sleep(300L);
                // get XML files
                byte[] pd = xmldata.getPd();
                byte[] vd = xmldata.getVd();
                byte[] gvd = xmldata.getGvd();
                final EHCStateData status = ehc.getStatus();
                // alternate between the stored and the alternative data on every other read
                if (status.isToggleData()) {
                    if (status.isRetrievedData()) {
                        status.setRetrievedData(false);
                        pd = AlternativeVSD.alternatePd(pd);
                        vd = AlternativeVSD.alternateVd(vd);
                        gvd = AlternativeVSD.alternateGvd(gvd);
                    } else {
                        status.setRetrievedData(true);
                    }
                }
                if (readOnlineReceipt) {
                    // PN not overridden? Create PN!
                    if (!xmldata.isPnOverride()) {
                        VSDMSimulator.getInstance().getPnGenerator().generatePn(ehc, isConnectorOnline);
                    }
                    byte[] pn1 = xmldata.getPn();
                    if (pn1 == null) {
                        throw new ConnectorException(ConError.E3040_NO_PN);
                    }
                    response.setPruefungsnachweis(VSDEncoder.encode(pn1));
                }
                response.setPersoenlicheVersichertendaten(VSDEncoder.encode(pd));
                response.setAllgemeineVersicherungsdaten(VSDEncoder.encode(vd));
                response.setGeschuetzteVersichertendaten(VSDEncoder.encode(gvd));
                // date
                Date vsdDate = (readVSDDate != null) ? readVSDDate : ehc.getData().getLastUpdate();
                response.setVSDStatus(new VSDStatusType("0", DateHelper.format(vsdDate, false), ehc.getData().getSchemaVersion()));
            }
            // Reached only when no exception was thrown, so failed calls carry an error rather
            // than a finished mark.
            callContext.markFinished();
        } catch (RuntimeException | ConnectorException | IOException | XPathExpressionException | ParserConfigurationException | SAXException | TransformerException | ConfigurationException | ControllerException | InterruptedException e) {
            callContext.setError(e);
            throw ErrorResponses.toFault(this, e);
        } finally {
            this.exiting(callContext);
        }
        return response;
    }

    /**
     * Unplugs through the card store with true as the second argument; a ConfigurationException
     * goes back to readVSD, where it becomes a fault.
     */
    protected void removeCard(PN pn, PluggedCard card) throws ConfigurationException {
        getController().getCardStore().unplugCard(card, true);
    }

    /**
     * Sends the card handle, ICCSN, terminal id, slot id as text, holder name and insured id
     * together with the client's configuration. The client must not be null, since Optional.of is
     * used.
     */
    public void notifyProgress(VSDMEvent type, RuntimeClient client, PluggedCard ehcCard) {
        final Card card = ehcCard.getCard();
        final String cardHandle = ehcCard.getCardHandle();
        String ICCSN = card.getIccsn();
        String CTID = ehcCard.getCtId();
        String Terminal = "" + ehcCard.getSlotId();
        String CardHolderName = card.getCardHolderName();
        String KVNR = card.getInsuredId();
        getController().getEventNotifier().sendEvent(type, Optional.of(client.getClientConfig()), cardHandle, ICCSN, CTID, Terminal, CardHolderName, KVNR);
    }

    @Override
    protected void validateContext(ContextType context, String cardHandle, ConMethod method) {
        new ContextValidator(this.getController())
            .validate(context.getMandantId(), context.getClientSystemId(),
            context.getWorkplaceId(), Optional.ofNullable(context.getUserId()), Optional.empty(),
            Optional.ofNullable(cardHandle), Optional.empty(), Optional.empty(), method);
    }

}
