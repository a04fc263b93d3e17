package de.prinotor.puppetry.domain.config.auth;

/**
 * How a client system authenticates at the connector: plain HTTP, TLS without client
 * authentication, TLS with HTTP basic authentication, or mutual TLS.
 */
public enum AuthenticationMechanism {
  NONE(false), WITHOUT_CLIENT_AUTH(false), BASIC_AUTH(false), CLIENT_AUTH(true);

  private final boolean clientAutMandatory;

  AuthenticationMechanism(boolean clientAutMandatory) {
    this.clientAutMandatory = clientAutMandatory;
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
