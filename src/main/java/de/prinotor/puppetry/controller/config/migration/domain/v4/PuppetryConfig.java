/*
 * JAXB binding of the version 4 configuration document, read and written through its fields, so
 * the accessors only serve Java callers. Each list is written inside a wrapper element named after
 * its field, and each entry takes the name given in its @XmlElement, for example clients/client.
 * The getters return the live objects and lists, so callers change the configuration in place, and
 * addClient and removeClient edit the same list that marshalling writes. tbAuthConfiguration has
 * no setter and is replaced only when a document is unmarshalled.
 */
package de.prinotor.puppetry.controller.config.migration.domain.v4;

import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Root of the version 4 configuration. FIELD access binds every non-static field directly; getters
 * and setters take no part in binding.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PuppetryConfig {
    /**
     * Because it is static, JAXB does not bind it. The version attribute holds what the document
     * itself declares.
     */
    public static String VERSION = "4";
    /**
     * Written as an attribute of the root element. It is null after unmarshalling a document that
     * has no version attribute, because nothing here copies VERSION into it.
     */
    @XmlAttribute
    private String version;
    /**
     * A child element named after the field; when the document lacks it, the value stays null
     * because it has no initializer.
     */
    private String contentVersion;
    /**
     * These initializers remain when an element is absent from the document. The result is an
     * empty Connector, AuthenticationStore and TBAuthConfiguration and empty lists rather than null.
     */
    private Connector connectorConfig = new Connector();
    private AuthenticationStore authenticationStore = new AuthenticationStore();
    private TBAuthConfiguration tbAuthConfiguration = new TBAuthConfiguration();
    /**
     * With no wrapper name given, the wrapper element takes the field name, so the entries sit
     * under clients as client elements.
     */
    @XmlElementWrapper
    @XmlElement(name = "client")
    private List<Client> clients = new ArrayList<>();
    @XmlElementWrapper
    @XmlElement(name = "ehc")
    private List<EHC> ehcs = new ArrayList<>();
    @XmlElementWrapper
    @XmlElement(name = "smcb")
    private List<SMCB> smcbs = new ArrayList<>();
    @XmlElementWrapper
    @XmlElement(name = "clientSystem")
    private List<ClientSystem> clientSystems = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public Connector getConnectorConfig() {
        return connectorConfig;
    }

    public void setConnectorConfig(Connector connectorConfig) {
        this.connectorConfig = connectorConfig;
    }

    public AuthenticationStore getAuthenticationStore() {
        return authenticationStore;
    }

    public void setAuthenticationStore(AuthenticationStore authenticationStore) {
        this.authenticationStore = authenticationStore;
    }

    /**
     * Without a setter, callers change this configuration through the returned object; only
     * unmarshalling assigns the field.
     */
    public TBAuthConfiguration getTbAuthConfiguration() {
        return tbAuthConfiguration;
    }

    /**
     * The live list, not a copy: elements added here are marshalled and seen by addClient and
     * removeClient.
     */
    public List<Client> getClients() {
        return clients;
    }

    @XmlTransient
    public void setClients(List<Client> clients) {
        // A null list makes addClient and removeClient throw NullPointerException.
        this.clients = clients;
    }

    public boolean addClient(Client client) {
        // Duplicates are kept; an ArrayList add returns true.
        return clients.add(client);
    }

    public boolean removeClient(Client client) {
        // Removes only the first element equal to the client by equals, and returns false when
        // none is.
        return clients.remove(client);
    }

    public List<EHC> getEhcs() {
        return ehcs;
    }

    @XmlTransient
    public void setEhcs(List<EHC> ehcs) {
        this.ehcs = ehcs;
    }

    public List<SMCB> getSmcbs() {
        return smcbs;
    }

    @XmlTransient
    public void setSmcbs(List<SMCB> smcbs) {
        this.smcbs = smcbs;
    }

    public List<ClientSystem> getClientSystems() {
        return clientSystems;
    }

    @XmlTransient
    public void setClientSystems(List<ClientSystem> clientSystems) {
        this.clientSystems = clientSystems;
    }
}
