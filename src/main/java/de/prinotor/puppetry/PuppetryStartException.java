/*
 * Checked exception with a message and an optional cause; it is unrelated to PuppetryException.
 */
package de.prinotor.puppetry;

public final class PuppetryStartException extends Exception {

	public PuppetryStartException(String errorMsg) {
		super(errorMsg);
	}

	public PuppetryStartException(String errorMsg, Throwable e) {
		super(errorMsg, e);
	}

	private static final long serialVersionUID = 1L;

}
