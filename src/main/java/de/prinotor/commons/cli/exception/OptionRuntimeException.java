/*
 * Unchecked exception for option failures. It sits outside the OptionException hierarchy, so
 * handlers of that type do not catch it.
 */
package de.prinotor.commons.cli.exception;

public class OptionRuntimeException extends RuntimeException {
    
    private static final long serialVersionUID = -4935265516810028091L;

    public OptionRuntimeException() {
        super();
    }

    public OptionRuntimeException(String message) {
        super(message);
    }

    public OptionRuntimeException(Throwable cause) {
        super(cause);
    }

    public OptionRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
