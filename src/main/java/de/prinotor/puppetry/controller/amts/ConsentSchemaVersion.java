package de.prinotor.puppetry.controller.amts;

/**
 * Versions of the schema of the consent (AMTS Einwilligung document) that the AMTS service
 * accepts; the value is the class path location of the schema.
 */
public enum ConsentSchemaVersion {

    V1_0("/fa/amtss/AMTS_Einwilligung_Document_v1_0.xsd");

    private final String value;

    ConsentSchemaVersion(final String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
