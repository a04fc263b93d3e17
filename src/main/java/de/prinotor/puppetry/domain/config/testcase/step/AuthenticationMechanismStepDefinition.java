package de.prinotor.puppetry.domain.config.testcase.step;

import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Sets how the client systems authenticate at the connector and at the CETP channel; a mechanism
 * left out stays as it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthenticationMechanismStepDefinition extends TestCaseStepDefinition {

    private AuthenticationMechanism authenticationMechanism;
    private AuthenticationMechanism cetpAuthenticationMechanism;

    public AuthenticationMechanism getAuthenticationMechanism() {
        return authenticationMechanism;
    }

    public AuthenticationMechanism getCetpAuthenticationMechanism() {
        return cetpAuthenticationMechanism;
    }
}
