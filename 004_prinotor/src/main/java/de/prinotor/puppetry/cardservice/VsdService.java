/*
 * Serves the readVSD web-service operation. It checks that the first handle names an eGK (EHC) and
 * the second an SMC-B or HBA whose basic PIN status is NO_ERROR. The card's stored PN settings
 * then decide whether to eject the card, raise an error code, pause, or stamp a fresh update date
 * before the stored pd, vd and gvd data is returned. Each call is wrapped in a ServiceCall that
 * goes through beginCall and endCall, and every caught exception is turned into a fault by
 * ErrorMapper. A toggle flag in the card's status data makes successive reads alternate between
 * raw and codec-altered data.
 */
package de.prinotor.puppetry.cardservice;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.dranovia.connector.event.ConnectorEvent2;
import de.prinotor.puppetry.cardservice.compression.Compressor;
import de.prinotor.puppetry.cardservice.codec.VsdDataCodec;
import de.prinotor.puppetry.controller.access.ControllerAccess;
import de.prinotor.puppetry.controller.AccessCheck;
import de.prinotor.puppetry.controller.ErrorMapper;
import de.prinotor.puppetry.controller.ServiceCall;
import de.prinotor.puppetry.controller.ControllerContext;
import de.prinotor.puppetry.controller.exception.ControllerException;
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
import de.dranovia.ws.conn.vsds.vsdservice.v5.VSDServicePortType;
import de.dranovia.ws.conn.vsds.vsdservice.v5.VSDStatusType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Optional;

import javax.jws.WebService;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.ws.Holder;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.configuration.ConfigurationException;
import org.xml.sax.SAXException;

/**
 * VSDService endpoint: reads the insured person's master data from an eGK.
 *
 * The first card handle must reference an eGK, the second one an SMC-B or HBA.
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.vsds.vsdservice.v5.VSDServicePortType")
public class VsdService extends AbstractConnectorService implements ServiceEndpointVersionInfo, VSDServicePortType {

	public VsdService(ControllerContext config) {
		super(config);
	}

	/**
	 * Also feeds getTargetNamespace, so changing the name changes the namespace as well.
	 */
	@Override
	public String getName() {
		return "VSDService";
	}
	
	@Override
	public String getAbstract() {
		return "Lesen der Versichertenstammdaten von der eGK."
				+ " Gegebenenfalls erfolgt vor dem Lesen ein Update der Karte."
				+ " Dies geschieht, sofern ein Aktualisierungsauftrag vorhanden ist, die Verbindung zur TI besteht"
				+ " und der Eingangsparameter \"Onlinepr\u00fcfung durchf\u00fchren\" gesetzt ist"
				+ " oder eine andere Vorbedingung eingetreten ist";
	}	

	@Override
	public Version getVersion() {
		// getTargetNamespace uses only the major and minor parts of this version.
		return new Version(5, 2, 0);
	}

	/**
	 * For Version(5, 2, 0) the fixed prefix is followed by "VSDService/v5.2". The patch number is
	 * never included.
	 */
	@Override
	public String getTargetNamespace(Version v) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://ws.dranovia.de/conn/vsds/");
		sb.append(getName());
		sb.append("/v");
		sb.append(v.getMajor());
		sb.append(".");
		sb.append(v.getMinor());
		return sb.toString();
	}
	
	@Override
	public void readVSD(final String ehcHandle, final String hpcHandle, final boolean onlineCheck,
            final boolean readOnlineReceipt, final ContextType context, final Holder<byte[]> pd,
            final Holder<byte[]> vd, final Holder<byte[]> gvd, final Holder<VSDStatusType> statusVD,
            final Holder<byte[]> pn) {
		// Records the method, the context, both handles and all arguments. The call is marked as a
		// success or a failure below and is always handed to endCall in the finally block.
		ServiceCall call = new ServiceCall(ConMethod.READ_VSD, context, Arrays.asList(ehcHandle, hpcHandle),
				new Object[] { ehcHandle, hpcHandle, onlineCheck, readOnlineReceipt, context, pd, vd, gvd, statusVD, pn });
        try {
        	// beginCall sits inside the try, so a failure there is still marked, mapped and passed
        	// to endCall.
        	beginCall(call);

            // (1a): Prüfe Mandantenübergreifende Nutzung
            checkContext(context, ehcHandle, ConMethod.READ_VSD);
            // (1b): Prüfe Mandantenübergreifende Nutzung
            checkContext(context, hpcHandle, ConMethod.READ_VSD);

            // (2): Prüfe CardHandle (EHC)
            Optional<PluggedCard> card = getContext().getRuntime()
                    .findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), ehcHandle, Optional.empty());
            // An empty lookup result gives E4047, whatever the reason for it.
            if (!card.isPresent()) throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            // A card that is not an eGK gets E4209 naming its external card type only when the
            // card is known. An unknown card gets E113 instead.
            if (!card.get().isEHC()) {
                if (card.get().isKnown()) {
                    throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
                            Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(),
                                    card.get().getCard().getCardType().external()));
                } else {
                	throw new ConnectorException(ConError.E113_READ_VSD_FROM_UNKNOWN_CARD);
                }
            }
            EHC ehc = card.get().getEHC();

            // (3): Prüfe CardHandle (SMC-B / HBA)
            Optional<PluggedCard> hpcCard = getContext().getRuntime().findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), hpcHandle, Optional.empty());
            if (!hpcCard.isPresent()) throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
            if (!(hpcCard.get().isSMCB() || hpcCard.get().isHBA())) throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID,
                    Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), hpcCard.get().getCard().getCardType().external()));
            // The second card must report NO_ERROR for its basic PIN reference. Any other status
            // fails with E3041.
            if (hpcCard.get().getPinStatus(hpcCard.get().getBasicPINRef()) != PINStatus.NO_ERROR) throw new ConnectorException(ConError.E3041_SM_B_NOT_ACTIVE);

            // (4): Hole ClientSystem
            RuntimeClient client = getContext().getRuntime().findClientByIds(context.getMandantId(), context.getClientSystemId(), Optional.of(context.getWorkplaceId())).get(0);

            // (5): Prüfe Fehlercodes, die bereits bei Aufruf gemeldet werden
            PN pnData = ehc.getStatus().getPn();
            // Stays null unless an update runs with isUpdatePossible set. While null, the returned
            // status date falls back to the card data's last update. If findClientByIds above
            // returned an empty list, get(0) has already thrown a RuntimeException, which the
            // catch maps.
            Date newVDMDate = null;
            // The online state comes from the connector configuration, not from the call. It gates
            // both the error check and the update branch.
            boolean tiOnline = getContext().getRuntime().getConnectorConfig().isOnline();

            // Without PN status data, none of the ejection, error, delay or update steps run.
            if (pnData != null) {

                // Ejecting fails the call with the PN's configured error code. If no code is set,
                // getErrorCode().get() throws NoSuchElementException, which the catch also maps.
                if (pnData.removeCardBeforeValidateCard()) {
                    ejectCard(pnData, card.get());
                    throw new ConnectorException(pnData.getErrorCode().get());
                }
                // An interrupt during any of these sleeps raises InterruptedException, which is
                // caught and mapped like any other failure.
                Thread.sleep(1000);
                // isThrowError decides from the online state and onlineCheck whether the
                // configured error ends the call before any update.
                if (pnData.isThrowError(tiOnline, onlineCheck)) {
                    throw new ConnectorException(pnData.getErrorCode().get());
                }

                // PN Update
                if (tiOnline && onlineCheck && (pnData.isHasUpdates() || pnData.isUpdatePossible())) {
                    if (pnData.isHasUpdates()) {
                        notifyVsdmProgress(ConnectorEvent2.VSDM_PROGRESS_UPDATE, client, card.get());
                        Thread.sleep(2000);
                        // An ejection mid-update happens after the first 2 s pause and another 0.5
                        // s, before newVDMDate can be set.
                        if (pnData.removeCardDuringUpdate()) {
                            ejectCard(pnData, card.get());
                            Thread.sleep(500);
                            throw new ConnectorException(pnData.getErrorCode().get());
                        }
                        Thread.sleep(2000);
                        // Only when an update is also possible does the returned status date
                        // become the current time.
                        if (pnData.isUpdatePossible()) {
                            newVDMDate = new Date();
                        }
                        // Failing here discards the date just stamped.
                        if (pnData.isThrowErrorAfterUpdate()) {
                            throw new ConnectorException(pnData.getErrorCode().get());
                        }
                    }
                } else {
                    // Taken when offline, when onlineCheck is false, or when there is nothing to
                    // update: the call just waits 1 s.
                    Thread.sleep(1000);
                }

                // The last ejection point comes after any update and before the data is read.
                if (pnData.removeCardBeforeReadVSD()) {
                    ejectCard(pnData, card.get());
                    throw new ConnectorException(pnData.getErrorCode().get());
                }
            }

            //  Returndaten schreiben (6)
            XMLData vsdData = ehc.getXmlData();
            // With no XML data, the outputs stay unset and the call is still marked as a success.
            if (vsdData != null) {
                notifyVsdmProgress(ConnectorEvent2.VDSM_PROGRESS_READVSD, client, card.get());
				Thread.sleep(300);
                byte[] pd0 = vsdData.getPd();
                byte[] vd0 = vsdData.getVd();
                byte[] gvd0 = vsdData.getGvd();
                EHCStateData statusData = ehc.getStatus();
                // alternate between the stored and the altered data on every other read
                if (statusData.isToggleData()) {
                    if (statusData.isRetrievedData()) {
                        statusData.setRetrievedData(false);
                        pd0 = VsdDataCodec.togglePd(pd0);
                        vd0 = VsdDataCodec.toggleVd(vd0);
                        gvd0 = VsdDataCodec.toggleGvd(gvd0);

                    } else {
                        statusData.setRetrievedData(true);
                    }
                }
                // Unless pnOverride is set, the PN bytes are first refreshed through the PN
                // service. With pnOverride, the stored bytes are returned as is. Missing bytes
                // give E3040 before pd, vd or gvd are written.
                if (readOnlineReceipt) {
					if (!vsdData.isPnOverride()) {
						ControllerAccess.getInstance().getPnService().updatePn(ehc, tiOnline);
					}
                    // PN Daten zurückgeben
                    byte[] pnData0 = vsdData.getPn();
                    if (pnData0 == null) throw new ConnectorException(ConError.E3040_NO_PN);
                    pn.value = vsdData.isPnCompress() ? Compressor.compress(pnData0) : pnData0;
                }
                // Each field follows its own compress flag, and compression runs on the possibly
                // toggled bytes.
                pd.value = vsdData.isPdCompress() ? Compressor.compress(pd0) : pd0;
                vd.value = vsdData.isVdCompress() ? Compressor.compress(vd0) : vd0;
                gvd.value = vsdData.isGvdCompress() ? Compressor.compress(gvd0) : gvd0;
                // Status Informationen zurückgeben
                Date lastUpdate = (newVDMDate != null) ? newVDMDate : ehc.getData().getLastUpdate();
                // The status code is always "0", paired with the chosen date and the card data's
                // schema version.
                statusVD.value = new VSDStatusType("0", DateFormatter.format(lastUpdate, false), ehc.getData().getSchemaVersion());
            }
            call.markSuccess();

        } catch (RuntimeException | ConnectorException | IOException | XPathExpressionException | ParserConfigurationException
                | SAXException | TransformerException | ConfigurationException | ControllerException | InterruptedException e) {
        	// Any RuntimeException and each listed checked exception is recorded on the call, then
        	// rethrown as whatever ErrorMapper builds for this endpoint.
        	call.markFailure(e);
        	throw ErrorMapper.mapException(this, e);
		} finally {
			// Runs on success and failure alike, so every beginCall is matched.
			endCall(call);
		}
    }

	/**
	 * Sends the card handle, ICCSN, ct id, slot id as text, holder name and insured id, together
	 * with the client's configuration.
	 */
	public void notifyVsdmProgress(ConnectorEvent2 event, RuntimeClient client, PluggedCard card) {
		Card c = card.getCard();
		String cardHandle = card.getCardHandle();
		String iccsn = c.getIccsn();
		String ctId = card.getCtId();
		String slotId = card.getSlotId() + "";
		String cardHolderName = c.getCardHolderName();
		String insuredId = c.getInsuredId();

		getContext().getEventNotifier().notifyCardEvent(event, Optional.of(client.getClientConfig()),
				cardHandle, iccsn, ctId, slotId, cardHolderName, insuredId);
	}

	/**
	 * Removal goes through the context's card service, with true passed as its second argument.
	 */
	protected void ejectCard(PN pnData, PluggedCard card) {
		getContext().getCardService().removeCard(card, true);
	}

	/**
	 * Checks one handle against the context's mandant, client system, workplace and optional user
	 * id, with empty optionals for the other criteria. readVSD calls it once per handle before any
	 * card lookup.
	 */
	protected void checkContext(ContextType context, String handle, ConMethod method) {
		new AccessCheck(getContext()).check(
				context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(),
				Optional.ofNullable(context.getUserId()), Optional.empty(), Optional.ofNullable(handle), Optional.empty(), Optional.empty(),
				method);
	}

}
