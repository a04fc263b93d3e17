package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;

/**
 * The standard client system: the credentials and truststore of the connector settings
 * (defaultAuthenticationData) that serve every client system whose own authentication data is not
 * switched on (authenticationDataOverride). It is addressed by the fixed id
 * {@link ClientSystem#CONNECTOR}.
 */
public class StandardClientSystemController {

    /**
     * The name the standard client system is listed under.
     */
    static final String CLIENT_SYSTEM_ID = "Standard";

    private final PuppetryConfig config;

    public StandardClientSystemController(PuppetryConfig config) {
        this.config = config;
    }

    /**
     * A view of the connector's default authentication data as a client system; changes to its
     * authentication data go to the connector settings.
     */
    public ClientSystem get() {
        ClientSystem clientSystem = ClientSystem.createStandardClientSystem();
        clientSystem.setClientSystemId(CLIENT_SYSTEM_ID);
        clientSystem.setAuthenticationData(getAuthenticationData());
        return clientSystem;
    }

    /**
     * Null name and data remove the truststore.
     */
    public void setTruststore(String truststoreName, byte[] truststore) {
        AuthenticationData authenticationData = getAuthenticationData();
        authenticationData.setTruststoreName(truststoreName);
        authenticationData.setTruststore(truststore);
    }

    public void setCredentials(String username, String password) {
        AuthenticationData authenticationData = getAuthenticationData();
        authenticationData.setUsername(username);
        authenticationData.setPassword(password);
    }

    /**
     * Connector settings without default authentication data get an empty one.
     */
    private AuthenticationData getAuthenticationData() {
        AuthenticationData authenticationData = config.getConnectorConfig().getDefaultAuthenticationData();
        if (authenticationData == null) {
            authenticationData = new AuthenticationData();
            config.getConnectorConfig().setDefaultAuthenticationData(authenticationData);
        }
        return authenticationData;
    }
}
