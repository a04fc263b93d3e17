package de.prinotor.commons.validation;

/**
 * Checks of arguments; a failed check throws {@link IllegalArgumentException} with the given message.
 */
public enum Preconditions {
	ARGUMENT;

	public <T> T notNull(final T value, final String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
		return value;
	}

	public String notEmpty(final String value, final String message) {
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException(message);
		}
		return value;
	}
}
