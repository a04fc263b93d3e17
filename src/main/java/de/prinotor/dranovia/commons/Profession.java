package de.prinotor.dranovia.commons;

/**
 * Professions, institutions and technical roles of the telematics infrastructure, as named in the
 * admission of a certificate.
 */
public enum Profession {

	ARZT("1.2.276.0.76.4.30", "\u00c4rztin/Arzt"),
	VERSICHERTER("1.2.276.0.76.4.49", "Versicherte/-r"),
	PRAXIS_ARZT("1.2.276.0.76.4.50", "Betriebsst\u00e4tte Arzt"),
	AK("1.2.276.0.76.4.103", "Anwendungskonnektor"),
	NK("1.2.276.0.76.4.104", "Netzkonnektor"),
	VZD_TI("1.2.276.0.76.4.171", "Verzeichnisdienst-TI");

	private final String oid;
	private final String label;

	Profession(final String oid, final String label) {
		this.oid = oid;
		this.label = label;
	}

	/**
	 * The identifier in dotted notation.
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * The name of the profession as the admission's profession item carries it.
	 */
	public String getLabel() {
		return label;
	}
}
