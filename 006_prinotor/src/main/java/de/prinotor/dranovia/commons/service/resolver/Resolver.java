/*
 * Contract for mapping either an Identifiable object or its identifier type FID to a result T,
 * with both overloads left abstract.
 */
package de.prinotor.dranovia.commons.service.resolver;

import de.prinotor.commons.lang.annotation.NonNull;
import de.prinotor.dranovia.commons.Identifiable;
import de.prinotor.dranovia.commons.Identifier;

public interface Resolver<F extends Identifiable<FID>, FID extends Identifier, T> {

    @NonNull
    T resolve(@NonNull F location);

    @NonNull
    T resolve(@NonNull final FID fid);
}
