package de.prinotor.puppetry.controller.signature;

/**
 * Result codes as DSS detail URNs. INCONCLUSIVE maps to the "indetermined" URN, so matching must
 * use getResultMajor, not the name.
 */
public enum CheckState {

    VALID("VALID", "urn:oasis:names:tc:dss:1.0:detail:valid"),
    INVALID("INVALID", "urn:oasis:names:tc:dss:1.0:detail:invalid"),
    INCONCLUSIVE("INCONCLUSIVE", "urn:oasis:names:tc:dss:1.0:detail:indetermined");

    private String label;
    private String uri;

    CheckState(String label, String uri) {

        this.label = label;
        this.uri = uri;
    }

    public String getCode() { return label;}

    public String getResultMajor() { return uri;}
}
