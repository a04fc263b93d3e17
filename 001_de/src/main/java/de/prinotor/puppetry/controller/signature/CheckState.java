package de.prinotor.puppetry.controller.verification;

/**
 * Result codes as DSS detail URNs. INCONCLUSIVE maps to the "indetermined" URN, so matching must
 * use getUri, not the name.
 */
public enum VerificationResult {

    VALID("VALID", "urn:oasis:names:tc:dss:1.0:detail:valid"),
    INVALID("INVALID", "urn:oasis:names:tc:dss:1.0:detail:invalid"),
    INCONCLUSIVE("INCONCLUSIVE", "urn:oasis:names:tc:dss:1.0:detail:indetermined");

    private String label;
    private String uri;

    VerificationResult(String label, String uri) {

        this.label = label;
        this.uri = uri;
    }

    public String getLabel() { return label;}

    public String getUri() { return uri;}
}
