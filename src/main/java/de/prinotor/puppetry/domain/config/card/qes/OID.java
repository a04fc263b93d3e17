package de.prinotor.puppetry.domain.config.card.qes;

/**
 * Roles (profession OIDs of the telematics infrastructure) a certificate can carry. VerifyCertificate
 * reports the profession OID of each role of the checked certificate.
 */
public enum OID {

	ARZT("1.2.276.0.76.4.30"),
	ZAHNARZT("1.2.276.0.76.4.31"),
	APOTHEKER("1.2.276.0.76.4.32"),
	PSYCHOTHERAPEUT("1.2.276.0.76.4.45"),
	VERSICHERTER("1.2.276.0.76.4.49"),
	PRAXIS_ARZT("1.2.276.0.76.4.50"),
	ZAHNARZTPRAXIS("1.2.276.0.76.4.51"),
	PRAXIS_PSYCHOTHERAPEUT("1.2.276.0.76.4.52"),
	KRANKENHAUS("1.2.276.0.76.4.53"),
	OEFFENTLICHE_APOTHEKE("1.2.276.0.76.4.54"),
	KRANKENHAUSAPOTHEKE("1.2.276.0.76.4.55");

	private final String professionOID;

	OID(String professionOID) {
		this.professionOID = professionOID;
	}

	public String getProfessionOID() {
		return professionOID;
	}
}
