/*
 * Stores per-client runtime state as a list of RuntimeClientConfig entries, each linked to a
 * client by its idRef. Lookups create missing entries on demand. Two removal methods keep the list
 * in line with the known clients: one removes entries with no matching client, the other removes a
 * single id.
 */
package de.prinotor.puppetry.domain.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeData {

  public static String VERSION = "1";

  @XmlAttribute private String version;

  @XmlElementWrapper @XmlElement(name = "client")
  private List<RuntimeClientConfig> clients;

  public RuntimeData() {
    this.version = VERSION;
    this.clients = new ArrayList<>();
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Returns the live list. Changes made through it are stored directly.
   */
  public List<RuntimeClientConfig> getClients() {
    return clients;
  }

  @XmlTransient
  public void setClients(List<RuntimeClientConfig> clients) {
    this.clients = clients;
  }

  /**
   * Searches the list in order and returns the first entry whose idRef equals clientId. If none
   * matches, it creates a new entry with that idRef, appends it and returns it, so even a lookup
   * leaves an entry behind.
   */
  public RuntimeClientConfig getOrAddClientById(String clientId) {
    Optional<RuntimeClientConfig> clientConfig =
        clients.stream().filter(c -> c.getIdRef().equals(clientId)).findFirst();

    if (clientConfig.isPresent()) {
      return clientConfig.get();
    }

    RuntimeClientConfig config = new RuntimeClientConfig();
    config.setIdRef(clientId);
    clients.add(config);
    return config;
  }

  /**
   * Keeps only entries whose idRef equals the id of some known client. For example, known clients
   * a and b with entries a and c leave just a. An empty knownClients list removes every entry.
   */
  public void removeUnkonwnClients(List<Client> knownClients) {
    clients.removeIf(
        cl -> knownClients.stream().filter(c -> c.getId().equals(cl.getIdRef())).count() == 0);
  }

  /**
   * Calls equals on clientId, so entries with a null idRef are removed without error.
   */
  public void removeClient(String clientId) {
    clients.removeIf(cl -> clientId.equals(cl.getIdRef()));
  }
}
