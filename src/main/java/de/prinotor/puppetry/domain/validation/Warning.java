package de.prinotor.puppetry.domain.validation;

/**
 * One validation warning: its kind and an optional text for the user.
 */
public class Warning {

	private final WarningId id;
	private final String message;

	public Warning(WarningId id) {
		this(id, null);
	}

	public Warning(WarningId id, String message) {
		this.id = id;
		this.message = message;
	}

	public WarningId getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message != null ? message : String.valueOf(id);
	}
}
