/*
 * Enumerates the DSS major result outcomes, each pairing a short code with the resultmajor URN
 * that a response reports. Both values are fixed per constant and read only through the getters.
 */
package de.prinotor.puppetry.controller.signature;

/**
 * Each constant pairs a code with its DSS resultmajor URN.
 */
public enum ResultMajor {

    SUCCESS("SUCCESS", "urn:oasis:names:tc:dss:1.0:resultmajor:Success"), REQUESTER_ERROR("REQUESTER_ERROR", "urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError"), RESPONDER_ERROR(
            "RESPONDER_ERROR", "urn:oasis:names:tc:dss:1.0:resultmajor:ResponderError"), INSUFFICIENT_INFORMATION("INSUFFICIANT_INFORMATION",
                    "urn:oasis:names:tc:dss:1.0:resultmajor:InsufficientInformation");

    /**
     * Assigned only in the constructor, like uri below.
     */
    private String code;
    private String uri;

    ResultMajor(String code, String uri) {
        this.code = code;
        this.uri = uri;
    }

    public String getCode() {
        return code;
    }

    public String getUri() {
        return uri;
    }

}
