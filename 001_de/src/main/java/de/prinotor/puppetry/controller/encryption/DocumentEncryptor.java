package de.prinotor.puppetry.controller.encryption;

import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared base for the encryptors. It holds the runtime connector that EncryptorFactory passes in
 * when it builds each one.
 */
public abstract class BaseEncryptor implements Encryptor {

    private static final Logger LOG = LoggerFactory.getLogger(BaseEncryptor.class);

    private final RuntimeConnector connector;

    public BaseEncryptor(RuntimeConnector connector) {
        this.connector = connector;
    }

    protected RuntimeConnector getConnector() {
        return connector;
    }
}
