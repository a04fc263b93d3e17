package de.prinotor.commons.util;

/**
 * Checks of values that must be present.
 */
public enum Preconditions {
	INSTANCE;

	public <T> T notNull(final T value, final String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
		return value;
	}
}
