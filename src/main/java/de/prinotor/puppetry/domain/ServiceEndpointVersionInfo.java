package de.prinotor.puppetry.domain;

import de.prinotor.puppetry.domain.config.Version;

/**
 * What the service directory (connector.sds) publishes about a connector service endpoint.
 */
public interface ServiceEndpointVersionInfo {

    String getName();

    String getAbstract();

    Version getVersion();

    /**
     * The namespace of the given version, e.g. "http://ws.dranovia.de/conn/CardService/v8.1" for
     * CardService 8.1.2. Services whose namespace has another form override this.
     */
    default String getTargetNamespace(Version version) {
        return "http://ws.dranovia.de/conn/" + getName() + "/v" + version.getMajor() + "." + version.getMinor();
    }

    default String getTargetNamespace() {
        return getTargetNamespace(getVersion());
    }
}
