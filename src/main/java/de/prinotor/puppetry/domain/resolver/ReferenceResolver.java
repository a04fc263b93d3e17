/*
 * Returns the list of References resolved for the given object.
 */
package de.prinotor.puppetry.domain.resolver;

import java.util.List;

public interface ReferenceResolver<T> {

    List<Reference<T>> resolve(T objectToResolve);
}
