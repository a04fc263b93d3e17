package de.prinotor.puppetry.controller;

import de.prinotor.commons.crypt.keystore.KeyStoreAccessor;
import de.prinotor.commons.crypt.keystore.builder.type.KeyStoreType;
import de.prinotor.puppetry.controller.security.KeyStoreSerializer;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import java.io.IOException;
import java.security.KeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

/**
 * The connector's own key material (its gSMC-K): the key store of the connector configuration.
 */
public class CryptoProvider {

    private final RuntimeConnector connector;

    public CryptoProvider(RuntimeConnector connector) {
        this.connector = connector;
    }

    /**
     * When the configuration holds no key store, one is created for the connector's host (named
     * "puppetry" for the wildcard host 0.0.0.0, as the TLS key store is) and kept in the
     * configuration.
     */
    public KeyStoreAccessor getKeyStore() throws KeyException, InvalidKeySpecException, NoSuchAlgorithmException,
            KeyStoreException, CertificateException, IOException {
        final Connector config = connector.getConnectorConfig();
        byte[] keystore = config.getKeystore();
        if (keystore == null) {
            final String host = config.getHost();
            keystore = KeyStoreSerializer.create(host != null && host.equals("0.0.0.0") ? "puppetry" : host);
            config.setKeystore(keystore);
        }
        return KeyStoreAccessor.builder().data(keystore).type(KeyStoreType.PKCS12).password(AuthenticationData.STORE_PASS);
    }
}
