/*
 * Enumerates the outcomes an ePA response can take. SUCCESS carries code 0 and "OK" itself, and
 * every other constant wraps a ConError. The getters read from the ConError when one is present
 * and from the constant's own fields otherwise, as EpaRecordAccountState does, and that enum wraps
 * five of the same ConError entries.
 */
package de.prinotor.puppetry.domain.config.card.epa;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.Optional;

public enum EpaResponsePattern {

	/* @formatter:off */
	SUCCESS(0, "OK"), E106_EHC_CERT_ONLINE_INVALID(ConError.E106_EHC_CERT_ONLINE_INVALID), E114_EHC_DISABLED(ConError.E114_EHC_DISABLED),
	E115_READ_FROM_UNKNOWN_CARD(ConError.E115_READ_FROM_UNKNOWN_CARD), E4000(ConError.E4000_SYNTAX), E4008(ConError.E4008_CARD_NOT_PLUGGED), E4063(ConError.E4063),
	E4065(ConError.E4065), E4093(ConError.E4093_CARD_OCCUPIED),

	E7200(ConError.E7200), E7202(ConError.E7202), E7203(ConError.E7203), E7205(ConError.E7205), E7206(ConError.E7206),
	E7207(ConError.E7207), E7209(ConError.E7209), E7211(ConError.E7211), E7212(ConError.E7212), E7213(ConError.E7213),
	E7214(ConError.E7214), E7215(ConError.E7215), E7217(ConError.E7217), E7220(ConError.E7220), E7221(ConError.E7221),
	E7230(ConError.E7230), E7290(ConError.E7290), E7291(ConError.E7291), E7400(ConError.E7400), W7402(ConError.W7402),
	E7403(ConError.E7403), E7404(ConError.E7404), W7405(ConError.W7405), W7406(ConError.W7406);
	/* @formatter:on */

	private EpaResponsePattern(final ConError conError) {
		this.conError = conError;
	}

	/**
	 * Takes the code before the message, the reverse order of the EpaRecordAccountState
	 * constructor.
	 */
	private EpaResponsePattern(final int code, final String message) {
		this.code = code;
		this.message = message;
	}

	private String message;
	private int code;
	private ConError conError;

	public String getMessage() {
		String s;
		// For example, SUCCESS gives "OK", while a ConError constant gives its error text followed
		// by " (Fehlercode ", its code and ")".
		if (this.conError != null) {
			s = this.conError.getErrorText() + " (Fehlercode " + this.conError.getCode() + ")";
		} else {
			s = this.message;
		}
		return s;
	}

	public int getCode() {
		return this.conError != null ? this.conError.getCode() : this.code;
	}

	/**
	 * Empty only for SUCCESS, which lets callers tell success from every ConError-backed outcome
	 * without comparing codes.
	 */
	public Optional<ConError> getOptConError() {
		return Optional.ofNullable(this.conError);
	}

}
