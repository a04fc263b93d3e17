/*
 * Contract for turning a Handle into a T; the String overload wraps the text in a new Handle and
 * delegates.
 */
package de.prinotor.dranovia.commons.service.resolver;

import de.prinotor.commons.lang.annotation.NonNull;
import de.prinotor.dranovia.commons.Handle;

public interface HandleResolver<T> {
    @NonNull
    T resolve(@NonNull Handle handle);

    default @NonNull T resolve(@NonNull String handle) {
        assert handle != null;
        return resolve(new Handle(handle));
    }
}
