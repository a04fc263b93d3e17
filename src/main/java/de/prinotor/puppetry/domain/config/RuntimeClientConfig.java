package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.hook.ServiceHook;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Runtime state of one client, referring to the client of the test data by its id: whether it is
 * active, its service hooks and the runtime state of its terminals.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeClientConfig {

  private String idRef;
  private boolean active;

  @XmlElementWrapper @XmlElement(name = "serviceHook")
  private List<ServiceHook> serviceHooks = new ArrayList<>();

  @XmlElementWrapper @XmlElement(name = "terminal")
  private List<RuntimeTerminalConfig> terminals = new ArrayList<>();

  public String getIdRef() {
    return idRef;
  }

  public void setIdRef(String idRef) {
    this.idRef = idRef;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public List<ServiceHook> getServiceHooks() {
    return serviceHooks;
  }

  public void setServiceHooks(List<ServiceHook> serviceHooks) {
    this.serviceHooks = serviceHooks;
  }

  public List<RuntimeTerminalConfig> getTerminals() {
    return terminals;
  }

  /**
   * Never returns null. An unknown id appends a new entry, as RuntimeData does for clients.
   */
  public RuntimeTerminalConfig getOrAddTerminalById(String terminalId) {
    Optional<RuntimeTerminalConfig> terminalConfig =
        terminals.stream().filter(t -> t.getIdRef().equals(terminalId)).findFirst();

    if (terminalConfig.isPresent()) {
      return terminalConfig.get();
    }

    RuntimeTerminalConfig config = new RuntimeTerminalConfig();
    config.setIdRef(terminalId);
    terminals.add(config);
    return config;
  }
}
