package de.prinotor.puppetry.domain.config.card.amts;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.Optional;

/**
 * Answer the AMTS service gives for an eGK once every check passed: ERFOLGSFALL, or the error of
 * the constant. The error constants take message and code from their ConError.
 */
public enum AmtsAntwortverhalten {

	ERFOLGSFALL("Erfolgsfall", 0),
	E6049(ConError.E6049), E6051(ConError.E6051), E6056(ConError.E6056), E6057(ConError.E6057),
	E6058(ConError.E6058), E6060(ConError.E6060), E6061(ConError.E6061), E6064(ConError.E6064),
	E6068(ConError.E6068);

	private String message;
	private int code;
	private ConError conError;

	AmtsAntwortverhalten(final String message, final int code) {
		this.message = message;
		this.code = code;
	}

	AmtsAntwortverhalten(final ConError conError) {
		this.conError = conError;
	}

	/**
	 * Error constants read "<error text> (Fehlercode <code>)".
	 */
	public String getMessage() {
		if (this.conError != null) {
			return this.conError.getErrorText() + " (Fehlercode " + this.conError.getCode() + ")";
		}
		return this.message;
	}

	public int getCode() {
		return this.conError != null ? this.conError.getCode() : this.code;
	}

	/**
	 * Empty only for ERFOLGSFALL.
	 */
	public Optional<ConError> getOptConError() {
		return Optional.ofNullable(this.conError);
	}
}
