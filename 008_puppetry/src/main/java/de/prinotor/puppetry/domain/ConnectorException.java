package de.prinotor.puppetry.domain;

public class ConnectorException extends Exception {

    private static final long serialVersionUID = -132573748254071193L;

    private final ConError error;

    public ConnectorException(final ConError error, final String message, final Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    /**
     * Uses the error's text as the message, so error must not be null here. The other constructors
     * store error without reading it.
     */
    public ConnectorException(final ConError error) {
        super(error.getErrorText());
        this.error = error;
    }

    public ConnectorException(final ConError error, final String message) {
        super(message);
        this.error = error;
    }

    public ConError getError() {
        return error;
    }
}
