/*
 * Enumerates SDS variants for tests, each with a display label, a connector product type version,
 * and flags for deprecated, current and future. changeHost lets a variant alter the host used for
 * a given URL, and only WRONG_VSDS_URL overrides it.
 */
package de.prinotor.puppetry.domain.config.sds;

import de.prinotor.puppetry.domain.config.Version;

public enum SDSStatus {

    SUPPORTED("Standard (PTV 1.6.4)", new Version(1, 6, 4), false, true, false),
    WRONG_VSDS_URL("Nichtereichbarer VSD-Service", new Version(1, 6, 4), false, true, false) {
        @Override
        public String changeHost(String host, String url) {
            // Example: host "kon" with a URL containing "vsds" becomes "kon.invalid", a name under
            // the reserved .invalid top-level domain that never resolves; other URLs keep the
            // host.
            return url.contains("vsds") ? host + ".invalid" : host;
        }
    },
    SUPPORTED_MULTIPLE("Mehrere Versionen (inklusive PTV 1.6.4)", new Version(1, 6, 4), true, true, true),
    NOT_SUPPORTED("Nicht unterst\u00fctzt", new Version(0, 5, 0), true, false, false),
    NOT_SUPPORTED_MULTIPLE("Mehrere nicht unterst\u00fctzte Versionen",
            new Version(11, 0, 0),
            true, false, true);

    private String label;
    private Version connectorProductTypeVersion;
    private boolean deprecated;
    private boolean current;
    private boolean future;

    SDSStatus(String label, Version connectorProductTypeVersion, boolean deprecated, boolean current, boolean future) {
        this.label = label;
        this.connectorProductTypeVersion = connectorProductTypeVersion;
        this.deprecated = deprecated;
        this.current = current;
        this.future = future;
    }

    public String getLabel() {
        return label;
    }

    public Version getConnectorProductTypeVersion() {
        return connectorProductTypeVersion;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isFuture() {
        return future;
    }

    /**
     * The default leaves the host unchanged for every URL.
     */
    public String changeHost(String host, String url) {
        return host;
    }
}
