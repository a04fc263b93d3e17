package de.prinotor.puppetry.domain.config.card.ehc;

/**
 * Gender of the insured person. The id is the value of the VSD field Geschlecht.
 */
public enum Gender {

	MALE("M", "männlich"),
	FEMALE("W", "weiblich"),
	UNDEFINED("X", "unbestimmt"),
	DIVERSE("D", "divers");

	private final String id;
	private final String label;

	Gender(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The gender of a Geschlecht value; an unknown value throws IllegalArgumentException.
	 */
	public static Gender byId(String id) {
		for (Gender gender : values()) {
			if (gender.id.equals(id)) {
				return gender;
			}
		}
		throw new IllegalArgumentException("Unknown gender " + id);
	}
}
