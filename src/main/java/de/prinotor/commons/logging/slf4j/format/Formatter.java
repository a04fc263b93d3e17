package de.prinotor.commons.logging.slf4j.format;

import org.slf4j.helpers.MessageFormatter;

/**
 * Formats a message with SLF4J's {@code {}} placeholders.
 */
public enum Formatter {
	;

	public static String format(final String pattern, final Object... args) {
		return MessageFormatter.arrayFormat(pattern, args).getMessage();
	}
}
