package de.prinotor.puppetry.controller.config.migration.domain.v1;

import de.prinotor.puppetry.domain.config.auth.AuthenticationData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A client of a configuration written before version 1, with the client-system settings it
 * carried itself.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Client {
    private String clientSystemId;
    private boolean authenticationDataOverride;
    private AuthenticationData authenticationData;
    /**
     * Not written to XML; starts as true, as for the clients of the version 4 model.
     */
    @XmlTransient
    private boolean isProtected = true;

    public String getClientSystemId() {
        return clientSystemId;
    }

    public boolean isAuthenticationDataOverride() {
        return authenticationDataOverride;
    }

    public AuthenticationData getAuthenticationData() {
        return authenticationData;
    }

    public boolean isProtected() {
        return isProtected;
    }
}
