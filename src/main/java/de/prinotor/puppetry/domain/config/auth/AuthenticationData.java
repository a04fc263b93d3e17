/*
 * Holds the user name, password and truststore bytes for webserver authentication, as a JAXB root
 * element. equals and hashCode compare all four instance fields by value, and the truststore by
 * array content rather than by reference.
 */
package de.prinotor.puppetry.domain.config.auth;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Credentials and truststore data for the webserver authentication.
 */
@XmlRootElement
public class AuthenticationData {

  /**
   * A single static array shared by all instances; it is not part of equals or hashCode.
   */
  public static char[] STORE_PASS = "123456".toCharArray();

  private String username;
  private String password;

  /**
   * The setter keeps the array it is given, so a later change to that array also changes this
   * object's equality and hash.
   */
  private byte[] truststore;
  private String truststoreName;

  public AuthenticationData() {}

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public byte[] getTruststore() {
    return truststore;
  }

  public void setTruststore(byte[] truststore) {
    this.truststore = truststore;
  }

  public String getTruststoreName() {
    return truststoreName;
  }

  public void setTruststoreName(String truststoreName) {
    this.truststoreName = truststoreName;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((password == null) ? 0 : password.hashCode());
    // Hashes by content, with 0 for a null array, so equal byte arrays give equal hashes.
    result = prime * result + Arrays.hashCode(truststore);
    result = prime * result + ((truststoreName == null) ? 0 : truststoreName.hashCode());
    result = prime * result + ((username == null) ? 0 : username.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj == null) return false;
    // Compares exact classes, so an instance of a subclass is never equal to a plain
    // AuthenticationData.
    if (getClass() != obj.getClass()) return false;
    AuthenticationData other = (AuthenticationData)obj;
    if (password == null) {
      if (other.password != null) return false;
    } else if (!password.equals(other.password)) return false;
    // Compares contents, and two null truststores count as equal.
    if (!Arrays.equals(truststore, other.truststore)) return false;
    if (truststoreName == null) {
      if (other.truststoreName != null) return false;
    } else if (!truststoreName.equals(other.truststoreName)) return false;
    if (username == null) {
      if (other.username != null) return false;
    } else if (!username.equals(other.username)) return false;
    return true;
  }

}
