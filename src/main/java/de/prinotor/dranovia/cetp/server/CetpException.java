/*
 * Marks malformed or incomplete CETP input on the server: too few bytes, a wrong header tag, a
 * negative length, or a body that fails to parse. Because it extends IOException, it passes
 * through code that already handles I/O failures.
 */
package de.prinotor.dranovia.cetp.server;

import java.io.IOException;

public class CetpException extends IOException {
	private static final long serialVersionUID = -6776896293351877819L;

	public CetpException() {
		super();
    }

    public CetpException(final String message) {
	    super(message);
    }

    public CetpException(final Throwable cause) {
	    super(cause);
    }

    public CetpException(final String message, final Throwable cause) {
	    super(message, cause);
    }

}
