package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A client (principal, client system and workplace context) with its card terminals, as kept in the
 * test data. Its runtime state (active flag, service hooks, connected terminals and inserted
 * cards) is kept apart in {@link RuntimeClientConfig}. With no accessor type set, JAXB maps the
 * annotated fields plus public getter/setter pairs.
 */
@XmlRootElement
public class Client {
    @XmlAttribute(name = "id", required = true)
    protected String id;
    private String label;
    private String clientSystemId;
    private String principalId;
    private String workplaceId;
    @XmlTransient
    private boolean isProtected = false;
    @XmlElementWrapper
    @XmlElement(name = "terminal")
    private List<Terminal> terminals = new ArrayList<>();

    /**
     * Overwrites the id of the given instance with a new one and returns that same object.
     */
    public static Client createPersistentClient(Client client) {
        client.id = IdGenerator.generateId();
        return client;
    }

    /**
     * Keeps the caller's id instead of generating a new one.
     */
    public static Client createMergeClient(String id) {
        return new Client(id);
    }

    public Client() {}

    private Client(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getClientSystemId() {
        return clientSystemId;
    }

    public void setClientSystemId(String clientSystemId) {
        this.clientSystemId = clientSystemId;
    }

    public String getPrincipalId() {
        return principalId;
    }

    public void setPrincipalId(String principalId) {
        this.principalId = principalId;
    }

    public String getWorkplaceId() {
        return workplaceId;
    }

    public void setWorkplaceId(String workplaceId) {
        this.workplaceId = workplaceId;
    }

    public List<Terminal> getTerminals() {
        return terminals;
    }

    /**
     * Hides the setter's property so the list is bound only through the annotated field.
     */
    @XmlTransient
    public void setTerminals(List<Terminal> terminals) {
        this.terminals = terminals;
    }

    public boolean addTerminal(Terminal terminal) {
        return terminals.add(terminal);
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }
}
