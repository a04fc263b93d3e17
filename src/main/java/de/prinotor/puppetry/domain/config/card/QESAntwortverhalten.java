/*
 * Lists the response behaviours a QES signature can be configured to produce. Each constant
 * carries a display text, a numeric code and an optional ConError. getMessage appends the ConError
 * code to the text when one is present, and getOptConError exposes the ConError as an Optional.
 */
package de.prinotor.puppetry.domain.config.card;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.Optional;

/**
 * Enumeration für die möglichen Antwortverhalten einer QES Signatur.
 * 
 */
public enum QESAntwortverhalten {

	/**
	 * The success case has no ConError, so its message is just the text.
	 */
	ERFOLGSFALL("Erfolgsfall", 0),
	FEHLER_BEI_SIGNATURERSTELLUNG("Fehler bei Signaturerstellung", 4023, ConError.E4023_ERROR_ON_SIGN);
	
	private String message;
	private int code;
	private ConError conError;
	
	QESAntwortverhalten(String message, int code, ConError conError) {
		this.message = message;
		this.code = code;
		this.conError = conError;
	}
	
	/**
	 * Used for constants with no ConError; the null it stores is what getOptConError turns into an
	 * empty Optional.
	 */
	QESAntwortverhalten(String message, int code) {
		this.message = message;
		this.code = code;
		this.conError = null;
	}
	
	/**
	 * Ein lesbarer Text für ein Antwortverhalten.
	 * 
	 * @return der Antwortverhalten Message
	 */
	public String getMessage() {
	    // For FEHLER_BEI_SIGNATURERSTELLUNG this gives "Fehler bei Signaturerstellung (Fehlercode
	    // " followed by E4023_ERROR_ON_SIGN's code and ")".
	    String msg = this.message;
	    
	    if (this.conError != null) {
	        msg += " (Fehlercode " + this.conError.getCode() + ")";
	    }
	    return msg;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public Optional<ConError> getOptConError() {
		return Optional.ofNullable(conError);
	}
}
