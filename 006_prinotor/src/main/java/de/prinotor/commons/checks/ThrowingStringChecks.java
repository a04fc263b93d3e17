/*
 * String guards that return their argument when a StringConditions test holds and otherwise throw
 * the implementor's createException() result. @SneakyThrows lets checked exception types escape
 * without a throws clause.
 */
package de.prinotor.commons.checks;

import java.util.regex.Pattern;

import lombok.SneakyThrows;

public interface ThrowingStringChecks<_T extends Throwable> {

	public _T createException();

	public _T createException(String message);

	@SneakyThrows
	public default <S extends CharSequence> S requireMatch(final S value, final Pattern pattern) {
		if (de.prinotor.commons.conditions.StringConditions.matches(value, pattern)) {
			return value;
		}
		throw createException();
	}

	@SneakyThrows
	public default String requireNotBlank(final String value) {
		if (de.prinotor.commons.conditions.StringConditions.isNotBlank(value)) {
			return value;
		}
		throw createException();
	}

}
