package de.prinotor.dranovia.commons;

/**
 * Checks the ICCSN of a card: 20 digits, starting with the major industry identifier 80 (health
 * care), followed by the country code, the issuer identifier and the serial number.
 */
public enum IccsnChecker {
	;

	public static boolean isValid(final String iccsn) {
		return iccsn != null && iccsn.matches("80[0-9]{18}");
	}
}
