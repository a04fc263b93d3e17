package de.prinotor.puppetry.domain;

import de.prinotor.puppetry.domain.config.connection.ConError;

public class ConnectorException extends Exception {

    private static final long serialVersionUID = -132573748254071193L;

    private final ConError error;

    public ConnectorException(final ConError error, final String message, final Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    /**
     * Uses the error's text as the message, so error must not be null here, as with the cause
     * constructor. The constructors taking a message store error without reading it.
     */
    public ConnectorException(final ConError error) {
        super(error.getErrorText());
        this.error = error;
    }

    public ConnectorException(final ConError error, final String message) {
        super(message);
        this.error = error;
    }

    /**
     * Reports a failure as the error, with the error's text as message, and keeps what caused it.
     */
    public ConnectorException(final ConError error, final Throwable cause) {
        super(error.getErrorText(), cause);
        this.error = error;
    }

    public ConError getError() {
        return error;
    }
}
