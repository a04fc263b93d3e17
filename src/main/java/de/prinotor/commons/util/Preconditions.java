package de.prinotor.commons.util;

/**
 * Checks of values that must be present.
 */
public enum Preconditions {
	INSTANCE,
	ARGUMENTS;

	public <T> T notNull(final T value, final String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
		return value;
	}

	/**
	 * Throws {@link IllegalArgumentException} when the argument is {@code null}.
	 */
	public <T> T checkNotNull(final T value) {
		return notNull(value, "Argument must not be null!");
	}
}
