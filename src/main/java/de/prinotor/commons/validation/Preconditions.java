package de.prinotor.commons.validation;

/**
 * Checks of arguments; a failed check throws {@link IllegalArgumentException} with the given message.
 * REQUIRED checks a value that must be given: neither null nor an empty string.
 */
public enum Preconditions {
	ARGUMENT, REQUIRED;

	public <T> T check(final T value) {
		if (value == null || "".equals(value)) {
			throw new IllegalArgumentException("Required value is missing.");
		}
		return value;
	}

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
