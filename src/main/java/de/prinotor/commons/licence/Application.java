package de.prinotor.commons.licence;

import de.prinotor.commons.validation.Preconditions;

/**
 * An application a licence covers. Equality and hash depend only on the name.
 */
public class Application {
	private final String name;

	public Application(final String name) {
		Preconditions.ARGUMENT.notEmpty(name,
				"Parameter name is missing!");

		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj != null && getClass() == obj.getClass() && this.name.equals(((Application) obj).name));
	}

}
