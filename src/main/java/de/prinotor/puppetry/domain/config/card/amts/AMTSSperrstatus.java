package de.prinotor.puppetry.domain.config.card.amts;

/**
 * Result of the revocation check of the eGK that the AMTS service reports. Only a valid offline
 * check and a valid or undeterminable online check allow access.
 */
public enum AMTSSperrstatus {

	ONLINEPRUEFUNG_GUELTIG_ODER_NICHT_ERMITTELBAR("Onlineprüfung gültig oder nicht ermittelbar"),
	ONLINEPRUEFUNG_UNGUELTIG("Onlineprüfung ungültig"),
	OFFLINEPRUEFUNG_GUELTIG("Offlineprüfung gültig"),
	OFFLINEPRUEFUNG_UNGUELTIG("Offlineprüfung ungültig");

	private final String message;

	AMTSSperrstatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
