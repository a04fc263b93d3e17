package de.prinotor.puppetry.domain.config.testcase;

import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.sds.SDSStatus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * The state of the simulated connector a test case starts from: connector switched on and online
 * (both by default), the authentication of the client systems and of the CETP channel, the open
 * HTTP channel of the services and of the service directory, the service directory's status, the
 * validity of subscriptions, and the clients with their terminals, cards and service hooks. A
 * setting left out keeps the value the connector has.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCaseState {

    private boolean on = true;
    private boolean online = true;
    private AuthenticationMechanism authenticationMechanism;
    private Boolean serviceOpen;
    private AuthenticationMechanism cetpAuthenticationMechanism;
    private SDSStatus sdsStatus;
    private Boolean sdsOpen;
    private Long subscriptionTerminationTime;

    @XmlElementWrapper(name = "clients")
    @XmlElement(name = "client")
    private final List<ClientState> clientStates = new ArrayList<>();

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public AuthenticationMechanism getAuthenticationMechanism() {
        return authenticationMechanism;
    }

    public void setAuthenticationMechanism(AuthenticationMechanism authenticationMechanism) {
        this.authenticationMechanism = authenticationMechanism;
    }

    public Boolean getServiceOpen() {
        return serviceOpen;
    }

    public void setServiceOpen(Boolean serviceOpen) {
        this.serviceOpen = serviceOpen;
    }

    public AuthenticationMechanism getCetpAuthenticationMechanism() {
        return cetpAuthenticationMechanism;
    }

    public void setCetpAuthenticationMechanism(AuthenticationMechanism cetpAuthenticationMechanism) {
        this.cetpAuthenticationMechanism = cetpAuthenticationMechanism;
    }

    public SDSStatus getSdsStatus() {
        return sdsStatus;
    }

    public void setSdsStatus(SDSStatus sdsStatus) {
        this.sdsStatus = sdsStatus;
    }

    public Boolean getSdsOpen() {
        return sdsOpen;
    }

    public void setSdsOpen(Boolean sdsOpen) {
        this.sdsOpen = sdsOpen;
    }

    public Long getSubscriptionTerminationTime() {
        return subscriptionTerminationTime;
    }

    public void setSubscriptionTerminationTime(Long subscriptionTerminationTime) {
        this.subscriptionTerminationTime = subscriptionTerminationTime;
    }

    public List<ClientState> getClientStates() {
        return clientStates;
    }
}
