/*
 * Three levels of detail for a verification report, each pairing a short label with its DSS-X
 * report-detail URN. getLabel and getUri only return these fixed values, and neither offers a
 * lookup.
 */
package de.prinotor.puppetry.controller.verification;

public enum ReportDetail {

    NO_DETAILS("noDetails", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:reportdetail:noDetails"),
    NO_PATH_DETAILS("noPathDetails", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:reportdetail:noPathDetails"),
    ALL_DETAILS("allDetails", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:reportdetail:allDetails");

    private String label;
    private String uri;

    ReportDetail(String label, String uri) {

        this.label = label;
        this.uri = uri;
    }

    public String getLabel() {

        return label;
    }

    public String getUri() {

        return uri;
    }
}
