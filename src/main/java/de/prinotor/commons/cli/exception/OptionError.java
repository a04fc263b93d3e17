/*
 * Error subtype for option failures. Its cause constructors accept only an Error, not any
 * Throwable.
 */
package de.prinotor.commons.cli.exception;

public class OptionError extends Error {
    
    private static final long serialVersionUID = 1312346004720263096L;

    public OptionError() {
        super();
    }

    public OptionError(String message) {
        super(message);
    }

    public OptionError(Error cause) {
        super(cause);
    }

    public OptionError(String message, Error cause) {
        super(message, cause);
    }
    
}
