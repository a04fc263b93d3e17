/*
 * Maps each outcome of reading a card certificate to a ConError and turns it into display text.
 * ERFOLGSFALL holds null instead of an error, so getValue tests for null before it reads the
 * error's text and code.
 */
package de.prinotor.puppetry.domain.config.card.qes;

import de.prinotor.puppetry.domain.config.connection.ConError;

/**
 * Answer a KIM card gives to ReadCardCertificate: ERFOLGSFALL, or the error of the constant.
 */
public enum ReadCardCertificate {

	ERFOLGSFALL(null),
	E4000(ConError.E4000_SYNTAX),
	E4004(ConError.E4004_INVALID_PRINCIPAL_ID),
	E4005(ConError.E4005_INVALID_CLIENTSYSTEM_ID),
	E4006(ConError.E4006_INVALID_WORKPLACE_ID),
	E4010(ConError.E4010_INVALID_PRINCIPAL_CLIENTSYSTEM),
	E4011(ConError.E4011_INVALID_PRINCIPAL_WORKPLACE),
	E4012(ConError.E4012_INVALID_PRINCIPAL_TERMINAL),
	E4014(ConError.E4014_INVALID_PRINCIPAL_CLIENTSYSTEM_WORKPLACE),
	E4085(ConError.E4085_ACCESS_NOT_ALLOWED),
	E4090(ConError.E4090_ACCESS_TO_EHC_NOT_PERMITTED),
	E4093(ConError.E4093_CARD_OCCUPIED),
	E4094(ConError.E4094_CARD_TIMEOUT),
	E4149(ConError.E4149_INVALID_CERT_REFERENCE);

	private final ConError conError;

	ReadCardCertificate(ConError conError) {
		this.conError = conError;
	}

	/**
	 * "Erfolgsfall", or "<error text> (Fehlercode <code>)".
	 */
	public String getValue() {
		if (conError == null) {
			return "Erfolgsfall";
		}
		// For E4094 this gives the error text of ConError.E4094_CARD_TIMEOUT followed by its code
		// in parentheses, both taken from ConError.
		return conError.getErrorText() + " (Fehlercode " + conError.getCode() + ")";
	}

	/**
	 * Null for ERFOLGSFALL.
	 */
	public ConError getConError() {
		return conError;
	}
}
