/*
 * Keeps a registry of context markers keyed by id, so code can fetch a marker made elsewhere by
 * its id alone. Creating a marker with an id that is already registered replaces the old entry.
 * getMarker creates a marker named after the id when none is registered, and getCombined wraps
 * that marker together with extra markers. Every access to the map happens inside a synchronized
 * static method, so all callers share the class lock.
 */
package de.prinotor.commons.logging.slf4j.marker;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Marker;

public enum ContextMarkerFactory {
  ;
  
  private static Map<String, ContextMarker> markerMap;
  
  static {
    markerMap = new HashMap<>();
  }
  
  public static ContextMarker createMarker(String id) {
    return createMarker(id, id, (Marker) null);
  }
  
  public synchronized static ContextMarker createMarker(String name, String id, String parentId) {
    ContextMarker parentMarker;
    if (parentId != null) {
      // An unknown parentId returns null here, so the marker is created without a reference
      // instead of failing.
      parentMarker = markerMap.get(parentId);
    } else {
      parentMarker = null;
    }
    return createMarker(name, id, parentMarker);
  }
  
  public synchronized static ContextMarker createMarker(String name, String id, Marker marker) {
    if (name == null) {
      throw new IllegalArgumentException("Marker name cannot be null");
    }
    if(id == null) {
      throw new IllegalArgumentException("Marker id cannot be null");
    }
    ContextMarker newMarker = new ContextMarker(name, id, marker);
    markerMap.put(id, newMarker);
    return newMarker;
  }
  
  public synchronized static ContextMarker getMarker(String id) {
    if (!markerMap.containsKey(id)) {
      return ContextMarkerFactory.createMarker(id);
    }
    return markerMap.get(id);
  }
  
  public synchronized static void removeMarker(String id) {
    if (id != null) {
      markerMap.remove(id);
    }
  }
  
  public synchronized static Marker getCombined(String id, Marker... markers) {
    ContextMarker contextMarker = getMarker(id);
    return CombinedMarkerFactory.createCobinedMarker(contextMarker, markers);
  }
}
