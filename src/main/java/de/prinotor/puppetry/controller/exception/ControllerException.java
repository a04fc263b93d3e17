package de.prinotor.puppetry.controller.exception;

/**
 * A controller part (e.g. the event delivery) failed unexpectedly.
 */
public class ControllerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ControllerException(final Throwable cause) {
		super(cause);
	}
}
