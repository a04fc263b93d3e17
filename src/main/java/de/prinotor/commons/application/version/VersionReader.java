package de.prinotor.commons.application.version;

/**
 * The version of an application: the implementation version in the manifest of the jar that
 * holds the given class.
 */
public final class VersionReader {

	/**
	 * Where the class is not loaded from a jar with a manifest, e.g. from a classes folder.
	 */
	public static final String UNKNOWN = "unknown";

	private VersionReader() {
	}

	public static String getVersion(final Class<?> type) {
		final String version = type.getPackage().getImplementationVersion();
		return version != null ? version : UNKNOWN;
	}
}
