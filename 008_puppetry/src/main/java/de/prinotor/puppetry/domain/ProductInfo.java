/*
 * Holds the product's naming constants: its product code, the licence property keys and folder
 * names in Values, and the licensed features in Features.
 */
package de.prinotor.puppetry.domain;

import de.prinotor.commons.licence.Feature;

public interface ProductInfo {

    String PRODUCT_CODE = "de.prinotor.puppetry";

    enum Values {
        MANUFACTURER("manufacturer"),
        REFERENCE_NUMBER("referencenumber"),
        CONFIG_FOLDER("config"),
        CONFIG_PROTECTION_PUBLIC_KEY("config.key"),
        CONFIG_PROTECTION_PRIVATE_KEY("config.signer");

        private final String key;

        Values(final String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    enum Features {
        LIVE("Live"),
        ADMIN("Admin"),
        SUPER_ADMIN("SuperAdmin"),
        TEST_CASE("TestCase"),
        NO_SOAP_SCHEMA_VAL("NoSOAPSchemaValidation"),
        ENC_SERVICE_NO_ENC("EncryptionServiceNoEncryption");

        private final Feature feature;

        /**
         * Each constant wraps its code in one Feature object created when the enum initializes,
         * and code() reads the code back from that object.
         */
        Features(final String code) {
            feature = new Feature(code);
        }

        public Feature feature() {
            return feature;
        }

        public String code() {
            return feature().getCode();
        }

    }
}
