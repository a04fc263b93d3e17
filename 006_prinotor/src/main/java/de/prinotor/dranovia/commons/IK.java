package de.prinotor.dranovia.commons;

/**
 * Institutionskennzeichen (IK): nine digits, the last one a check digit over digits three to
 * eight.
 */
public enum IK {
	;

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
