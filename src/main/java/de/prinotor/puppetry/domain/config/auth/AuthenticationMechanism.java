package de.prinotor.puppetry.domain.config.auth;

/**
 * How a client system authenticates at the connector: plain HTTP, TLS without client
 * authentication, TLS with HTTP basic authentication, or mutual TLS.
 */
public enum AuthenticationMechanism {
  NONE("Keine (HTTP)", false),
  WITHOUT_CLIENT_AUTH("TLS ohne Client-Authentifizierung", false),
  BASIC_AUTH("TLS mit Basic-Authentifizierung", false),
  CLIENT_AUTH("TLS mit Client-Zertifikat", true);

  private final String label;
  private final boolean clientAutMandatory;

  AuthenticationMechanism(String label, boolean clientAutMandatory) {
    this.label = label;
    this.clientAutMandatory = clientAutMandatory;
  }

  /**
   * The name the reports show.
   */
  public String getLabel() {
    return label;
  }

  /**
   * True only for CLIENT_AUTH, where the client system must present a certificate.
   */
  public boolean isClientAutMandatory() {
    return clientAutMandatory;
  }

  /**
   * True for every mechanism but NONE: the connection is made over TLS.
   */
  public boolean isTlsMandatory() {
    return this != NONE;
  }
}
