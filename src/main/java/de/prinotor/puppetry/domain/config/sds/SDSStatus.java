/*
 * Set of SDS behaviours. Each constant carries a display label, a connector product type version
 * and deprecated, current and future flags. It also has changeHost, which by default returns the
 * host unchanged; only WRONG_VSDS_URL overrides it.
 */
package de.prinotor.puppetry.domain.config.sds;

import de.prinotor.puppetry.domain.config.Version;

public enum SDSStatus {
	

    SUPPORTED("Standard", new Version(4,3,1), false, true, false),
    WRONG_VSDS_URL("Nichtereichbarer VSD-Service", new Version(1,6,4), false, true, false) {

        @Override
        public String changeHost(String host, String url) {

        	// Appends ".invalid", a reserved top-level domain that does not resolve, but only when
        	// the URL contains "vsds". Example: host "konnektor" with such a URL becomes
        	// "konnektor.invalid", while any other URL keeps "konnektor".
        	return url.contains("vsds") ? host + ".invalid" : host;
        }
    },
    SUPPORTED_MULTIPLE("Mehrere Versionen", new Version(1,6,4), true, true, true),
    NOT_SUPPORTED("Nicht unterstützt", new Version(0,5,0), true, false, false),
    NOT_SUPPORTED_MULTIPLE("Mehrere nicht unterstützte Versionen", new Version(11,0,0), true, false, true);

	private final String label;
	private final Version connectorProductTypeVersion;
	private final boolean deprecated;
	private final boolean current;
	private final boolean future;
	

    private SDSStatus(String label, Version connectorProductTypeVersion, boolean deprecated, boolean current, boolean future) {
        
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

	public String changeHost(String host, String url) {
		
		return host;
	}
	
	
}
