/*
 * Declares the same guards as ThrowingObjectAssertions, and they behave the same way. Each one
 * passes the value back unchanged if its ObjectConditions test succeeds, and otherwise throws the
 * implementor's createException() result. @SneakyThrows lets checked exception types escape
 * without a throws declaration.
 */
package de.prinotor.commons.checks;

import java.util.function.Predicate;

import lombok.SneakyThrows;

public interface ThrowingObjectChecks<_T extends Throwable> {

	public _T createException();

	/**
	 * The defaults below all use the no-argument factory; this overload is left for implementors
	 * and other callers.
	 */
	public _T createException(String message);

	@SneakyThrows
	public default <S> S requireMatch(final S value, final Predicate<? super S> predicate) {
		if (de.prinotor.commons.conditions.ObjectConditions.matches(value, predicate)) {
			return value;
		}
		throw createException();
	}

	@SneakyThrows
	public default Object requireValid(final Object value) {
		if (de.prinotor.commons.conditions.ObjectConditions.isValid(value)) {
			return value;
		}
		throw createException();
	}

	@SneakyThrows
	public default Object requireNotEmpty(final Object value) {
		if (de.prinotor.commons.conditions.ObjectConditions.isNotEmpty(value)) {
			return value;
		}
		throw createException();
	}

	@SneakyThrows
	public default Object requireInstanceOf(final Object value, final Class<?> type) {
		if (de.prinotor.commons.conditions.ObjectConditions.isInstanceOf(value, type)) {
			return value;
		}
		throw createException();
	}

	@SneakyThrows
	public default Object requireInstanceOfAny(final Object value, final Class<?>... types) {
		if (de.prinotor.commons.conditions.ObjectConditions.isInstanceOfAny(value, types)) {
			return value;
		}
		throw createException();
	}

	@SneakyThrows
	public default Object requireNotInstanceOfAny(final Object value, final Class<?>... types) {
		if (de.prinotor.commons.conditions.ObjectConditions.isNotInstanceOfAny(value, types)) {
			return value;
		}
		throw createException();
	}

}
