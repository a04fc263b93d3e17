/*
 * Checked OptionException subtype for an option that matches no known name. Each constructor
 * forwards message and cause unchanged.
 */
package de.prinotor.commons.cli.exception;

public class UnknownOptionException extends OptionException {
    
    private static final long serialVersionUID = -3073871505183241023L;

    public UnknownOptionException() {
        super();
    }

    public UnknownOptionException(String message) {
        super(message);
    }

    public UnknownOptionException(Throwable cause) {
        super(cause);
    }

    public UnknownOptionException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
