/*
 * Checked OptionException subtype for an option given without its value. Each constructor forwards
 * message and cause unchanged.
 */
package de.prinotor.commons.cli.exception;

public class MissingValueException extends OptionException {
    
    private static final long serialVersionUID = 8829618551253004983L;

    public MissingValueException() {
        super();
    }

    public MissingValueException(String message) {
        super(message);
    }

    public MissingValueException(Throwable cause) {
        super(cause);
    }

    public MissingValueException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
