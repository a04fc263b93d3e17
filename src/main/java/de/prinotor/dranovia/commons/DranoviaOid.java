package de.prinotor.dranovia.commons;

/**
 * Object identifiers of the telematics infrastructure: certificate types and certificate
 * policies (OID register of the specification, tables of certificate policies and types).
 */
public enum DranoviaOid {

	/** Policy of all certificates of the online roll-out (eGK, SMC, components). */
	OID_POLICY_GEM_OR_CP("1.2.276.0.76.4.163"),
	/** Policy of the HBA certificates (QES, SIG, AUT, ENC). */
	OID_POLICY_HBA_CP("1.2.276.0.76.4.145"),
	/** Qualified certificate policy for natural persons with a qualified signature device. */
	OID_POLICY_CPME("0.4.0.194112.1.2"),
	/** Common PKI: certificate policy of an accredited provider. */
	OID_POLICY_COMMONPKI_CP_ACCREDITED("1.3.36.8.1.1"),

	OID_EGK_ENC("1.2.276.0.76.4.68"),
	OID_EGK_AUT("1.2.276.0.76.4.70"),
	OID_HBA_QES("1.2.276.0.76.4.72"),
	OID_HBA_ENC("1.2.276.0.76.4.74"),
	OID_HBA_AUT("1.2.276.0.76.4.75"),
	OID_SMC_B_ENC("1.2.276.0.76.4.76"),
	OID_SMC_B_AUT("1.2.276.0.76.4.77"),
	OID_SMC_B_OSIG("1.2.276.0.76.4.78"),
	OID_AK_AUT("1.2.276.0.76.4.79"),
	OID_NK_VPN("1.2.276.0.76.4.80"),
	OID_ZD_TLS_S("1.2.276.0.76.4.157");

	private final String oid;

	DranoviaOid(final String oid) {
		this.oid = oid;
	}

	/**
	 * The identifier in dotted notation.
	 */
	public String getOid() {
		return oid;
	}
}
