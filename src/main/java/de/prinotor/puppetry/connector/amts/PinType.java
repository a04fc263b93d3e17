/*
 * Maps the two PIN names used in AMTS requests to constants; fromString needs the exact,
 * case-sensitive text and returns null otherwise, including for null.
 */
package de.prinotor.puppetry.connector.amts;

public enum PinType {

    AMTS_PIN("AMTS-PIN"),
    VERTRETER_PIN("Vertreter-PIN");

    private String value;

    private PinType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    static PinType fromString(final String value) {
        for (final PinType pinType : values()) {
            if (pinType.getValue().equals(value)) {
                return pinType;
            }
        }
        return null;
    }
}
