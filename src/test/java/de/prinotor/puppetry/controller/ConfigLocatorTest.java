/*
 * Tests how ConfigLocator reads, writes and migrates configuration files in a temporary directory.
 * Before each test, the static ConfigLocator is pointed at a fresh @TempDir through the
 * module-config-dir property. Most tests then fill that directory with a copy of the files under
 * conf/. The tests then load typed configuration classes, save changed objects, migrate the single
 * legacy file, or ask where a file would live. The locator is reached through static initialize
 * and getInstance calls, so initialize must run first. Calling it again over the same directory
 * acts as a restart, which proves that saved values come from disk and not from memory.
 */
package de.prinotor.puppetry.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.EventServiceConfig;
import de.prinotor.puppetry.domain.config.EventServiceData;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.testcase.TestCases;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration under conf/ as ConfigLocator reads and writes it, each test on its own copy in
 * a temporary directory.
 */
class ConfigLocatorTest {
	/**
	 * JUnit creates a new directory for each test and deletes it afterwards, so files one test
	 * copies or edits never reach another test.
	 */
	@TempDir
	Path configDir;

	private ConfigLocator locator;

	@BeforeEach
	void initialize() {
		// The locator is static, so every test sets it up again here; otherwise it would still
		// point at the directory of the previous test.
		Properties properties = new Properties();
		properties.put(ConfigLocator.MODULE_CONFIG_DIR_PROPERTY, configDir.toString());
		// initialize has to come before getInstance, because the instance takes its directory from
		// these properties.
		ConfigLocator.initialize(properties);
		locator = ConfigLocator.getInstance();
	}

	/**
	 * Copies only the direct entries of conf/, resolved against the working directory, so these
	 * tests must run from the project root; Files.copy on a subdirectory creates it empty.
	 */
	private void copyShippedConfiguration() throws Exception {
		// The try-with-resources closes the directory stream that Files.list opens.
		try (Stream<Path> files = Files.list(Paths.get("conf"))) {
			// A Stream cannot be used in a for-each loop, so the iterator method reference adapts
			// it into a one-shot Iterable.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, configDir.resolve(file.getFileName()));
			}
		}
	}

	@Test
	void loadsTheShippedConfiguration() throws Exception {
		copyShippedConfiguration();

		// load takes the class and the version the caller expects; MainConfig lives in its own
		// file next to the other configuration classes.
		MainConfig mainConfig = locator.load(MainConfig.class, MainConfig.VERSION);
		assertFalse(mainConfig.getConnectorConfig().isOn());
		assertEquals("127.0.0.1", mainConfig.getConnectorConfig().getHost());

		TestData testData = locator.load(TestData.class, TestData.VERSION);
		assertEquals(1, testData.getClients().size());
		Client client = testData.getClients().get(0);
		ClientSystem clientSystem = testData.getClientSystems().get(0);
		// A client refers to its client system only by id, so the two lists are linked by matching
		// ids.
		assertEquals(client.getClientSystemId(), clientSystem.getClientSystemId());
		Terminal terminal = client.getTerminals().get(0);
		assertEquals("CT1", terminal.getCtId());
		assertNotNull(terminal.getSmcKT().getId());
		assertEquals(1, testData.getEhcs().size());
		assertEquals(CardType.EHC, testData.getEhcs().get(0).getCardType());
		assertEquals("80276001011699900001", testData.getEhcs().get(0).getIccsn());
		assertEquals(1, testData.getSmcbs().size());
		assertEquals("Praxis Dr. Muster", testData.getSmcbs().get(0).getCardHolderName());

		RuntimeData runtimeData = locator.load(RuntimeData.class, RuntimeData.VERSION);
		RuntimeClientConfig runtimeClient = runtimeData.getClients().get(0);
		// Runtime data points back to test data through idRef, which equals the client's id.
		assertEquals(client.getId(), runtimeClient.getIdRef());
		assertTrue(runtimeClient.isActive());

		assertNotNull(locator.load(UserProfile.class, UserProfile.VERSION));
		assertEquals(3, locator.load(EventServiceConfig.class, EventServiceConfig.VERSION).getMaxRetry());
		assertTrue(locator.load(EventServiceData.class, EventServiceData.VERSION).getEventServiceListeners().isEmpty());
		// The per-application test-case file is found in the shipped conf/ folder, not in the
		// temporary copy, and is read with readConfig because load only covers the class files of
		// the configured directory.
		File vsdmTestCases = locator.getConfigFile(Paths.get("conf").toFile(), Application.VSDM);
		assertEquals(2, locator.readConfig(TestCases.class, TestCases.VERSION, vsdmTestCases).getTestCases().get(0).getSteps().size());
	}

	@Test
	void readsASavedChangeBack() throws Exception {
		copyShippedConfiguration();
		TestData testData = locator.load(TestData.class, TestData.VERSION);
		// The change is made only in the loaded object graph; nothing reaches disk until save.
		testData.getClients().get(0).getTerminals().get(0).setName("Kartenterminal 2");
		UserProfile userProfile = locator.load(UserProfile.class, UserProfile.VERSION);
		userProfile.setTesterName("Erika Mustermann");

		locator.save(testData);
		locator.save(userProfile);

		// Re-initializing over the same directory drops any in-memory state, so the two asserts
		// below can only pass if save wrote both files.
		initialize();
		assertEquals("Kartenterminal 2",
				locator.load(TestData.class, TestData.VERSION).getClients().get(0).getTerminals().get(0).getName());
		assertEquals("Erika Mustermann", locator.load(UserProfile.class, UserProfile.VERSION).getTesterName());
	}

	@Test
	void loadsAConfigurationWhoseElementRepeatsTheDefaultNamespace() throws Exception {
		copyShippedConfiguration();
		Path file = configDir.resolve("mainConfig.xml");
		// Declares the default namespace a second time on a child element; loading must still map
		// that element and also the siblings after it, such as the authentication store.
		Files.writeString(file, Files.readString(file).replace("<connectorConfig>", "<connectorConfig xmlns=\"http://testcase.defintion.ehex\">"));

		MainConfig mainConfig = locator.load(MainConfig.class, MainConfig.VERSION);
		assertEquals("127.0.0.1", mainConfig.getConnectorConfig().getHost());
		assertNotNull(mainConfig.getAuthenticationStore());
	}

	@Test
	void migratesAVersion4Configuration() throws Exception {
		// The legacy resource is resolved relative to this class's package and copied under the
		// single file name that versions up to 4 used.
		try (InputStream legacy = getClass().getResourceAsStream("puppetryConfig-v4.xml")) {
			Files.copy(legacy, configDir.resolve("puppetryConfig.xml"));
		}

		// Migration splits the legacy file into the separate class files and deletes it, as the
		// asserts below check.
		locator.migrateLegacyConfig();

		assertFalse(Files.exists(configDir.resolve("puppetryConfig.xml")));
		MainConfig mainConfig = locator.load(MainConfig.class, MainConfig.VERSION);
		assertEquals(MainConfig.VERSION, mainConfig.getVersion());
		assertTrue(mainConfig.getConnectorConfig().isOn());
		assertEquals(80, mainConfig.getConnectorConfig().getPort());
		assertEquals("user/TBAuth/assertions/issue.xml",
				locator.load(TBAuthConfiguration.class, null).getIssueIdentityAssertion());

		TestData testData = locator.load(TestData.class, TestData.VERSION);
		Client client = testData.getClients().get(0);
		assertEquals("client-1", client.getId());
		assertEquals("Mandant 1", client.getLabel());
		assertEquals("CT1", client.getTerminals().get(0).getCtId());
		assertEquals("ehc-1", testData.getEhcs().get(0).getId());
		assertEquals("PS1", testData.getClientSystems().get(0).getClientSystemId());

		RuntimeClientConfig runtimeClient = locator.load(RuntimeData.class, RuntimeData.VERSION).getClients().get(0);
		assertEquals("client-1", runtimeClient.getIdRef());
		assertTrue(runtimeClient.isActive());
		// Terminal terminal-1 is created or found on the runtime client; slot 1 of that terminal
		// holds the card ehc-1, carried over from the legacy file.
		assertEquals(Collections.singletonMap(1, "ehc-1"), runtimeClient.getOrAddTerminalById("terminal-1").getCardBySlot());
	}

	@Test
	void loadsNothingWithoutAFile() {
		// With no file present, load returns null instead of throwing, while classFile still names
		// the location, here mainConfig.xml in the configured directory.
		assertNull(locator.load(MainConfig.class, MainConfig.VERSION));
		assertEquals(configDir.resolve("mainConfig.xml").toFile(), locator.classFile(MainConfig.class));
	}
}
