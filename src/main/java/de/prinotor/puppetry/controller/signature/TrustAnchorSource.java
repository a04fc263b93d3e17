/*
 * Four trust anchor sources, each with a short label and its DSS-X verification report URN.
 */
package de.prinotor.puppetry.controller.signature;

public enum TrustAnchorSource {

    SSCD("SSCD", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:trustanchor:SSCD"),
    OTHER_CARD("otherCard", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:trustanchor:otherCard"),
    CERT_DATA_BASE("certDataBase", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:trustanchor:certDataBase"),
    OTHER("other", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:trustanchor:other");

    private String label;
    private String uri;

    TrustAnchorSource(String label, String uri) {

        this.label = label;
        this.uri = uri;
    }

    public String getLabel() {

        return label;
    }

    /**
     * Despite its name, this returns the trust anchor URN, such as certDataBase's, not a result
     * code.
     */
    public String getResultMajor() {

        return uri;
    }
}
