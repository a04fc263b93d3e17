/*
 * Runtime exception whose string form is only its message, without the class name.
 */
package de.prinotor.puppetry.controller.mail;

public class ControllerException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ControllerException(String message) {
		super(message);
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
