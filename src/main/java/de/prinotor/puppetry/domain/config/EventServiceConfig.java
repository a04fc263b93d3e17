/*
 * Holds the retry and socket-timeout settings for the event service as a small JAXB bean. JAXB
 * binds its instance fields directly. maxRetry defaults to 3 and socketTimeOut to 1500 until a
 * setter or loaded XML changes them.
 */
package de.prinotor.puppetry.domain.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class EventServiceConfig {

  /**
   * Static fields are not bound by JAXB. Only the instance attribute version is written.
   */
  public static String VERSION = "1";

  @XmlAttribute private String version;

  private int maxRetry = 3;
  private int socketTimeOut = 1500;

  public void setMaxRetry(int maxRetry) {
    this.maxRetry = maxRetry;
  }

  public int getMaxRetry() {
    return maxRetry;
  }

  public void setSocketTimeOut(int socketTimeOut) {
    this.socketTimeOut = socketTimeOut;
  }

  public int getSocketTimeOut() {
    return socketTimeOut;
  }
}
