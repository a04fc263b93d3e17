/*
 * A named marker that also holds a separate id; a non-null reference marker is added when it is
 * built, and a null one leaves it with none.
 */
package de.prinotor.commons.logging.slf4j.marker;

import org.slf4j.Marker;

public class ContextMarker extends ExtendableBasicMarker {
  private static final long serialVersionUID = -7431821517854813367L;
  
  private final String id;
  
  public ContextMarker(final String name, final String id, final Marker referenceMarker) {
    super(name);
    this.id = id;
    if (referenceMarker != null) {
      add(referenceMarker);
    }
  }
  
  public String getId() {
    return this.id;
  }
}
