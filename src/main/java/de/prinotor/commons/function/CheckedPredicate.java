/*
 * A Predicate whose test returns false whenever checkedTest throws; and, or and negate return the
 * same type, so chained predicates keep that rule.
 */
package de.prinotor.commons.function;

import java.util.Objects;
import java.util.function.Predicate;

public interface CheckedPredicate<T> extends Predicate<T> {

    boolean checkedTest(T t);

    @Override
    default boolean test(T t) {
        try {
            return checkedTest(t);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    default CheckedPredicate<T> and(Predicate<? super T> other) {
        Objects.requireNonNull(other);
        // Only this side is guarded, so an exception from other propagates unless other is itself
        // a CheckedPredicate.
        return (t) -> test(t) && other.test(t);
    }

    @Override
    default CheckedPredicate<T> negate() {
        // A throwing checkedTest yields false, so its negation is true.
        return (t) -> !test(t);
    }

    @Override
    default CheckedPredicate<T> or(Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return (t) -> test(t) || other.test(t);
    }

}
