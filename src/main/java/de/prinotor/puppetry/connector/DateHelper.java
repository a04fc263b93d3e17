/*
 * Converts the emulator's domain objects (versions, plugged cards, terminals and the runtime
 * connector) into the generated SOAP response types, all through static methods on an enum that
 * has no constants. Each date field in the output passes through toXmlCalendar, and a null Date or
 * a failed conversion both come out as a null field. toCardInfo and toCardTerminalInfo return null
 * for a null input, while toProductInformation and toConnectorInfo dereference their input without
 * checking. toConnectorInfo walks every ConnectorState, expands the placeholders in its path into
 * concrete paths, and passes each path to addOperatingState. addOperatingState gets the stored or
 * default state from errorStateFor, except for the three VPN and online states, whose value comes
 * from the saved main configuration.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.dranovia.connector.event.ConnectorState;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.CardVersion;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.ErrorState;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.dranovia.ws._int.version.productinformation.v1.ProductIdentification;
import de.dranovia.ws._int.version.productinformation.v1.ProductInformation;
import de.dranovia.ws._int.version.productinformation.v1.ProductMiscellaneous;
import de.dranovia.ws._int.version.productinformation.v1.ProductTypeInformation;
import de.dranovia.ws._int.version.productinformation.v1.ProductVersion;
import de.dranovia.ws._int.version.productinformation.v1.ProductVersionLocal;
import de.dranovia.ws.conn.cardservice.v8.CardInfoType;
import de.dranovia.ws.conn.cardservice.v8.VersionInfoType;
import de.dranovia.ws.conn.cardservicecommon.v2.CardTypeType;
import de.dranovia.ws.conn.cardterminalinfo.v8.CardTerminalInfoType;
import de.dranovia.ws.conn.connectorcommon.v5.Connector;
import de.dranovia.ws.conn.connectorcommon.v5.OperatingState;
import de.dranovia.ws.conn.connectorcommon.v5.WorkplaceIds;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper to map domain objects to SOAP response
 */
public enum DateHelper {

	/**
	 * With an empty constant list the enum has no instances, so every member is reached
	 * statically.
	 */
	;

	private static final Logger log = LoggerFactory.getLogger(DateHelper.class);

	/*
	 * Factories
	 */

	public static VersionInfoType toVersionInfo(Version version) {
		// A null version gives null, so toCardVersionInfo leaves any missing sub-version unset
		// instead of failing.
		if (version != null) {
			return new VersionInfoType(version.getMajor(), version.getMinor(), version.getRevision());
		}
		return null;
	}

	/**
	 * Returns null for a null input; otherwise each of the eight sub-versions is mapped through
	 * toVersionInfo, and any that is absent stays null.
	 */
	public static CardInfoType.CardVersion toCardVersionInfo(CardVersion version) {
		CardInfoType.CardVersion result = null;

		if (version != null) {
			result = new CardInfoType.CardVersion();
			result.setATRVersion(toVersionInfo(version.getAtrVersion()));
			result.setCardPTPersVersion(toVersionInfo(version.getCardPTPersVersion()));
			result.setCOSVersion(toVersionInfo(version.getCosVersion()));
			result.setDataStructureVersion(toVersionInfo(version.getDataStructureVersion()));
			result.setGDOVersion(toVersionInfo(version.getGdoVersion()));
			result.setKeyInfoVersion(toVersionInfo(version.getKeyInfoVersion()));
			result.setLoggingVersion(toVersionInfo(version.getLoggingVersion()));
			result.setObjectSystemVersion(toVersionInfo(version.getObjectSystemVersion()));

		}
		return result;
	}

	/**
	 * Builds the dranovia SOAP CardInfoType response from the domain object
	 * 
	 * @param card
	 */
	public static CardInfoType toCardInfo(PluggedCard card) {
		CardInfoType response = null;

		if (card != null) {
			response = new CardInfoType();
			Card cfgCard = card.getCard();

			response.setCardHandle(card.getCardHandle());
			// The configured card type is matched to the SOAP enumeration by its external string
			// value.
			response.setCardType(CardTypeType.fromValue(cfgCard.getCardType().external()));
			response.setCtId(card.getCtId());
			// The slot id is wrapped in BigInteger because the SOAP field is an unbounded integer.
			response.setSlotId(BigInteger.valueOf(card.getSlotId()));

			// isDate false keeps the time zone, so the insert time is written as a full zoned
			// dateTime.
			response.setInsertTime(toXmlCalendar(card.getInsertTime(), false));

			// An unknown card reports only its handle, type, terminal, slot and insert time. A
			// known KVK skips the holder fields but can still report its card version, and the
			// insured id is added only for an EHC.
			if (card.isKnown()) {
				if (!card.isKVK()) {
					response.setIccsn(cfgCard.getIccsn());
					response.setCardHolderName(cfgCard.getCardHolderName());

					if (card.isEHC()) {
						response.setKvnr(cfgCard.getInsuredId());
					}

					// isDate true clears the zone offset, so the expiration is written without a
					// time zone suffix.
					response.setCertificateExpirationDate(toXmlCalendar(cfgCard.getCertExpirationDate(), true));
				}

				if (cfgCard.getCardVersion() != null) {
					response.setCardVersion(toCardVersionInfo(cfgCard.getCardVersion()));
				}
			}
		}

		return response;
	}

	/**
	 * Converts the Date through a GregorianCalendar in the JVM default zone, using a new
	 * DatatypeFactory on each call. If the factory cannot be created, the error is logged and null
	 * is returned, so the caller's setter receives null.
	 */
	public static XMLGregorianCalendar toXmlCalendar(Date date, boolean isDate) {
		XMLGregorianCalendar xmlDate = null;

		if (date != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			try {
				xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
				if (isDate) {
					// Only the timezone field is cleared and the hour, minute and second fields
					// stay. A value at 10:15 in zone +01:00 therefore prints as 10:15 with no
					// offset, not as a date alone.
					xmlDate.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
				}
			} catch (DatatypeConfigurationException e1) {
				log.error("Unable to convert domain Date to dranovia XMLGregorianCalendar. Reason: " + e1.getMessage(),
						e1);
			}
		}
		return xmlDate;
	}

	/**
	 * The lexical xs:dateTime of the date, as toXmlCalendar builds it; null for a null date.
	 */
	public static String format(Date date, boolean isDate) {
		XMLGregorianCalendar xmlDate = toXmlCalendar(date, isDate);
		// Returns null both for a null date and when toXmlCalendar could not build a calendar.
		return xmlDate != null ? xmlDate.toXMLFormat() : null;
	}

	/**
	 * GetTerminalInfo from specification
	 * 
	 * @param runtimeTerminal
	 * @param workplaceId
	 */
	public static CardTerminalInfoType toCardTerminalInfo(RuntimeTerminal runtimeTerminal, String workplaceId) {
		// Wraps the single workplace in a one-element list, so a null workplaceId becomes a list
		// that holds one null.
		return toCardTerminalInfo(runtimeTerminal, Arrays.asList(workplaceId));
	}

	/**
	 * GetTerminalInfo from specification
	 * 
	 * @param runtimeTerminal
	 * @param workplaceId
	 */
	public static CardTerminalInfoType toCardTerminalInfo(RuntimeTerminal runtimeTerminal, List<String> workplaceId) {
		// A null runtime terminal gives a null response. Static data comes from the terminal's
		// configuration, and only the connected flag comes from its runtime config.
		CardTerminalInfoType response = null;

		if (runtimeTerminal != null) {
			response = new CardTerminalInfoType();
			Terminal terminal = runtimeTerminal.getTerminalConfig();

			// The same fixed virtual-terminal description is attached to every terminal, with only
			// its information date refreshed.
			response.setProductInformation(virtualTerminalProductInfo());
			response.setCtId(terminal.getCtId());
			response.setWorkplaceIds(new WorkplaceIds(workplaceId));
			response.setName(terminal.getName());
			// Colons become hyphens, so "00:1A:2B" is reported as "00-1A-2B". A missing MAC stays
			// null.
			response.setMacAddress(
					terminal.getMacAddress() == null ? null : terminal.getMacAddress().replaceAll(":", "-"));
			// Only the IPv4 address is filled in; the second constructor argument, the IPv6 slot,
			// is always null.
			response.setIPAddress(new CardTerminalInfoType.IPAddress(terminal.getIpv4Address(), null));
			response.setSlots(BigInteger.valueOf(terminal.getNumberOfSlots()));
			response.setISPHYSICAL(terminal.isPhysical());
			response.setConnected(runtimeTerminal.getRuntimeConfig().isConnected());
		}

		return response;
	}

	/**
	 * Write a product info of our virtual terminal.
	 * 
	 * @return virtualTerminalProductInfo
	 */
	private static ProductInformation virtualTerminalProductInfo() {
		// All fields are constants except the information date, which is the time of this call.
		ProductInformation response = new ProductInformation();

		response.setInformationDate(toXmlCalendar(new Date(), false));

		ProductTypeInformation productTypeInfo = new ProductTypeInformation();
		productTypeInfo.setProductType("eHealth-Kartenterminal");
		productTypeInfo.setProductTypeVersion("1.2.0");
		response.setProductTypeInformation(productTypeInfo);

		ProductIdentification productIdentification = new ProductIdentification();
		productIdentification.setProductVendorID("EXVD");
		productIdentification.setProductCode("VTerm");
		ProductVersion productVersion = new ProductVersion();
		ProductVersionLocal productVersionLocal = new ProductVersionLocal();
		productVersionLocal.setFWVersion("1.1.0");
		productVersionLocal.setHWVersion("1.0.1");
		productVersion.setLocal(productVersionLocal);
		productIdentification.setProductVersion(productVersion);
		response.setProductIdentification(productIdentification);
		ProductMiscellaneous productMiscellaneous = new ProductMiscellaneous();
		productMiscellaneous.setProductName("Virtual Terminal");
		productMiscellaneous.setProductVendorName("Example Vendor");
		response.setProductMiscellaneous(productMiscellaneous);

		return response;
	}

	/**
	 * Write a product info of our virtual connector.
	 * 
	 * @return productInfo
	 */
	public static ProductInformation toProductInformation(Version version) {
		// Same structure as the terminal description, but the product type version is
		// version.toString(), so version must not be null.
		ProductInformation response = new ProductInformation();

		response.setInformationDate(toXmlCalendar(new Date(), false));

		ProductTypeInformation productTypeInfo = new ProductTypeInformation();
		productTypeInfo.setProductType("Konnektor");
		productTypeInfo.setProductTypeVersion(version.toString());
		response.setProductTypeInformation(productTypeInfo);

		ProductIdentification productIdentification = new ProductIdentification();
		productIdentification.setProductVendorID("EXVD");
		productIdentification.setProductCode("VCon");
		ProductVersion productVersion = new ProductVersion();
		ProductVersionLocal productVersionLocal = new ProductVersionLocal();
		productVersionLocal.setFWVersion("0.9.0");
		productVersionLocal.setHWVersion("1.0.0");
		productVersion.setLocal(productVersionLocal);
		productIdentification.setProductVersion(productVersion);
		response.setProductIdentification(productIdentification);
		ProductMiscellaneous productMiscellaneous = new ProductMiscellaneous();
		productMiscellaneous.setProductName("Virtual Connector");
		productMiscellaneous.setProductVendorName("Example Vendor");
		response.setProductMiscellaneous(productMiscellaneous);

		return response;
	}

	/**
	 * GetConnectorStatus from specification.<br/>
	 * <br/>
	 * For each {@link ConnectorState} the stored {@link ErrorState} from the
	 * errorStates map is used, otherwise a default one valid from the starting
	 * time of the {@link RuntimeConnector}.
	 * 
	 * @param runtimeConnector
	 * @param mandantId
	 * @param clientSystemId
	 * @param workplaceId
	 */
	public static de.dranovia.ws.conn.connectorcommon.v5.Connector toConnectorInfo(RuntimeConnector runtimeConnector,
			final String mandantId, final String clientSystemId, final String workplaceId) {
		// The TI and SIS VPN statuses both follow the same online flag from the runtime
		// connector's config, each stamped with the current time.
		de.dranovia.ws.conn.connectorcommon.v5.Connector response = new de.dranovia.ws.conn.connectorcommon.v5.Connector();

		Connector.VPNTIStatus vpnTIStatus = new Connector.VPNTIStatus();
		vpnTIStatus
				.setConnectionStatus(runtimeConnector.getConnectorConfig().isOnline() ? "Online" : "Offline");
		vpnTIStatus.setTimestamp(toXmlCalendar(new Date(), false));
		response.setVPNTIStatus(vpnTIStatus);

		Connector.VPNSISStatus vpnSISStatus = new Connector.VPNSISStatus();
		vpnSISStatus
				.setConnectionStatus(runtimeConnector.getConnectorConfig().isOnline() ? "Online" : "Offline");
		vpnSISStatus.setTimestamp(toXmlCalendar(new Date(), false));
		response.setVPNSISStatus(vpnSISStatus);

		// started becomes validFrom for any state that has no stored entry in errorStates.
		Date started = runtimeConnector.getStarted();
		Map<String, ErrorState> errorStates = runtimeConnector.getErrorStates();

		OperatingState operatingState = new OperatingState();
		for (ConnectorState state : ConnectorState.values()) {
			// Drops everything up to and including the first "/". A path "A/EC_B" becomes "EC_B";
			// a path without "/" gives indexOf -1, so the whole path is kept.
			String cleanedPath = state.getPath().substring(state.getPath().indexOf("/") + 1);

			// States whose cleaned path does not start with "EC" produce no entry at all.
			if (cleanedPath.startsWith("EC")) {
				// Adds one entry per terminal of every client matching the given ids; if no client
				// or terminal matches, this state is left out. workplaceId must be non-null
				// because Optional.of rejects null.
				if (cleanedPath.contains("$CtId")) {
					for (RuntimeClient client : runtimeConnector.findClientByIds(mandantId, clientSystemId,
							Optional.of(workplaceId))) {
						for (RuntimeTerminal terminal : client.getTerminals()) {
							addOperatingState(cleanedPath.replaceAll("\\$CtId", terminal.getTerminalConfig().getCtId()),
									state, started, errorStates, operatingState);
						}
					}
				} else if (cleanedPath.contains("$Dienst/$Operation")) {
					// Adds one entry for every ConMethod, substituting its service name for
					// $Dienst and its own name for $Operation.
					for (ConMethod method : ConMethod.values()) {
						addOperatingState(cleanedPath.replaceAll("\\$Dienst", method.getService().getName())
								.replaceAll("\\$Operation", method.getName()), state, started, errorStates,
								operatingState);
					}

				} else {
					// A path with no placeholder produces exactly one entry.
					addOperatingState(cleanedPath, state, started, errorStates, operatingState);
				}
			}

		}
		response.setOperatingState(operatingState);

		return response;
	}

	/**
	 * Appends exactly one ErrorState to operatingState for the given concrete path, so entries
	 * keep the order of the calls made by toConnectorInfo.
	 */
	public static void addOperatingState(final String path, final ConnectorState state, final Date started,
			final Map<String, ErrorState> errorStates, OperatingState operatingState) {
		// If we have a stored error state take it - otherwise create a default
		// (negative) state
		ErrorState errorState = errorStateFor(state, path, started, errorStates);

		// Add overall state
		de.dranovia.ws.conn.connectorcommon.v5.ErrorState errorStateResponse = new de.dranovia.ws.conn.connectorcommon.v5.ErrorState();
		errorStateResponse.setErrorCondition(errorState.getErrorCondition());
		errorStateResponse.setSeverity(errorState.getSeverity());
		errorStateResponse.setType(errorState.getType());
		
		// NO_VPN or NO_ONLINE are bound to the global online status of the configuration
		boolean online = false;
		
		// For these three states the stored or default value is ignored: the state reads true
		// while the saved configuration is offline and false while it is online.
		if (ConnectorState.STATE_NO_VPN.equals(state) || 
			ConnectorState.STATE_NO_VPN_SIS.equals(state) ||
			ConnectorState.STATE_NO_ONLINE.equals(state)) {
			// The configuration is loaded again through ConfigLocator on each call; it is separate
			// from the runtime connector config that toConnectorInfo reads for the VPN statuses.
			try {
				// error state is active while the saved configuration is offline
				online = !ConfigLocator.getInstance().load(MainConfig.class, MainConfig.VERSION).getConnectorConfig().isOnline();
			} catch (Exception e) {
				log.error("Cannot read puppetry configuration", e);
				// fall back to an inactive error state
				online = false;
			}
		} else {
			// Every other state uses the stored value, or false when errorStateFor built a
			// default.
			online = errorState.isValue();
		}
		
		errorStateResponse.setValue(online);
		// validFrom is the stored state's date, or the connector start time for a default.
		errorStateResponse.setValidFrom(toXmlCalendar(errorState.getValidFrom(), false));

		operatingState.getErrorState().add(errorStateResponse);
	}

	/**
	 * Find an already stored error state or create new error state from controller
	 * state
	 * 
	 * @param state
	 * @param path
	 * @param started
	 * @param errorStates
	 */
	private static ErrorState errorStateFor(ConnectorState state, final String path, final Date started,
			final Map<String, ErrorState> errorStates) {
		// The lookup key is the expanded path, for example one with a real CtId in it, so each
		// terminal or method can carry its own stored state. A missing key gives a new state with
		// the enum's severity and type, value false and validFrom started; the map is not changed.
		ErrorState errorState = null;

		if (errorStates.containsKey(path)) {
			errorState = errorStates.get(path);
		} else {
			String severity = state.getSeverity().value();
			String type = state.getType().value();
			boolean value = false;
			errorState = new ErrorState(path, severity, type, value, started);
		}

		return errorState;
	}

}
