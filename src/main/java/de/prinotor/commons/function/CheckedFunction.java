/*
 * A Function whose checkedApply may throw IOException, while apply wraps any exception in
 * RuntimeException so instances fit wherever a plain Function is expected. Pipelines begin with
 * startWith, execute or startWithFirstOf and are chained with andThen, and each step feeds its
 * result to the next through apply. checkedApplyOrEmpty and withoutProblems turn both failures and
 * null results into empty Optionals.
 */
package de.prinotor.commons.function;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

@FunctionalInterface
public interface CheckedFunction<T, R> extends Function<T, R> {

    R checkedApply(T t) throws IOException;

    @Override
    default R apply(T t) {
        try {
            return checkedApply(t);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    default Optional<R> checkedApplyOrEmpty(T t) {
        try {
            return Optional.ofNullable(checkedApply(t));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @Override
    default <V> CheckedFunction<T, V> andThen(Function<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return (T t) -> after.apply(apply(t));
    }

    default <V> CheckedFunction<T, V> andThen(CheckedFunction<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        // Calls after.apply, so an IOException from after arrives wrapped in RuntimeException, not
        // as IOException.
        return (T t) -> after.apply(apply(t));
    }

    default <V> CheckedFunction<T, V> andThenFirstOf(Function<? super R, ? extends V>... after) {
        Objects.requireNonNull(after);
        return andThen(Functions.firstOf(after));
    }

    static <T, R> CheckedFunction<T, R> execute(Function<? super T, ? extends R> before) {
        Objects.requireNonNull(before);
        return (T t) -> before.apply(t);
    }

    static <T, R> CheckedFunction<T, R> execute(CheckedFunction<? super T, ? extends R> before) {
        Objects.requireNonNull(before);
        return (T t) -> before.apply(t);
    }

    static <T, R> CheckedFunction<T, R> startWith(Function<? super T, ? extends R> before) {
        Objects.requireNonNull(before);
        return (T t) -> before.apply(t);
    }

    @SafeVarargs
    static <T, R> CheckedFunction<T, R> startWithFirstOf(Function<? super T, ? extends R>... before) {
        Objects.requireNonNull(before);
        // Functions.firstOf is invoked again on every call of the returned function.
        return (T t) -> Functions.firstOf(before).apply(t);
    }

    default CheckedFunction<T,Optional<R>> withoutProblems() {
        return (T t) -> {
            try {
                // Catching only RuntimeException is enough, because apply rethrows every failure
                // as one.
                return Optional.ofNullable(apply(t));
            } catch (RuntimeException e) {
                return Optional.empty();
            }
        };
    }

}
