/*
 * decouple acts on an object of type T; getRef returns an R.
 */
package de.prinotor.puppetry.domain.resolver;

public interface Decoupler<T, R> {

    void decouple(T object);

    R getRef();
}
