/*
 * Tests how a configuration file's version and namespace decide how it is read. legacyFile writes
 * the version-4 test file into a temporary directory with its version attribute replaced.
 * ConfigMigrationChain then chooses the migration steps from the file's version: it refuses an
 * unknown version, returns an empty Optional when the file is already current or the class has no
 * steps, and brings version 2 or an unversioned file to version 4. A last check unmarshals a file
 * with no namespace into MainConfig.
 */
package de.prinotor.puppetry.controller.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules a configuration file is read by: its version decides the migration steps, and a file
 * written without namespace is read into the namespace of the domain classes.
 */
class ConfigMigrationTest {
	@TempDir
	Path configDir;

	/**
	 * The version 4 test file, with its version attribute replaced (an empty version leaves it out).
	 */
	private File legacyFile(String version) throws Exception {
		String xml;
		// The resource is loaded relative to ConfigLocator's package, the same location
		// ConfigLocatorTest reads it from.
		try (InputStream legacy = ConfigLocator.class.getResourceAsStream("puppetryConfig-v4.xml")) {
			xml = IOUtils.toString(legacy, StandardCharsets.UTF_8);
		}
		xml = xml.replace(" version=\"4\"", version.isEmpty() ? "" : " version=\"" + version + "\"");
		Path file = configDir.resolve("puppetryConfig.xml");
		Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
		return file.toFile();
	}

	@Test
	void refusesAnUnknownVersion() throws Exception {
		File file = legacyFile("9");
		// Building the chain throws IllegalStateException for a version it has no steps for.
		assertThrows(IllegalStateException.class,
				() -> ConfigMigrationChain.createIfMigrationNeeded(file, PuppetryConfig.class, PuppetryConfig.VERSION));

		// ConfigLocator is pointed at the directory that holds the file; through load, the same
		// refusal reaches the caller as a ConfigurationException.
		Properties properties = new Properties();
		properties.put(ConfigLocator.MODULE_CONFIG_DIR_PROPERTY, configDir.toString());
		ConfigLocator.initialize(properties);
		assertThrows(ConfigurationException.class,
				() -> ConfigLocator.getInstance().load(PuppetryConfig.class, PuppetryConfig.VERSION));
	}

	@Test
	void migratesNothingOfTheRequiredVersionOrWithoutSteps() throws Exception {
		File file = legacyFile(PuppetryConfig.VERSION);
		// An empty Optional means no migration is needed: the file is already at the required
		// version, and MainConfig has no steps for this file.
		assertFalse(ConfigMigrationChain.createIfMigrationNeeded(file, PuppetryConfig.class, PuppetryConfig.VERSION).isPresent());
		assertFalse(ConfigMigrationChain.createIfMigrationNeeded(file, MainConfig.class, MainConfig.VERSION).isPresent());
	}

	@Test
	void bringsAVersion2FileToVersion4() throws Exception {
		File file = legacyFile("2");

		// get() is called without a check because a version 2 file needs migration; migrate reads
		// the file again and returns it as the given class.
		PuppetryConfig config = ConfigMigrationChain.createIfMigrationNeeded(file, PuppetryConfig.class, PuppetryConfig.VERSION)
				.get().migrate(file, PuppetryConfig.class);

		assertEquals("4", config.getVersion());
		// ADD_HTTP_PORT: the plain HTTP port 80 stays as HTTP port, the connector moves to TLS on 443
		Connector connector = config.getConnectorConfig();
		assertEquals(80, connector.getHttpPort());
		assertEquals(443, connector.getPort());
		assertEquals(AuthenticationMechanism.WITHOUT_CLIENT_AUTH, connector.getAuthenticationMechanism());
		assertTrue(connector.isServiceOpen());
		// CHANGE_CARD_VERSION
		assertNotNull(config.getEhcs().get(0).getCardVersion());
	}

	@Test
	void bringsAFileWithoutVersionToVersion4() throws Exception {
		File file = legacyFile("");

		PuppetryConfig config = ConfigMigrationChain.createIfMigrationNeeded(file, PuppetryConfig.class, PuppetryConfig.VERSION)
				.get().migrate(file, PuppetryConfig.class);

		assertEquals("4", config.getVersion());
		// AUTH_DATA_MOVE builds one client system per client system id of the clients
		assertEquals(1, config.getClientSystems().size());
		assertEquals("PS1", config.getClientSystems().get(0).getClientSystemId());
	}

	@Test
	void readsAFileWithoutNamespace() throws Exception {
		Path file = configDir.resolve("mainConfig.xml");
		// Minimal file with no xmlns at all; unmarshalFile must still map it onto the namespaced
		// MainConfig classes.
		Files.write(file, "<mainConfig version=\"1\"><connectorConfig><host>localhost</host></connectorConfig></mainConfig>"
				.getBytes(StandardCharsets.UTF_8));

		MainConfig mainConfig = ConfigXmlUtils.unmarshalFile(MainConfig.class, file.toFile());

		assertEquals("localhost", mainConfig.getConnectorConfig().getHost());
	}
}
