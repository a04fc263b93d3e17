package de.prinotor.puppetry.domain.config.card.ehc;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

/**
 * Cases ReadVSD simulates for an eGK. A case of the group "Prüfungsnachweis" ends in a
 * Prüfungsnachweis with its event id (Ergebnis 1 to 5) and, where set, the error code it carries;
 * the cases in which the online check reached the service also carry its check digit (PZ).
 * The cases of the groups "Fehler" and "Karte gezogen" make ReadVSD fail with their error; the
 * latter remove the card at the named step first.
 */
public enum PN {

	UPDATED("Aktualisierungen durchgeführt", 1, null, Group.PN, Step.HAS_UPDATES, Step.UPDATE_POSSIBLE, Step.CHECK_DIGIT),
	NO_UPDATES("Keine Aktualisierung erforderlich", 2, null, Group.PN, Step.UPDATE_POSSIBLE, Step.CHECK_DIGIT),
	NO_ONLINE_CONNECTION("Aktualisierung technisch nicht möglich", 3, null, Group.PN),
	UFS_ERROR("Aktualisierung technisch nicht möglich", 3, ConError.E11999_UFS_UNSPECIFIED_ERROR, Group.PN),
	CCS_ERROR("Aktualisierung technisch nicht möglich", 3, ConError.E12999_CCS_UNSPECIFIED_ERROR, Group.PN),
	/**
	 * Fails only when the connector is online and the online check is requested.
	 */
	CERT_ONLINE_INVALID("Authentifizierungszertifikat eGK ungültig", 4, ConError.E106_EHC_CERT_ONLINE_INVALID, Group.PN, Step.THROW_ERROR_ONLINE),
	ERROR_CERT_CHECK("Onlineprüfung des Authentifizierungszertifikats technisch nicht möglich", 5, null, Group.PN),

	CERT_OFFLINE_INVALID(ConError.E107_EHC_CERT_OFFLINE_INVALID, Group.ERROR, Step.THROW_ERROR),
	EHC_DISABLED(ConError.E114_EHC_DISABLED, Group.ERROR, Step.THROW_ERROR),
	INCONSISTENT_VSD(ConError.E3001_INCONSISTENT_VSD, Group.ERROR, Step.THROW_ERROR),
	PN_NOT_DECRYPTED(ConError.E3039_PN_NOT_DECRYPTED, Group.ERROR, Step.THROW_ERROR),
	FM_ERROR(ConError.E104_FM_ERROR, Group.ERROR, Step.THROW_ERROR),
	/**
	 * The update runs, then the processing of the new data fails.
	 */
	PROCESSING_VSD_FAILED(ConError.E3011_PROCESSING_VSD_FAILED, Group.ERROR, Step.HAS_UPDATES, Step.THROW_ERROR_AFTER_UPDATE),

	CARD_REMOVED_BEFORE_VALIDATION("Karte vor der Prüfung gezogen", null, ConError.E4008_CARD_NOT_PLUGGED, Group.CARD_REMOVED, Step.REMOVE_CARD_BEFORE_VALIDATE_CARD),
	CARD_REMOVED_DURING_UPDATE("Karte während der Aktualisierung gezogen", null, ConError.E4008_CARD_NOT_PLUGGED, Group.CARD_REMOVED, Step.HAS_UPDATES, Step.REMOVE_CARD_DURING_UPDATE),
	CARD_REMOVED_BEFORE_READ_VSD("Karte vor dem Lesen der VSD gezogen", null, ConError.E4008_CARD_NOT_PLUGGED, Group.CARD_REMOVED, Step.REMOVE_CARD_BEFORE_READ_VSD);

	private static final class Group {
		static final String PN = "Prüfungsnachweis";
		static final String ERROR = "Fehler";
		static final String CARD_REMOVED = "Karte gezogen";
	}

	private enum Step {
		HAS_UPDATES,
		UPDATE_POSSIBLE,
		THROW_ERROR,
		THROW_ERROR_ONLINE,
		THROW_ERROR_AFTER_UPDATE,
		REMOVE_CARD_BEFORE_VALIDATE_CARD,
		REMOVE_CARD_DURING_UPDATE,
		REMOVE_CARD_BEFORE_READ_VSD,
		CHECK_DIGIT
	}

	/**
	 * The check digit the simulated service puts into the Prüfungsnachweis.
	 */
	private static final String SIMULATED_CHECK_DIGIT = "Simulierte Pruefziffer des Fachdienstes VSDM";

	private final String eventResult;
	private final Integer eventID;
	private final ConError errorCode;
	private final String group;
	private final Set<Step> steps = EnumSet.noneOf(Step.class);

	PN(String eventResult, Integer eventID, ConError errorCode, String group, Step... steps) {
		this.eventResult = eventResult;
		this.eventID = eventID;
		this.errorCode = errorCode;
		this.group = group;
		this.steps.addAll(Arrays.asList(steps));
	}

	/**
	 * An error case without Prüfungsnachweis, described by the error text.
	 */
	PN(ConError errorCode, String group, Step... steps) {
		this(errorCode.getErrorText(), null, errorCode, group, steps);
	}

	public String getEventResult() {
		return eventResult;
	}

	/**
	 * Ergebnis of the Prüfungsnachweis; empty for the cases that fail without one.
	 */
	public Optional<Integer> getEventID() {
		return Optional.ofNullable(eventID);
	}

	/**
	 * Check digit (PZ) of the Prüfungsnachweis; empty for the cases without one.
	 */
	public Optional<byte[]> getCheckDigit() {
		return steps.contains(Step.CHECK_DIGIT) ? Optional.of(SIMULATED_CHECK_DIGIT.getBytes(StandardCharsets.US_ASCII)) : Optional.empty();
	}

	/**
	 * The first case of that Ergebnis, NO_UPDATES for an Ergebnis no case has.
	 */
	public static PN byEventIdOrDefault(int eventId) {
		for (PN pn : values()) {
			if (pn.eventID != null && pn.eventID == eventId) {
				return pn;
			}
		}
		return NO_UPDATES;
	}

	public Optional<ConError> getErrorCode() {
		return Optional.ofNullable(errorCode);
	}

	public String getGroup() {
		return group;
	}

	public boolean removeCardBeforeValidateCard() {
		return steps.contains(Step.REMOVE_CARD_BEFORE_VALIDATE_CARD);
	}

	/**
	 * Whether ReadVSD fails with the error code before any update.
	 */
	public boolean isThrowError(boolean connectorOnline, boolean performOnlineCheck) {
		return steps.contains(Step.THROW_ERROR)
				|| (steps.contains(Step.THROW_ERROR_ONLINE) && connectorOnline && performOnlineCheck);
	}

	public boolean isHasUpdates() {
		return steps.contains(Step.HAS_UPDATES);
	}

	public boolean isUpdatePossible() {
		return steps.contains(Step.UPDATE_POSSIBLE);
	}

	public boolean removeCardDuringUpdate() {
		return steps.contains(Step.REMOVE_CARD_DURING_UPDATE);
	}

	public boolean isThrowErrorAfterUpdate() {
		return steps.contains(Step.THROW_ERROR_AFTER_UPDATE);
	}

	public boolean removeCardBeforeReadVSD() {
		return steps.contains(Step.REMOVE_CARD_BEFORE_READ_VSD);
	}
}
