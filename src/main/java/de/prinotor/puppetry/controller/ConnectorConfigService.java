package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.MainConfig;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connector settings of the main config: host and ports, authentication, service directory
 * and event settings, and whether the connector is switched on. Switching it on or off tells the
 * connection listener (the connector services), which starts or stops the connector.
 */
public class ConnectorConfigService {
    private static final Logger logger = LoggerFactory.getLogger(ConnectorConfigService.class);

    private final MainConfig mainConfig;
    private ConnectionListener connectionListener;

    public ConnectorConfigService(MainConfig mainConfig) {
        this.mainConfig = mainConfig;
    }

    public Connector getConnector() {
        return mainConfig.getConnectorConfig();
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * The given settings replace the current ones and are saved. The connector's key material and
     * the standard client system's authentication data are kept, as they are not edited here.
     * When the on flag changes, the listener is told after the save.
     */
    public Connector updateConnector(Connector connector) throws ConfigurationException {
        Connector current = mainConfig.getConnectorConfig();
        connector.setKeystore(current.getKeystore());
        connector.setLdapKeystore(current.getLdapKeystore());
        connector.setDefaultSubjectKeyPair(current.getDefaultSubjectKeyPair());
        connector.setDefaultAuthenticationData(current.getDefaultAuthenticationData());
        boolean switched = connector.isOn() != current.isOn();

        mainConfig.setConnectorConfig(connector);
        ConfigLocator.getInstance().save(mainConfig);

        if (switched && connectionListener != null) {
            logger.debug("Connector switched {}", connector.isOn() ? "on" : "off");
            connectionListener.onConnectionChanged(connector.isOn());
        }
        return connector;
    }
}
