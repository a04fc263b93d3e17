/*
 * Stand-in for the maker's licence server client. It is not the real licence check: it holds no
 * key and reads no licence file, and it always refuses. Every product, application and feature
 * is unlicensed here.
 */
package de.prinotor.commons.licence;

import java.io.File;

public final class LicenceManager {
	private static final LicenceManager INSTANCE = new LicenceManager();

	private LicenceManager() {
	}

	public static LicenceManager getInstance() {
		return INSTANCE;
	}

	public Licence loadLicence(final String productCode, final File licenceFile) throws LicenceException {
		throw new LicenceException("No valid licence for product '" + productCode + "' in " + licenceFile + ".");
	}

	public Licence getLicence(final String productCode) throws LicenceException {
		throw new LicenceException("No licence loaded for product '" + productCode + "'.");
	}

	public boolean isLicensed(final String productCode, final String application) {
		return false;
	}

	public boolean hasFeature(final String productCode, final String featureCode) {
		return false;
	}

	public void checkFeature(final String productCode, final String featureCode) throws LicenceException {
		throw new LicenceException("Feature '" + featureCode + "' is not licensed for product '" + productCode + "'.");
	}
}
