/*
 * Builds one marker that groups several others, so a single log call can carry all of them. Every
 * overload turns its arguments into Marker objects, named ones through SLF4J's MarkerFactory, and
 * passes them to the Marker overload, which adds the first marker and then the rest in order.
 */
package de.prinotor.commons.logging.slf4j.marker;

import de.prinotor.commons.api.annotation.NoObfuscation;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

@NoObfuscation
public enum CombinedMarkerFactory {
  ;
  
  public static Marker createCobinedMarker(Marker firstMarker, Marker... markers) {
    // Every call makes a new container named "CombinedMarker", so two combined results are never
    // the same object.
    Marker combinedMarker = new ExtendableBasicMarker("CombinedMarker");
    combinedMarker.add(firstMarker);
    for (Marker marker : markers) {
      combinedMarker.add(marker);
    }
    return combinedMarker;
  }
  
  public static Marker createCobinedMarker(String firstMarkerName, Marker... markers) {
    Marker firstMarker = MarkerFactory.getMarker(firstMarkerName);
    return createCobinedMarker(firstMarker, markers);
  }
  
  public static Marker createCobinedMarker(String firstMarkerName, String... markerNames) {
    Marker firstMarker = MarkerFactory.getMarker(firstMarkerName);
    Marker[] markers = new Marker[markerNames.length];
    for (int i = 0; i < markerNames.length; i++) {
      markers[i] = MarkerFactory.getMarker(markerNames[i]);
    }
    return createCobinedMarker(firstMarker, markers);
  }
}
