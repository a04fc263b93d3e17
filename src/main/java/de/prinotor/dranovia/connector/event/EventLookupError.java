package de.prinotor.dranovia.connector.event;

import java.util.function.Supplier;

/**
 * Thrown when no event of a group has the code looked for.
 */
public class EventLookupError extends IllegalArgumentException {
	private static final long serialVersionUID = -2186512254740539147L;

	public EventLookupError(final String message) {
		super(message);
	}

	public static Supplier<EventLookupError> forCode(final String group, final String code) {
		return () -> new EventLookupError("Unknown " + group + " event [" + code + "]");
	}
}
