/*
 * Checked exception with a message and an optional cause, both handed straight to Exception.
 */
package de.prinotor.puppetry;

public final class PuppetryException extends Exception {

	public PuppetryException(String message) {
		super(message);
	}

	public PuppetryException(String message, Throwable cause) {
		super(message, cause);
	}

	private static final long serialVersionUID = 1L;

}
