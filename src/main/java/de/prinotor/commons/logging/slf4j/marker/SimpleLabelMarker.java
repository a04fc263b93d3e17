/*
 * Lets a type that already has a name() method, such as an enum, act as an SLF4J marker that is
 * only a label. It never holds references, so add and remove throw UnsupportedOperationException
 * and iteration yields nothing.
 */
package de.prinotor.commons.logging.slf4j.marker;

import de.prinotor.commons.api.annotation.NoObfuscation;

import java.util.Collections;
import java.util.Iterator;

import org.slf4j.Marker;

@NoObfuscation(reason = "Used by SLF4J via reflection")
public interface SimpleLabelMarker extends Marker {
  
  String name();
  
  @Override
  default String getName() {
    return name();
  }
  
  @Override
  default void add(Marker reference) {
    throw new UnsupportedOperationException("Marker [" + getName() + "] do not allow to add inner markers.");
  }
  
  default boolean remove(Marker reference) {
    throw new UnsupportedOperationException("Marker [" + getName() + "] do not allow to add inner markers.");
  }
  
  default boolean hasChildren() {
    return false;
  }
  
  @Override
  default boolean hasReferences() {
    return false;
  }
  
  @Override
  default Iterator iterator() {
    return Collections.emptyIterator();
  }
  
  /**
   * With no references, containment is just equality with this marker, or with its name in the
   * String overload.
   */
  @Override
  default boolean contains(Marker other) {
    if (this.equals(other))
      return true;
    return false;
  }
  
  @Override
  default boolean contains(String name) {
    if (this.getName().equals(name))
      return true;
    return false;
  }
}
