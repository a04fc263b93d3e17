package de.prinotor.dranovia.commons;

import java.util.Map;

/**
 * Institutionskennzeichen (IK): nine digits, the last one a check digit over digits three to
 * eight. Digits three and four name the region (Regionalbereich, the federal state).
 */
public class InstitutionCode {

	/**
	 * The Wohnortprinzip (WOP) code of the KV region of each federal state, by Regionalbereich.
	 */
	private static final Map<String, String> WOP_BY_REGION = Map.ofEntries(Map.entry("01", "01"), Map.entry("02", "02"),
			Map.entry("03", "17"), Map.entry("04", "03"), Map.entry("05", "38"), Map.entry("06", "46"), Map.entry("07", "51"),
			Map.entry("08", "52"), Map.entry("09", "71"), Map.entry("10", "73"), Map.entry("11", "72"), Map.entry("12", "83"),
			Map.entry("13", "78"), Map.entry("14", "98"), Map.entry("15", "88"), Map.entry("16", "93"));

	private final String code;

	public InstitutionCode(final String code) {
		this.code = code;
	}

	/**
	 * The WOP of the code's region; null for a region that is no federal state.
	 */
	public String getWop() {
		return WOP_BY_REGION.get(code.substring(2, 4));
	}

	/**
	 * Digits three to eight are weighted 2, 1, 2, 1, 2, 1; the digit sums of the products are
	 * added and the sum modulo 10 is the check digit. Example: "999567890" is valid.
	 */
	public static boolean isValid(final String ik) {
		if (ik == null || !ik.matches("[0-9]{9}")) {
			return false;
		}
		int sum = 0;
		for (int i = 2; i < 8; i++) {
			int product = (ik.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
			sum += product / 10 + product % 10;
		}
		return sum % 10 == ik.charAt(8) - '0';
	}
}
