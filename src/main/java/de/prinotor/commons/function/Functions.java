package de.prinotor.commons.function;

import java.util.Objects;
import java.util.function.Function;

public enum Functions {
	;

	/**
	 * Tries the functions in order and returns the first result that is not {@code null}. If none
	 * gives one, the last failure is thrown, or a {@link NullPointerException} if all gave {@code null}.
	 */
	@SafeVarargs
	public static <T, R> Function<T, R> firstOf(final Function<? super T, ? extends R>... functions) {
		Objects.requireNonNull(functions);
		return (T t) -> {
			RuntimeException failure = null;
			for (final Function<? super T, ? extends R> function : functions) {
				try {
					final R result = function.apply(t);
					if (result != null) {
						return result;
					}
				} catch (final RuntimeException e) {
					failure = e;
				}
			}
			throw failure != null ? failure : new NullPointerException("No function gave a result");
		};
	}
}
