package de.prinotor.commons.licence;

/**
 * No valid licence: missing, unreadable, expired, or without the product or feature asked for.
 */
public class LicenceException extends Exception {
	private static final long serialVersionUID = 3146744658473402817L;

	public LicenceException(final String message) {
		super(message);
	}

}
