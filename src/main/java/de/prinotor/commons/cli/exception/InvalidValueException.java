/*
 * Checked OptionException subtype for a bad option value. Its constructors pass message and cause
 * straight to the parent.
 */
package de.prinotor.commons.cli.exception;

public class InvalidValueException extends OptionException {
    
    private static final long serialVersionUID = 4711949163085913166L;

    public InvalidValueException() {
        super();
    }

    public InvalidValueException(String message) {
        super(message);
    }

    public InvalidValueException(Throwable cause) {
        super(cause);
    }

    public InvalidValueException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
