/*
 * Implements an SLF4J marker with a name and an ordered list of references to other markers, where
 * identity depends on the name alone. Only add grows the references; it refuses duplicates and any
 * reference that already leads back to this marker. Both contains methods search depth-first,
 * first this marker, then each reference in turn. The class is open for subclasses.
 */
package de.prinotor.commons.logging.slf4j.marker;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Marker;

/**
 * A named marker with references to other markers, open for subclasses.
 */
public class ExtendableBasicMarker implements Marker {
  private static final long serialVersionUID = 4828412581359817284L;

  private final String name;
  /**
   * CopyOnWriteArrayList lets contains, toString and iterator walk a snapshot while other threads
   * add or remove; the returned iterator cannot remove.
   */
  private final List<Marker> references = new CopyOnWriteArrayList<>();

  public ExtendableBasicMarker(final String name) {
    if (name == null) {
      throw new IllegalArgumentException("A marker name cannot be null");
    }
    this.name = name;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public void add(final Marker reference) {
    // Null is refused up front, because the contains checks below would call it.
    if (reference == null) {
      throw new IllegalArgumentException("A null value cannot be added to a Marker as reference.");
    }
    // A marker never references itself or one it already contains.
    if (!this.contains(reference) && !reference.contains(this)) {
      this.references.add(reference);
    }
  }

  @Override
  public boolean remove(final Marker reference) {
    return this.references.remove(reference);
  }

  @Override
  @Deprecated
  public boolean hasChildren() {
    return hasReferences();
  }

  @Override
  public boolean hasReferences() {
    return !this.references.isEmpty();
  }

  @Override
  public Iterator<Marker> iterator() {
    return this.references.iterator();
  }

  @Override
  public boolean contains(final Marker other) {
    // Equality is by name, so a different marker object named like this one counts as contained.
    if (this.equals(other)) {
      return true;
    }
    for (final Marker reference : this.references) {
      if (reference.contains(other)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean contains(final String name) {
    if (this.name.equals(name)) {
      return true;
    }
    for (final Marker reference : this.references) {
      if (reference.contains(name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(final Object obj) {
    // Equal to any Marker with the same name, whatever its class; hashCode uses the same name, so
    // the two stay consistent.
    return this == obj || (obj instanceof Marker && this.name.equals(((Marker) obj).getName()));
  }

  @Override
  public int hashCode() {
    return this.name.hashCode();
  }

  @Override
  public String toString() {
    if (!hasReferences()) {
      return this.name;
    }
    // Only the names of the direct references are listed, e.g. "parent [ a, b ]"; deeper
    // references are not shown.
    final StringBuilder builder = new StringBuilder(this.name).append(" [ ");
    final Iterator<Marker> it = this.references.iterator();
    while (it.hasNext()) {
      builder.append(it.next().getName());
      if (it.hasNext()) {
        builder.append(", ");
      }
    }
    return builder.append(" ]").toString();
  }
}
