/*
 * Describes the state one client should have in a test case, bound to XML with field access: its
 * terminals, the service hooks to apply, and whether the client is active. Terminals and hooks
 * appear inside wrapper elements. Both lists are exposed read-only, so entries are added only
 * through the add methods.
 */
package de.prinotor.puppetry.domain.config.testcase;

import de.prinotor.puppetry.domain.config.hook.ServiceHook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class ClientState {

    @XmlAttribute(name = "id", required = true)
    private String clientId;

    @XmlElementWrapper
    @XmlElement(name = "terminal", required = false)
    private final List<TerminalState> terminalStates = new ArrayList<>();

    @XmlElementWrapper
    @XmlElement(name = "serviceHook", required = false)
    private final List<ServiceHook> serviceHooks = new ArrayList<>();

    // OPTIONAL Missing or true
    @XmlElement
    private Boolean active = true;

    /**
     * Needed for XML binding; it leaves the id unset.
     */
    private ClientState() {

    }

    public ClientState(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void addTerminalState(TerminalState terminalState) {
        this.terminalStates.add(terminalState);
    }

    public TerminalState getTerminalById(String terminalId) {
        // findFirst keeps list order even on a parallel stream. No match throws
        // NoSuchElementException, and a null id throws NullPointerException.
        return terminalStates.parallelStream()
                .filter(t -> terminalId.equals(t.getTerminalId()))
                .findFirst()
                .get();
    }

    public List<TerminalState> getTerminalStates() {
        return Collections.unmodifiableList(terminalStates);
    }

    public void addServiceHook(ServiceHook hook) {
        // Duplicates are kept; nothing checks hook ids.
        this.serviceHooks.add(hook);
    }

    public List<ServiceHook> getServiceHooks() {
        return Collections.unmodifiableList(serviceHooks);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
