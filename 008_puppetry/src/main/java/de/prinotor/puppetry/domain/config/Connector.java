/*
 * Holds the settings of one connector as a JAXB-serialisable bean: its power and online flags,
 * authentication mechanisms, keystore bytes, host and ports, SDS state, event handling options,
 * refresh intervals and a default key pair. Each field is read and written only through its plain
 * getter and setter. No other logic links the fields. The class has no @XmlAccessorType, so JAXB
 * uses its default access and binds each public getter and setter pair as a property. A new field
 * therefore needs such a pair before it is written to or read from XML.
 */
package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.sds.SDSStatus;
import de.prinotor.puppetry.domain.config.util.jaxb.KeyPairAdapter;

import java.security.KeyPair;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class Connector {

  /**
   * Kept apart from online: each flag has its own setter, and neither is derived from the other.
   */
  private boolean on;
  private boolean online;
  private AuthenticationMechanism authenticationMechanism;
  /**
   * A second mechanism, stored separately from authenticationMechanism, so the two can differ.
   */
  private AuthenticationMechanism cetpAuthenticationMechanism;
  private AuthenticationData defaultAuthenticationData;

  /**
   * Raw keystore bytes. The getter and setter hand over the same array reference, so changing the
   * returned array changes this configuration.
   */
  private byte[] keystore;
  private String host;
  private int port;
  private int httpPort;
  private boolean serviceOpen;

  /**
   * A new connector starts as SUPPORTED, and sdsOpen starts as false.
   */
  private SDSStatus sdsStatus = SDSStatus.SUPPORTED;
  private boolean sdsOpen;

  private String defaultEventUrl;
  private boolean suppressEvents;
  /**
   * Starts as NORMAL unless a setter or loaded XML replaces it.
   */
  private EventClientBehaviour eventClientBehaviour = EventClientBehaviour.NORMAL;
  /**
   * Defaults to 90,000,000 until it is set. Only the plain setter changes it, and it is stored as
   * a long.
   */
  private long subscriptionTerminationTime = 90_000_000L;

  private int liveProtocolInterval;
  private int autoRefreshInterval;

  private KeyPair defaultSubjectKeyPair;

  public boolean isOn() {
    return on;
  }

  public void setOn(boolean on) {
    this.on = on;
  }

  public boolean isOnline() {
    return online;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  public AuthenticationMechanism getAuthenticationMechanism() {
    return authenticationMechanism;
  }

  public void setAuthenticationMechanism(AuthenticationMechanism authenticationMechanism) {
    this.authenticationMechanism = authenticationMechanism;
  }

  public AuthenticationData getDefaultAuthenticationData() {
    return defaultAuthenticationData;
  }

  public void setDefaultAuthenticationData(AuthenticationData defaultAuthenticationData) {
    this.defaultAuthenticationData = defaultAuthenticationData;
  }

  public String getDefaultEventUrl() {
    return defaultEventUrl;
  }

  public void setDefaultEventUrl(String defaultEventUrl) {
    this.defaultEventUrl = defaultEventUrl;
  }

  public boolean isSuppressEvents() {
    return suppressEvents;
  }

  public void setSuppressEvents(boolean suppressEvents) {
    this.suppressEvents = suppressEvents;
  }

  public EventClientBehaviour getEventClientBehaviour() {
    return eventClientBehaviour;
  }

  public void setEventClientBehaviour(EventClientBehaviour eventClientBehaviour) {
    this.eventClientBehaviour = eventClientBehaviour;
  }

  public long getSubscriptionTerminationTime() {
    return subscriptionTerminationTime;
  }

  public void setSubscriptionTerminationTime(long subscriptionTerminationTime) {
    this.subscriptionTerminationTime = subscriptionTerminationTime;
  }

  public byte[] getKeystore() {
    return keystore;
  }

  public void setKeystore(byte[] keystore) {
    this.keystore = keystore;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getHttpPort() {
    return httpPort;
  }

  public void setHttpPort(int httpPort) {
    this.httpPort = httpPort;
  }

  public boolean isServiceOpen() {
    return serviceOpen;
  }

  public void setServiceOpen(boolean serviceOpen) {
    this.serviceOpen = serviceOpen;
  }

  public int getLiveProtocolInterval() {
    return liveProtocolInterval;
  }

  public void setLiveProtocolInterval(int liveProtocolInterval) {
    this.liveProtocolInterval = liveProtocolInterval;
  }

  public int getAutoRefreshInterval() {
    return autoRefreshInterval;
  }

  public void setAutoRefreshInterval(int autoRefreshInterval) {
    this.autoRefreshInterval = autoRefreshInterval;
  }

  public SDSStatus getSDSStatus() {
    return sdsStatus;
  }

  public void setSDSStatus(SDSStatus sdsStatus) {
    this.sdsStatus = sdsStatus;
  }

  public boolean isSDSOpen() {
    return sdsOpen;
  }

  public void setSDSOpen(boolean sdsOpen) {
    this.sdsOpen = sdsOpen;
  }

  /**
   * JAXB cannot bind a KeyPair directly, so KeyPairAdapter converts it to and from a form that can
   * be written as XML, both when saving and when loading.
   */
  @XmlJavaTypeAdapter(KeyPairAdapter.class)
  public KeyPair getDefaultSubjectKeyPair() {
    return defaultSubjectKeyPair;
  }

  public void setDefaultSubjectKeyPair(KeyPair defaultSubjectKeyPair) {
    this.defaultSubjectKeyPair = defaultSubjectKeyPair;
  }

  public AuthenticationMechanism getCetpAuthenticationMechanism() {
    return cetpAuthenticationMechanism;
  }

  public void setCetpAuthenticationMechanism(AuthenticationMechanism cetpAuthenticationMechanism) {
    this.cetpAuthenticationMechanism = cetpAuthenticationMechanism;
  }
}
