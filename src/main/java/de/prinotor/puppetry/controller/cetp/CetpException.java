/*
 * Checked exception for CETP failures. Its four constructors only pass the message and cause on to
 * Exception.
 */
package de.prinotor.puppetry.controller.cetp;

public class CetpException extends Exception {

    private static final long serialVersionUID = 8672089742654609011L;

    public CetpException() {

        super();
    }

    public CetpException(String message) {

        super(message);
    }

    public CetpException(String message, Throwable cause) {

        super(message, cause);
    }

    public CetpException(Throwable cause) {

        super(cause);
    }
}
