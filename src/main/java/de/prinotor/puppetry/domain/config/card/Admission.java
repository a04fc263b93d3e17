/*
 * Lists the roles a card can grant, each tied to a fixed German display label that is set once per
 * constant.
 */
package de.prinotor.puppetry.domain.config.card;

/**
 * Role a card grants: EHC always reports VERSICHERTER, SMCB stores its own.
 */
public enum Admission {
	VERSICHERTER("Versicherter"),
	ARZT("Arzt"),
	MITARBEITER_ARZT("Mitarbeiter Arzt"),
	MITARBEITER_KRANKENHAUS("Mitarbeiter Krankenhaus"),
	ZAHNARZT("Zahnarzt"),
	MITARBEITER_ZAHNARZT("Mitarbeiter Zahnarzt"),
	APOTHEKER("Apotheker"),
	MITARBEITER_APHOTEKE("Mitarbeiter Apotheke"),
	PSYCHOTHERAPEUT("Psychotherapeut"),
	ANDERER_HEILBERUF("Anderer Heilberuf"),
	MITARBEITER_KRANKENKASSE("Mitarbeiter Krankenkasse");

	private final String label;

	Admission(String label) {
		this.label = label;
	}

	/**
	 * Gives the display text, which differs from name(): MITARBEITER_KRANKENHAUS gives
	 * "Mitarbeiter Krankenhaus".
	 */
	public String getLabel() {
		return label;
	}
}
