/*
 * Forms the top-level stored configuration that pairs the connector settings with the
 * authentication store, written and read through JAXB field access.
 */
package de.prinotor.puppetry.domain.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MainConfig {

  public static String VERSION = "1";

  @XmlAttribute private String version;

  private Connector connectorConfig;
  private AuthenticationStore authenticationStore;

  /**
   * JAXB creates instances through this no-argument constructor and then overwrites only the
   * values present in the XML. Parts missing from a file therefore keep these defaults and do not
   * become null. A version attribute in the file replaces VERSION.
   */
  public MainConfig() {
    version = VERSION;
    connectorConfig = new Connector();
    authenticationStore = new AuthenticationStore();
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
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
}
