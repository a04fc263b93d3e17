/*
 * Lists the supported encryption schemes, each with a display name and an identifying URI.
 */
package de.prinotor.puppetry.controller.encryption;

public enum EncryptionType {

    XMLEnc("XMLEnc", "http://www.w3.org/TR/xmlenc-core/"),
    CMS("CMS", "urn:ietf:rfc:5652"),
    S_MIME("S/MIME", "urn:ietf:rfc:5751");

    private String name;
    private String uri;

    EncryptionType(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Matches the URI exactly and case-sensitively; an unknown or null URI falls through the loop
     * and raises IllegalArgumentException.
     */
    public static EncryptionType fromUri(String uri) {
        for (EncryptionType type : values()) {
            if (type.uri.equals(uri)) {
                return type;
            }
        }
        throw new IllegalArgumentException("EncryptionType with URI " + uri + " is not supported!");
    }

}
