/*
 * Stores the event service's persisted data: the URIs of listeners and default parameter values
 * for each topic. JAXB binds the fields directly. The listener list can be changed only through
 * its add, remove and clear methods, because its getter returns a copy. The topic map is returned
 * live.
 */
package de.prinotor.puppetry.domain.config;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class EventServiceData {

  public static String VERSION = "1";

  @XmlAttribute private String version;

  /**
   * The field is final, so JAXB fills this existing list rather than replacing it.
   */
  @XmlElementWrapper
  @XmlElement
  private final List<URI> eventServiceListeners = new ArrayList<>();

  @XmlElementWrapper(name = "eventDefaultValues")
  @XmlElement
  private final Map<String, Params> topicToParamValuesMap = new HashMap<>();

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Returns a new list each time. Changes to it do not affect the stored listeners.
   */
  public List<URI> getEventServiceListeners() {
    List<URI> list = new ArrayList<>();
    list.addAll(eventServiceListeners);
    return list;
  }

  /**
   * Duplicates are dropped using URI equality. For example, adding the same URI twice leaves one
   * entry.
   */
  public void addEventServiceListener(URI eventServiceListener) {
    if (!eventServiceListeners.contains(eventServiceListener)) {
      eventServiceListeners.add(eventServiceListener);
    }
  }

  public void removeEventServiceListener(URI eventServiceListener) {
    eventServiceListeners.remove(eventServiceListener);
  }

  public void clearEventServiceListener() {
    eventServiceListeners.clear();
  }

  /**
   * Unlike the listener getter, this returns the stored map itself, so callers' changes persist.
   */
  public Map<String, Params> getTopicToParamValuesMap() {
    return topicToParamValuesMap;
  }

  /**
   * Replaces any earlier Params stored for the same topic.
   */
  public void setTopicParamValues(String topic, Params paramValues) {
    topicToParamValuesMap.put(topic, paramValues);
  }
}
