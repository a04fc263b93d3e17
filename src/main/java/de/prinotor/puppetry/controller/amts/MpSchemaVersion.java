package de.prinotor.puppetry.controller.amts;

/**
 * Versions of the schema of the medication plan (AMTS document) that the AMTS service accepts;
 * the value is the class path location of the schema.
 */
public enum MpSchemaVersion {

    V1_6("/fa/amtss/AMTS_Document_v1_6.xsd");

    private final String value;

    MpSchemaVersion(final String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
