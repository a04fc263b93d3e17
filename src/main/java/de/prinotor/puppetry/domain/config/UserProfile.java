/*
 * Records who and what is being tested: a name and version, two reference numbers and the tester's
 * name. These are stored as plain strings with JAXB field access. Only the constructor sets a
 * value: it presets the format version from VERSION. Every other field starts null and changes
 * only through its setter or a loaded file.
 */
package de.prinotor.puppetry.domain.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UserProfile {

  /**
   * This static field is not written by JAXB. Only the instance version attribute is, and loading
   * a file replaces the constructor's value with the one in the file.
   */
  public static String VERSION = "1";

  @XmlAttribute private String version;

  private String psName;
  private String psVersion;
  private String referenceNumberLEO;
  private String referenceNumberZLS;
  private String testerName;

  public UserProfile() {
    version = VERSION;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getPsName() {
    return psName;
  }

  public void setPsName(String psName) {
    this.psName = psName;
  }

  public String getPsVersion() {
    return psVersion;
  }

  public void setPsVersion(String psVersion) {
    this.psVersion = psVersion;
  }

  public String getReferenceNumberLEO() {
    return referenceNumberLEO;
  }

  public void setReferenceNumberLEO(String referenceNumberLEO) {
    this.referenceNumberLEO = referenceNumberLEO;
  }

  public String getReferenceNumberZLS() {
    return referenceNumberZLS;
  }

  public void setReferenceNumberZLS(String referenceNumberZLS) {
    this.referenceNumberZLS = referenceNumberZLS;
  }

  public String getTesterName() {
    return testerName;
  }

  public void setTesterName(String testerName) {
    this.testerName = testerName;
  }
}
