package de.prinotor.puppetry.domain.config.card.ehc;

/**
 * Versichertenart of the insured person. The id is the value of the VSD field Versichertenart.
 */
public enum InsuranceType {

	MEMBER("1", "Mitglied"),
	FAMILY_MEMBER("3", "Familienversicherter"),
	PENSIONER("5", "Rentner");

	private final String id;
	private final String label;

	InsuranceType(String id, String label) {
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
	 * The type of a Versichertenart value; an unknown value throws IllegalArgumentException.
	 */
	public static InsuranceType byId(String id) {
		for (InsuranceType type : values()) {
			if (type.id.equals(id)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown insurance type " + id);
	}
}
