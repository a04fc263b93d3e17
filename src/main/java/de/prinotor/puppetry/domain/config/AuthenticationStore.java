package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.ocsp.OCSPStore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Trust material of the simulated connector: the truststore of the human CA (raw bytes, which JAXB
 * writes as base64 text) and the OCSP status of certificates.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthenticationStore {

  private byte[] humanCA;

  private OCSPStore ocspStore = new OCSPStore();

  public byte[] getHumanCA() {
    return humanCA;
  }

  public void setHumanCA(byte[] humanCA) {
    this.humanCA = humanCA;
  }

  public OCSPStore getOcspStore() {
    return ocspStore;
  }
}
