/*
 * Describes one client system and the authentication data it may override. One reserved id marks
 * the standard system that stands for the connector itself, and isStandard tests for that id. The
 * static factories are the only code that assigns the id: the standard factory gives the reserved
 * id and the persistent factories give a newly generated one. A protection flag is kept in memory
 * only and is skipped by both XML and JSON serialisation.
 */
package de.prinotor.puppetry.domain.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class ClientSystem {

  /**
   * The reserved id given by createStandardClientSystem. isStandard returns true only when the id
   * equals this value.
   */
  public static final String CONNECTOR = "00000000-0000-0000-0000-000000000000";

  /**
   * The class has no setter for id, so only the factories, the private constructor and JAXB
   * (through this attribute) assign it.
   */
  @XmlAttribute(name = "id", required = true)
  protected String id;

  private String clientSystemId;
  private boolean authenticationDataOverride;
  private AuthenticationData authenticationData;
  private String description;

  /**
   * Excluded from JSON and XML, so a client system loaded from storage always starts unprotected.
   * It stays unprotected until setProtected is called again.
   */
  @JsonIgnore
  @XmlTransient
  private boolean isProtected = false;

  public static ClientSystem createStandardClientSystem() {
    return new ClientSystem(CONNECTOR);
  }

  public static ClientSystem createPersistentClientSystem() {
    return new ClientSystem(IdGenerator.generateId());
  }

  /**
   * Changes the instance it is given instead of copying it: any existing id, including CONNECTOR,
   * is replaced with a new generated one. The same object is returned.
   */
  public static ClientSystem createPersistentClientSystem(ClientSystem clientSystem) {
    clientSystem.id = IdGenerator.generateId();
    return clientSystem;
  }

  public ClientSystem() {}

  private ClientSystem(String clientSystemId) {
    this.id = clientSystemId;
  }

  public String getId() {
    return id;
  }

  public String getClientSystemId() {
    return clientSystemId;
  }

  public void setClientSystemId(String clientSystemId) {
    this.clientSystemId = clientSystemId;
  }

  /**
   * Never returns null. A missing value is replaced by a new empty AuthenticationData on first
   * read, and it stays stored after that. This also applies to a read during serialisation.
   */
  public AuthenticationData getAuthenticationData() {
    if (authenticationData == null) {
      authenticationData = new AuthenticationData();
    }
    return authenticationData;
  }

  public void setAuthenticationData(AuthenticationData authenticationData) {
    this.authenticationData = authenticationData;
  }

  public boolean isAuthenticationDataOverride() {
    return authenticationDataOverride;
  }

  public void setAuthenticationDataOverride(boolean authenticationDataOverride) {
    this.authenticationDataOverride = authenticationDataOverride;
  }

  public boolean isProtected() {
    return isProtected;
  }

  public void setProtected(boolean isProtected) {
    this.isProtected = isProtected;
  }

  public boolean isStandard() {
    return CONNECTOR.equals(id);
  }

  /**
   * Builds a display label. When no description is set, it falls back to a German override label.
   * For example, description null and override true gives "Überschreiben: aktiviert", and override
   * false gives "Überschreiben: deaktiviert".
   */
  public String getDescription() {
    StringBuilder sb = new StringBuilder();

    if (description != null) {
      sb.append(description);
    } else {
      sb.append("Überschreiben: ");
      sb.append(authenticationDataOverride ? "aktiviert" : "deaktiviert");
    }
    return sb.toString();
  }

  /**
   * Marking the setter transient keeps the description property out of JAXB output and input. The
   * generated label from getDescription is therefore never saved.
   */
  @XmlTransient
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Prints the raw description field, which can be null, rather than the fallback label from
   * getDescription.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ClientSystem [id=");
    builder.append(id);
    builder.append(", clientSystemId=");
    builder.append(clientSystemId);
    builder.append(", description=");
    builder.append(description);
    builder.append(", authenticationDataOverride=");
    builder.append(authenticationDataOverride);
    builder.append(", authenticationData=");
    builder.append(authenticationData);
    builder.append(", isProtected=");
    builder.append(isProtected);
    builder.append(", isStandard=");
    builder.append(isStandard());
    builder.append("]");
    return builder.toString();
  }
}
