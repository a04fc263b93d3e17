/*
 * Checked base for the value-related and unknown-option exceptions in this package, so one handler
 * can catch them together.
 */
package de.prinotor.commons.cli.exception;

public class OptionException extends Exception {
    
    private static final long serialVersionUID = -7336697410036596350L;

    public OptionException() {
        super();
    }

    public OptionException(String message) {
        super(message);
    }

    public OptionException(Throwable cause) {
        super(cause);
    }

    public OptionException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
