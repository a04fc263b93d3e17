package de.prinotor.puppetry.domain.config;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Named parameter values of an event (e.g. the values of a topic's parameters), kept in insertion
 * order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Params {

  private final Map<String, String> params = new LinkedHashMap<>();

  /**
   * Replaces a value already stored under the name; the name keeps its first position.
   */
  public void addParam(String name, String value) {
    params.put(name, value);
  }

  /**
   * The live map, in insertion order.
   */
  public Map<String, String> getParams() {
    return params;
  }

  public boolean isEmpty() {
    return params.isEmpty();
  }

  /**
   * The map's text, e.g. "{CardHandle=ch-1, SlotID=1}".
   */
  @Override
  public String toString() {
    return params.toString();
  }
}
