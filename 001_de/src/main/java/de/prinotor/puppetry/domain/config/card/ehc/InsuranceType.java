package de.prinotor.puppetry.domain.config.card.ehc;

/**
 * Versichertenart of the insured person.
 */
public enum InsuranceType {

	MEMBER("Mitglied"),
	FAMILY_MEMBER("Familienversicherter"),
	PENSIONER("Rentner");

	private final String label;

	InsuranceType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
