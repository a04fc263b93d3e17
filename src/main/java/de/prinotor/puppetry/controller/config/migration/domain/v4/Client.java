/*
 * Holds a client in the v4 configuration format, mapped to XML with JAXB annotations. It carries
 * an id attribute, label and the client system, principal and workplace ids, an active flag, and
 * wrapped lists of terminal and serviceHook elements. The factory methods assign a fresh id from
 * IdGenerator, either to a new instance or to an existing one. The protected flag is excluded from
 * XML binding.
 */
package de.prinotor.puppetry.controller.config.migration.domain.v4;

import de.prinotor.commons.validation.Preconditions;
import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class Client {
    @XmlAttribute(name = "id", required = true)
    protected String id;
    private String label;
    private String clientSystemId;
    private String principalId;
    private String workplaceId;
    private boolean active;
    /**
     * Not bound to XML, so every client built through the no-arg constructor starts with true
     * here, and only setProtected changes it.
     */
    @XmlTransient
    private boolean isProtected = true;
    @XmlElementWrapper
    @XmlElement(name = "terminal")
    private List<Terminal> terminals = new ArrayList<>();
    @XmlElementWrapper
    @XmlElement(name = "serviceHook")
    private List<ServiceHook> serviceHooks = new ArrayList<>();

    public static Client createPersistentClient() {
        return new Client(IdGenerator.generateId());
    }

    /**
     * Overwrites the id of the passed instance in place and returns that same object, so the
     * earlier id is lost and every holder of the reference sees the new one.
     */
    public static Client createPersistentClient(Client client) {
        client.id = IdGenerator.generateId();
        return client;
    }

    /**
     * No-arg constructor for JAXB; it leaves id null until unmarshalling or a factory method sets
     * it.
     */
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

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the live list, so changes made by callers alter this client's terminals directly.
     */
    public List<Terminal> getTerminals() {
        return terminals;
    }

    @XmlTransient
    public void setTerminals(List<Terminal> terminals) {
        this.terminals = terminals;
    }

    public List<ServiceHook> getServiceHooks() {
        return serviceHooks;
    }

    public void addServiceHook(ServiceHook hook) {
        serviceHooks.add(hook);
    }

    public void removeServiceHook(ServiceHook hook) {
        serviceHooks.remove(hook);
    }

    public void clearServiceHooks() {
        serviceHooks.clear();
    }

    public Optional<ServiceHook> getServiceHook(String id) {
        // A null id is rejected up front. serviceHooks itself can become null through
        // setServiceHooks(null), and the next check covers that by returning an empty Optional.
        Preconditions.ARGUMENT.notNull((Object) id, "Parameter id must not be null!");
        if (serviceHooks != null) {
            // findFirst keeps list order even on a parallel stream, so the earliest hook with an
            // equal id is returned.
            return serviceHooks.parallelStream().filter(hook -> hook.getId().equals(id)).findFirst();
        }
        return Optional.empty();
    }

    @XmlTransient
    public void setServiceHooks(List<ServiceHook> serviceHooks) {
        this.serviceHooks = serviceHooks;
    }

    public boolean addTerminal(Terminal terminal) {
        return terminals.add(terminal);
    }

    public boolean removeTerminal(Terminal terminal) {
        return terminals.remove(terminal);
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }
}
