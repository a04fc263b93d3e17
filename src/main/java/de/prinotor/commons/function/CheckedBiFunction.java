/*
 * A BiFunction whose apply runs checkedApply and rethrows any exception wrapped in
 * RuntimeException. checkedApplyOrEmpty offers a non-throwing alternative, and andThen composition
 * keeps the CheckedBiFunction type.
 */
package de.prinotor.commons.function;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface CheckedBiFunction<T, U, R> extends BiFunction<T, U, R> {

    R checkedApply(T t, U u);

    @Override
    default R apply(T t, U u) {
        try {
            return checkedApply(t, u);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    default Optional<R> checkedApplyOrEmpty(T t, U u) {
        try {
            // A failure and a null result both give an empty Optional, so callers cannot tell the
            // two apart.
            return Optional.ofNullable(checkedApply(t, u));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @Override
    default <V> CheckedBiFunction<T, U, V> andThen(Function<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        // Goes through apply, so a failure in this function reaches callers wrapped in
        // RuntimeException.
        return (T t, U u) -> after.apply(apply(t, u));
    }

    default <V> CheckedBiFunction<T, U, V> andThenFirstOf(Function<? super R, ? extends V>... after) {
        Objects.requireNonNull(after);
        return andThen(Functions.firstOf(after));
    }

}
