/*
 * Contract for resolving a Location to a T; the String overload builds a Location from the text
 * and delegates.
 */
package de.prinotor.dranovia.commons.service.resolver;

import de.prinotor.commons.lang.annotation.NonNull;
import de.prinotor.dranovia.commons.Location;

public interface NameResolver<T> {

    @NonNull
    T resolve(@NonNull Location location);

    default @NonNull T resolve(@NonNull String location) {
        return resolve(new Location(location));
    }
}
