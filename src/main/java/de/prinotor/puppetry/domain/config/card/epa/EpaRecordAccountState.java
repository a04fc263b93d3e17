/*
 * Lists the states an ePA record account can report. Each constant wraps a ConError, except
 * REGISTERED, which carries its own message and code; the getters hide which form a constant uses.
 */
package de.prinotor.puppetry.domain.config.card.epa;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.Optional;

public enum EpaRecordAccountState {

	REGISTERED("registriert", 0), UNKNOWN(ConError.E7404), REGISTERED_MIGRATION(ConError.E7403),
	ACTIVATED(ConError.W7402), SUSPENDED(ConError.W7406), DISMISSED(ConError.W7405);

	private EpaRecordAccountState(final ConError conError) {
		this.conError = conError;

	}

	private EpaRecordAccountState(final String message, final int code) {
		this.message = message;
		this.code = code;
	}

	private String message;
	private int code;
	private ConError conError;

	public String getMessage() {
		String s;
		// A ConError-backed constant builds its error text plus " (Fehlercode <code>)", while
		// REGISTERED yields plain "registriert" and getCode gives 0.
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

	public Optional<ConError> getOptConError() {
		return Optional.ofNullable(this.conError);
	}

}
