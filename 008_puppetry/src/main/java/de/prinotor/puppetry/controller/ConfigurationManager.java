/*
 * Reads and writes JAXB-bound XML configuration files kept under one base directory, and assembles
 * them into a merged Puppetry configuration. Each file's name comes from its class's simple name
 * via xmlFileFor, so a class always maps to one file per folder. Loading goes through permission
 * checks into readConfig, which uses a matching ConfigReader if one is found and otherwise plain
 * JAXB unmarshalling. loadPuppetryConfig fetches the licence, migrates the old single-file layout,
 * then signs or verifies the default folder's protected files before it loads test data from every
 * subfolder and test cases whose references are resolved against that data. init must run before
 * getInstance, since the base directory comes only from the application properties.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.controller.config.ConfigMarshaller;
import de.prinotor.puppetry.controller.config.ConfigMigration;
import de.prinotor.puppetry.controller.config.ConfigReader;
import de.prinotor.puppetry.controller.config.ConfigSignature;
import de.prinotor.puppetry.controller.config.ConfigVerifier;
import de.prinotor.puppetry.controller.config.MergedPuppetryConfig;
import de.prinotor.puppetry.controller.config.TestDataRegistry;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.RuntimeTerminalConfig;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.config.testcase.TestCases;
import de.prinotor.puppetry.domain.config.util.jaxb.CardDataSourceAdapter;
import de.prinotor.puppetry.domain.config.util.jaxb.ClientDataSourceAdapter;
import de.prinotor.puppetry.domain.config.util.jaxb.DataSourceResolver;
import de.prinotor.puppetry.domain.config.util.jaxb.TerminalDataSourceAdapter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationManager {

	/**
	 * Used only by loadTestDataFor, as the folder when the given config folder is null.
	 */
	private static final String DEFAULT_USER_FOLDER = "user";

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationManager.class);

	/**
	 * Key of the application property whose value becomes baseDir in init.
	 */
	public static final String MODULE_CONFIG_DIR_PROPERTY = "module.config.dir";

	/**
	 * Folder that holds the base test data and test cases; it is the only folder whose files are
	 * signed or verified, and it is the fallback when the licence names no config folder.
	 */
	public static final String DEFAULT_FOLDER = "dranovia";

	/**
	 * Set by init, and replaced on every later call to init; getInstance fails while it is still
	 * null.
	 */
	private static ConfigurationManager instance;

	/**
	 * Root for every relative path here: class files, resolveFile, and the subfolder scans in
	 * loadAllTestData and loadAllTestCases.
	 */
	private final File baseDir;

	/**
	 * Throws instead of creating an instance, because the config directory is known only from the
	 * properties passed to init.
	 */
	public static ConfigurationManager getInstance() {
		if (instance != null) {
			return instance;
		}
		throw new IllegalStateException("The ConfigurationManager must be initialized, before it can be used.");
	}

	/**
	 * If the property is missing, getProperty returns null and new File(null) throws a
	 * NullPointerException.
	 */
	public static void init(Properties applicationProperties) {
		String configDir = applicationProperties.getProperty(MODULE_CONFIG_DIR_PROPERTY);
		instance = new ConfigurationManager(configDir);
	}

	private ConfigurationManager(String configDir) {
		this.baseDir = new File(configDir);
	}

	public File getConfigDir() {
		return baseDir;
	}

	/*
	 * this method can throw AccessDeniedException RuntimeExceptions from JaxB (e.g.
	 * unmet constraints) and a wrapped JaxBException
	 */
	@SneakyThrows
	public <T> T loadConfig(Class<T> configClass, String version) {
		// The file sits directly in baseDir, for example MainConfig resolves to mainConfig.xml.
		File configFile = classFile(configClass);
		// A missing file passes this check, so readConfig returns null and callers can fall back
		// to defaults; AccessDeniedException is checked and @SneakyThrows lets it escape
		// undeclared.
		if (configFile.exists() && !configFile.canWrite()) {
			// check file for write access, if it exists
			throw new AccessDeniedException("Missing write permission for file [" + configFile.getAbsolutePath() + "]");
		}
		return readConfig(configClass, version, configFile);
	}

	/**
	 * Use this method for loading any supported config type from a specified file.
	 */
	public <T> T loadConfigNamed(Class<T> configClass, String folder, String version) throws AccessDeniedException {
		// Unlike loadConfig, a missing file fails here too, because File.canWrite returns false
		// for a file that does not exist.
		File configFile = resolveFile(folder);
		if (!configFile.canWrite()) {
			// check file for write access
			throw new AccessDeniedException("Missing write permission for file [" + configFile.getAbsolutePath() + "]");
		}
		return readConfig(configClass, version, configFile);
	}

	/* be careful when using this method without prior check for permissions */
	@SneakyThrows
	public <T> T readConfig(Class<T> configClass, String version, File configFile) {
		// Missing or unreadable files give null rather than an error, and a readable but read-only
		// file raises AccessDeniedException, so any config returned here can later be written back
		// to the same place.
		T entity = null;
		if (!configFile.exists() || !configFile.canRead()) {
			// File not found, or not readable
			return null;
		}
		if (!configFile.canWrite()) {
			// check file for write access
			throw new AccessDeniedException(
					"Missing write permission for file [" + configFile.getAbsolutePath() + "]");
		} else {
			try {
				// A reader found by ConfigReader.find for this file, class and version takes
				// precedence; only when none is found does ConfigMarshaller load the file
				// directly.
				Optional<ConfigReader> configReader = ConfigReader.find(configFile, configClass, version);
				if (configReader.isPresent()) {
					entity = configReader.get().read(configFile, configClass);
				} else {
					entity = ConfigMarshaller.loadConfig(configClass, configFile);
				}
			} catch (RuntimeException | JAXBException e) {
				LOGGER.error("Unable to read configuration for class " + configClass.getName() + ". Reason: "
						+ e.getMessage(), e);
				// Runtime and JAXB errors are logged with the class name and rethrown wrapped, so
				// callers see one exception type for any read failure.
				throw new ConfigurationException(e); // not allowed to fail
			}
		}
		return entity;
	}

	/**
	 * Same flow as readConfig but with no write-permission check, and the fallback uses the
	 * caller's unmarshaller, so adapters set on it by loadTestCasesById take part in the read.
	 */
	public <T> T readConfigWith(File configFile, Class<T> configClass, String version, Unmarshaller unmarshaller) {
		T entity = null;
		if (!configFile.exists() || !configFile.canRead()) {
			// File not found, or not readable
			return null;
		}
		try {
			Optional<ConfigReader> configReader = ConfigReader.find(configFile, configClass, version);
			if (configReader.isPresent()) {
				entity = configReader.get().read(configFile, configClass);
			} else {
				entity = ConfigMarshaller.loadConfigWith(configClass, configFile, unmarshaller);
			}
		} catch (RuntimeException | JAXBException e) {
			LOGGER.error("Unable to read configuration for class " + configClass.getName() + ". Reason: "
					+ e.getMessage(), e);
			throw new ConfigurationException(e); // not allowed to fail
		}
		return entity;
	}

	public <T> T saveConfig(T entity) {
		// A merged config is split across several files; its MainConfig goes back through
		// saveConfig and lands in the else branch below.
		if (entity instanceof MergedPuppetryConfig) {
			MergedPuppetryConfig puppetryConfig = (MergedPuppetryConfig) entity;
			saveProtectedConfig(puppetryConfig);
		} else {
			// Any other entity is written to its class file in baseDir, and the same instance is
			// returned.
			File configFile = classFile(entity.getClass());
			return writeXml(entity, configFile);
		}
		return entity;
	}

	/**
	 * Writes only the MainConfig and the configured folder's TestData; base data, other folders
	 * and test cases are not written here. Super admins then re-sign, but signProtectedFile always
	 * targets the default folder, so the file just written is re-signed only when the configured
	 * folder is the default one; a missing private key only logs a warning.
	 */
	private <T> void saveProtectedConfig(MergedPuppetryConfig entity) {
		// store MainConfig
		MainConfig mainConfig = entity.getMainConfig();
		saveConfig(mainConfig);
		Licence licence = getLicence();
		File configFolder = resolveConfigFolder(licence);
		// store TestData of the configured folder
		TestData catalogData = entity.getExtraData();
		File testDataFile = xmlFileFor(configFolder, TestData.class);
		writeXml(catalogData, testDataFile);
		if (licence.hasFeature(ProductInfo.Features.SUPER_ADMIN.code())) {
			// re-sign test data
			final String privateKey = licence.getProperties()
					.getProperty(ProductInfo.Values.CONFIG_PROTECTION_PRIVATE_KEY.getKey());
			signProtectedFile(TestData.class, privateKey);
		}
	}

	/**
	 * Returns the raw licence property, which may be null, whereas resolveConfigFolder falls back
	 * to DEFAULT_FOLDER.
	 */
	public String getConfigFolder() {
		return getLicence().getProperties()
				.getProperty(ProductInfo.Values.CONFIG_FOLDER.getKey());
	}

	private File resolveConfigFolder(Licence licence) {
		String rawConfigFolder = licence.getProperties().getProperty(ProductInfo.Values.CONFIG_FOLDER.getKey());
		// Same default as the getProperty fallback in loadPuppetryConfig, so saving and loading
		// resolve the same folder.
		String configFolder = rawConfigFolder != null ? rawConfigFolder : DEFAULT_FOLDER;
		return new File(baseDir, configFolder);
	}

	private <T> T writeXml(T entity, File targetFile) {
		try {
			// Parent folders are created first, so a save into a new subfolder works without
			// preparation.
			targetFile.getParentFile().mkdirs();
			// An existing read-only target is left as it is and the write fails.
			if (targetFile.exists() && !targetFile.canWrite()) {
				throw new ConfigurationException(
						"Missing write permission for file [" + targetFile.getAbsolutePath() + "]");
			}
			// A fresh JAXB context is built per write for the runtime class of the entity, so any
			// JAXB-bound type can be saved.
			JAXBContext ctx = JAXBContext.newInstance(entity.getClass());
			Marshaller m = ctx.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.marshal(entity, targetFile);
		} catch (RuntimeException | JAXBException e) {
			LOGGER.error("Unable to read configuration for class " + entity.getClass().getName() + ". Reason: "
					+ e.getMessage(), e);
			throw new ConfigurationException(e); // not allowed to fail
		}
		return entity;
	}

	/**
	 * Null entities are ignored, which also skips null parts of a merged config in the recursive
	 * calls below.
	 */
	public <T> void printConfig(T entity) {
		if (entity == null) {
			return;
		}
		try {
			if (entity instanceof MergedPuppetryConfig) {
				MergedPuppetryConfig puppetryConfig = (MergedPuppetryConfig) entity;
				printConfig(puppetryConfig.getMainConfig());
				printConfig(puppetryConfig.getBaseData());
				// When the configured folder is the default one, loadPuppetryConfig passes the
				// same object as base and extra data, and this check keeps it from being printed
				// twice.
				if (!puppetryConfig.getBaseData().equals(puppetryConfig.getExtraData())) {
					printConfig(puppetryConfig.getExtraData());
				}
				for (TestData testData : puppetryConfig.getTestDataList()) {
					printConfig(testData);
				}
				printConfig(puppetryConfig.getTestCases());
				for (TestCases testCases : puppetryConfig.getExtraTestCases()) {
					printConfig(testCases);
				}
				return;
			}
			// Non-merged entities are marshalled to standard output with formatted XML.
			JAXBContext ctx = JAXBContext.newInstance(entity.getClass());
			Marshaller m = ctx.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.marshal(entity, System.out);
		} catch (RuntimeException | JAXBException e) {
			LOGGER.error("Unable to read configuration for class " + entity.getClass().getName() + ". Reason: "
					+ e.getMessage(), e);
			throw new ConfigurationException(e); // not allowed to fail
		}
	}

	/**
	 * The path is taken relative to baseDir; no check is made that the file exists.
	 */
	public <T> File resolveFile(String path) {
		return new File(baseDir, path);
	}

	public <T> File classFile(Class<T> configClass) {
		return xmlFileFor(baseDir, configClass);
	}

	/**
	 * Lowercases the leading capitals of the simple name, keeping the last capital before the
	 * first lowercase letter when more than one precedes it, then appends .xml in the given
	 * folder. For SMCBData the first lowercase letter is at index 5, so SMCB becomes smcb and the
	 * result is smcbData.xml; TestCases has it at index 1 and gives testCases.xml.
	 */
	public <T> File xmlFileFor(File folder, Class<T> configClass) {
		String simpleName = configClass.getSimpleName();
		// Stays -1 when the name has no lowercase letter, which selects the all-lowercase branch.
		int firstLowercase = -1;
		char[] nameChars = simpleName.toCharArray();
		for (int idx = 0; idx < nameChars.length; idx++) {
			if (Character.isLowerCase(nameChars[idx])) {
				firstLowercase = idx;
				break;
			}
		}
		final String fileName;
		// Cutting at firstLowercase - 1 keeps the capital that starts the next word, so the prefix
		// only covers the run of capitals before it.
		if (firstLowercase > 1) {
			// SMCBData -> smcbData.xml
			String pre = simpleName.substring(0, firstLowercase - 1).toLowerCase();
			String suf = simpleName.substring(firstLowercase - 1);
			fileName = pre + suf;
		} else if (firstLowercase != -1) {
			// Client -> client.xml
			// ClientUA -> clientUA.xml
			String pre = simpleName.substring(0, firstLowercase).toLowerCase();
			String suf = simpleName.substring(firstLowercase);
			fileName = pre + suf;
		} else {
			// FOO -> foo.xml
			fileName = simpleName.toLowerCase();
		}
		return new File(folder, fileName + ".xml");
	}

	/**
	 * Fields already set in the current mainConfig.xml win; the legacy file only fills gaps, or
	 * becomes the whole config when no current file exists.
	 */
	public void migrateMainConfig(File legacyFile) {
		// MainConfig migration
		MainConfig newConfig = loadConfig(MainConfig.class, MainConfig.VERSION);
		MainConfig legacyConfig = readConfig(MainConfig.class, MainConfig.VERSION, legacyFile);
		if (newConfig == null) {
			newConfig = legacyConfig;
		} else {
			mergeMainConfig(legacyConfig, newConfig);
		}
		// The legacy file is deleted only after the merged config is saved, so a failing save
		// keeps the legacy file.
		saveConfig(newConfig);
		legacyFile.delete();
	}

	/**
	 * Only null fields of the target are filled from the source. For example, a target whose
	 * authentication data has a username but no password keeps its username and takes the source
	 * password.
	 */
	private void mergeMainConfig(MainConfig source, MainConfig target) {
		if (target.getConnectorConfig().getDefaultAuthenticationData() == null) {
			target.getConnectorConfig().setDefaultAuthenticationData(
					source.getConnectorConfig().getDefaultAuthenticationData());
		} else if (source.getConnectorConfig().getDefaultAuthenticationData() != null) {
			if (target.getConnectorConfig().getDefaultAuthenticationData().getPassword() == null) {
				target.getConnectorConfig().getDefaultAuthenticationData()
						.setPassword(source.getConnectorConfig().getDefaultAuthenticationData().getPassword());
			}
			if (target.getConnectorConfig().getDefaultAuthenticationData().getUsername() == null) {
				target.getConnectorConfig().getDefaultAuthenticationData()
						.setUsername(source.getConnectorConfig().getDefaultAuthenticationData().getUsername());
			}
			// Truststore and truststore name are copied as a pair, decided by the truststore
			// alone, so the two stay from the same source.
			if (target.getConnectorConfig().getDefaultAuthenticationData().getTruststore() == null) {
				target.getConnectorConfig().getDefaultAuthenticationData()
						.setTruststore(source.getConnectorConfig().getDefaultAuthenticationData().getTruststore());
				target.getConnectorConfig().getDefaultAuthenticationData().setTruststoreName(
						source.getConnectorConfig().getDefaultAuthenticationData().getTruststoreName());
			}
		}
		if (target.getConnectorConfig().getDefaultSubjectKeyPair() == null) {
			target.getConnectorConfig()
					.setDefaultSubjectKeyPair(source.getConnectorConfig().getDefaultSubjectKeyPair());
		}
		if (target.getConnectorConfig().getKeystore() == null) {
			target.getConnectorConfig().setKeystore(source.getConnectorConfig().getKeystore());
		}
	}

	/**
	 * The current file is read with MainConfig.VERSION and the legacy file with version 5; unlike
	 * the MainConfig migration, the legacy values then overwrite the current ones.
	 */
	public void migrateRuntimeData(File legacyFile) {
		// RuntimeData migration
		RuntimeData newConfig = loadConfig(RuntimeData.class, MainConfig.VERSION);
		RuntimeData legacyConfig = readConfig(RuntimeData.class, "5", legacyFile);
		if (newConfig == null) {
			newConfig = legacyConfig;
		} else {
			mergeRuntimeData(legacyConfig, newConfig);
		}
		saveConfig(newConfig);
		legacyFile.delete();
	}

	/**
	 * Each legacy client is matched by id, or added; its active flag overwrites the target's, and
	 * hooks and terminals are merged into it.
	 */
	private void mergeRuntimeData(RuntimeData source, RuntimeData target) {
		for (RuntimeClientConfig sourceClient : source.getClients()) {
			RuntimeClientConfig targetClient = target.getOrAddClientById(sourceClient.getIdRef());
			targetClient.setActive(sourceClient.isActive());
			mergeClientHooks(sourceClient, targetClient);
			mergeTerminals(sourceClient, targetClient);
		}
	}

	/**
	 * Copies the service hooks of the source client to the target client,
	 * replacing any hook for the same service method.
	 * 
	 * @param source
	 * @param target
	 */
	public void mergeClientHooks(RuntimeClientConfig source, RuntimeClientConfig target) {
		// Hooks are matched by == on the service method, and only the first match is removed. If
		// the source holds two hooks for the same method, the second replaces the first in the
		// target.
		for (ServiceHook sourceHook : source.getServiceHooks()) {
			// remove an existing hook for the same service method before adding the source hook
			Optional<ServiceHook> existingHook = target.getServiceHooks().stream()
					.filter(h -> h.getServiceMethod() == sourceHook.getServiceMethod())
					.findFirst();
			if (existingHook.isPresent()) {
				target.removeServiceHook(existingHook.get());
			}
			target.addServiceHook(sourceHook);
		}
	}

	/**
	 * Copies the connection state and the non-empty card slots of the source
	 * terminals to the target client.
	 * 
	 * @param source
	 * @param target
	 */
	public void mergeTerminals(RuntimeClientConfig source, RuntimeClientConfig target) {
		// Terminals are matched by id or added, and the connected flag is overwritten. Null or
		// empty card ids in the source never clear a target slot: source {1:A, 2:empty} over
		// target {2:B} gives {1:A, 2:B}.
		for (RuntimeTerminalConfig sourceTerminal : source.getTerminals()) {
			RuntimeTerminalConfig targetTerminal = target.getOrAddTerminalById(sourceTerminal.getIdRef());
			targetTerminal.setConnected(sourceTerminal.isConnected());
			for (Integer slotNo : sourceTerminal.getCardBySlot().keySet()) {
				String cardId = sourceTerminal.getCardBySlot().get(slotNo);
				if (cardId != null && !cardId.isEmpty()) {
					targetTerminal.getCardBySlot().put(slotNo, cardId);
				}
			}
		}
	}

	/**
	 * Loads all configuration data and migrates, if necessary. This method can only
	 * be used if {@link ConfigurationManager#init(Properties)} had been called
	 * before, to initialize the config directory.
	 * 
	 * @return puppetry configuration
	 */
	public PuppetryConfig loadPuppetryConfig() {
		// The order matters: migration runs before any loading so that files it splits out are
		// found, and the protected default files are signed or verified before they are read.
		Licence licence = getLicence();
		boolean superAdmin = licence.hasFeature(ProductInfo.Features.SUPER_ADMIN.code());
		String configFolder = licence.getProperties()
				.getProperty(ProductInfo.Values.CONFIG_FOLDER.getKey(), DEFAULT_FOLDER);
		final String publicKey = licence.getProperties()
				.getProperty(ProductInfo.Values.CONFIG_PROTECTION_PUBLIC_KEY.getKey());
		final String privateKey = licence.getProperties()
				.getProperty(ProductInfo.Values.CONFIG_PROTECTION_PRIVATE_KEY.getKey());
		// A super admin needs no public key, since that path signs the files instead of verifying
		// them.
		if (!superAdmin && publicKey == null) {
			throw new ConfigurationException("Could not use old licence with this version of puppetry.");
		}
		// migrate previous config model (v4)
		migrateLegacyConfig(licence);
		// load global data
		MainConfig mainConfig = loadConfig(MainConfig.class, MainConfig.VERSION);
		TestDataRegistry testDataRegistry = new TestDataRegistry();
		TestData baseData = loadMainTestData(superAdmin, configFolder, publicKey, privateKey);
		// Base data is always registered under DEFAULT_FOLDER, even when it is only an empty
		// TestData because no file exists.
		testDataRegistry.register(DEFAULT_FOLDER, baseData);
		// the named config is the base data if it is the default folder
		TestData namedData;
		// With the default folder configured, named data is the very same object as base data and
		// is not registered a second time.
		if (DEFAULT_FOLDER.equals(configFolder)) {
			namedData = baseData;
		} else {
			namedData = loadTestDataFor(configFolder);
			// Note that the other registered TestData can have the same id's as the
			// ones in namedData
			testDataRegistry.register(configFolder, namedData);
		}
		// Picks up every other subfolder, so the configured folder and the default folder are each
		// loaded only once.
		List<TestData> extraData = loadAllTestData(configFolder, testDataRegistry);
		TestCases testCases = loadTestCases(baseData, superAdmin, configFolder, publicKey, privateKey);
		// Test cases of all non-default folders can resolve references into base, named and extra
		// data alike.
		List<TestCases> extraTestCases = loadAllTestCases(baseData, namedData, extraData);
		return new MergedPuppetryConfig(mainConfig, baseData, namedData, extraData, testCases, extraTestCases);
	}

	public void migrateLegacyConfig(Licence licence) {
		// The v4 file is looked up directly in baseDir by the name derived from its class.
		File configXmlFile = classFile(de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig.class);
		String version = de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig.VERSION;
		de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig legacyConfig = readConfig(
				de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig.class, version, configXmlFile);
		if (legacyConfig != null) {
			try {
				// migrate config updates
				MergedPuppetryConfig mergedConfig = (MergedPuppetryConfig) ConfigMigration.SPLIT_CONFIG
						.apply(legacyConfig, configXmlFile);
				// Saving the merged config writes mainConfig.xml and the configured folder's
				// TestData via saveProtectedConfig.
				saveConfig(mergedConfig);
				RuntimeData runtimeData = (RuntimeData) ConfigMigration.SPLIT_CONFIG_RUNTIME.apply(legacyConfig,
						configXmlFile);
				saveConfig(runtimeData);
				File configDir = resolveConfigFolder(licence);
				// migrate test cases
				File casesXmlFile = classFile(TestCases.class);
				// Moves the test cases file from baseDir into the folder resolved from the
				// licence, DEFAULT_FOLDER when none is set.
				casesXmlFile.renameTo(xmlFileFor(configDir, TestCases.class));
				// clean up
				configXmlFile.delete();
			} catch (RuntimeException | JAXBException e) {
				LOGGER.error("Unable to migrate unseparated configuration. Reason: " + e.getMessage(), e);
				throw new ConfigurationException(e); // not allowed to fail
			}
		}
	}

	/**
	 * The licence is fetched anew on every call, and a LicenceException is logged and rethrown
	 * wrapped.
	 */
	private Licence getLicence() {
		try {
			return LicenceManager.getInstance().getLicence("de.prinotor.puppetry");
		} catch (LicenceException exception) {
			final String errorMessage = "Could not load licence informations";
			LOGGER.error(errorMessage, exception);
			throw new ConfigurationException(errorMessage, exception);
		}
	}

	/**
	 * Base data is marked protected only when a different folder is configured. Verification reads
	 * the default folder's testData.xml, so for non-admins a missing file fails with a wrapped
	 * exception, while signing skips it; a missing file afterwards gives an empty TestData.
	 */
	private TestData loadMainTestData(boolean superAdmin, String configFolder, String publicKey, String privateKey) {
		boolean extraDataProtected = !DEFAULT_FOLDER.equals(configFolder);
		if (superAdmin) { // sign test data
			signProtectedFile(TestData.class, privateKey);
		} else { // verify test data signature
			validateProtectedFile(TestData.class, publicKey);
		}
		// load default test data
		TestData testData = loadTestData(DEFAULT_FOLDER, extraDataProtected);
		return testData != null ? testData : new TestData();
	}

	/**
	 * Named-folder data is loaded with the protected flag off, and a missing file gives an empty
	 * TestData.
	 */
	private TestData loadTestDataFor(String configFolder) {
		TestData testData = loadTestData(configFolder != null ? configFolder : DEFAULT_USER_FOLDER, false);
		return testData != null ? testData : new TestData();
	}

	/**
	 * Every subfolder other than the configured and default ones is read with the protected flag
	 * on; folders without a TestData file are skipped, and File.listFiles gives no order
	 * guarantee.
	 */
	private List<TestData> loadAllTestData(String configFolder, TestDataRegistry registry) {
		List<TestData> extraTestDataList = new ArrayList<>();
		// get other registered folders
		File[] files = baseDir.listFiles((p) -> p.isDirectory()
				&& !p.getName().equals(configFolder) // already handled
				&& !p.getName().equals(DEFAULT_FOLDER));
		for (File file : files) {
			TestData entityData = loadTestData(file.getName(), true);
			if (entityData != null) {
				registry.register(file.getName(), entityData);
				extraTestDataList.add(entityData);
			}
		}
		return extraTestDataList;
	}

	/**
	 * Reads the TestData file of the subfolder with TestData.VERSION and, when it is found, stamps
	 * the protected flag on its entries.
	 */
	private TestData loadTestData(String folderName, boolean dataProtected) {
		File xmlFile = xmlFileFor(new File(baseDir, folderName), TestData.class);
		TestData testData = readConfig(TestData.class, TestData.VERSION, xmlFile);
		if (testData != null) {
			setProtectedFlags(testData, dataProtected);
		}
		return testData;
	}

	/**
	 * The flag is set on every client and each of its terminals, and on every entry of the ehcs,
	 * smcbs and client-system lists.
	 */
	private void setProtectedFlags(TestData testData, boolean dataProtected) {
		testData.getClients().forEach(c -> {
			c.setProtected(dataProtected);
			c.getTerminals().forEach((t) -> t.setProtected(dataProtected));
		});
		testData.getEhcs().forEach(c -> c.setProtected(dataProtected));
		testData.getSmcbs().forEach(c -> c.setProtected(dataProtected));
		testData.getClientSystems().forEach(c -> c.setProtected(dataProtected));
	}

	/**
	 * Only the default folder's test cases are signed or verified here, and they are resolved
	 * against base data alone; the result is always marked protected, and a missing file gives an
	 * empty TestCases.
	 */
	private TestCases loadTestCases(TestData baseData, boolean superAdmin, String configFolder, String publicKey,
			String privateKey) {
		if (superAdmin) { // sign test cases
			signProtectedFile(TestCases.class, privateKey);
		} else { // verify test cases signature
			validateProtectedFile(TestCases.class, publicKey);
		}
		// load default test cases
		TestCases testCases = loadTestCasesById(DEFAULT_FOLDER, Arrays.asList(baseData));
		if (testCases != null) {
			testCases.setProtected(true);
			return testCases;
		}
		return new TestCases();
	}

	/**
	 * When named data is the base data object, the search list holds it twice. The configured
	 * folder is included in the scan, and folders without a TestCases file are skipped.
	 */
	private List<TestCases> loadAllTestCases(TestData baseData, TestData namedData, List<TestData> extraData) {
		// create searchable registered test data list
		List<TestData> searchableTestDataList = new ArrayList<>();
		searchableTestDataList.add(baseData);
		searchableTestDataList.add(namedData);
		searchableTestDataList.addAll(extraData);
		// get other registered folders
		List<TestCases> extraTestCases = new ArrayList<>();
		File[] configFolders = baseDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory() && !file.getName().equals(DEFAULT_FOLDER);
			}
		});
		for (File folder : configFolders) {
			TestCases entityTestCases = loadTestCasesById(folder.getName(), searchableTestDataList);
			if (entityTestCases != null) {
				extraTestCases.add(entityTestCases);
			}
		}
		return extraTestCases;
	}

	public TestCases loadTestCasesById(String identifier, List<TestData> searchableTestDataList) {
		File xmlFile = xmlFileFor(new File(baseDir, identifier), TestCases.class);
		try {
			// use searchableTestDataList to create unique JaxB adapters
			JAXBContext jaxbContext = JAXBContext.newInstance(TestCases.class, TestData.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			DataSourceResolver dataSourceResolver = new DataSourceResolver(searchableTestDataList);
			unmarshaller.setAdapter(new ClientDataSourceAdapter(dataSourceResolver.getClientDataSource()));
			unmarshaller.setAdapter(new TerminalDataSourceAdapter(dataSourceResolver.getTerminalDataSource()));
			unmarshaller.setAdapter(new CardDataSourceAdapter(dataSourceResolver.getCardDataSource()));
			TestCases testCases = readConfigWith(xmlFile, TestCases.class, TestCases.VERSION, unmarshaller);
			if (testCases != null) {
				// The folder name becomes the id of the loaded test cases.
				testCases.setId(identifier);
			}
			return testCases;
		} catch (ConfigurationException | JAXBException e) {
			LOGGER.error("Unable to initialize test cases. Reason: " + e.getMessage(), e);
			throw new ConfigurationException(e);
		}
	}

	/**
	 * Always works on the default folder's file for the class: its whole content is read, passed
	 * through ConfigSignature.sign and written back in place. A null key only logs a warning, a
	 * missing file is skipped, and key conversion runs before the try, so its errors are not
	 * wrapped.
	 */
	public void signProtectedFile(Class<?> configClass, String privateKey) {
		if (privateKey == null) {
			LOGGER.warn(
					"Could not sign protected configuration file, because the private key is missing in the licence.");
			return;
		}
		PrivateKey currentPrivateKey = ConfigSignature.toPrivateKey(privateKey);
		try {
			File xmlFile = xmlFileFor(new File(baseDir, DEFAULT_FOLDER), configClass);
			if (xmlFile.exists()) {
				byte[] canonical = Files.readAllBytes(xmlFile.toPath());
				ConfigSignature configSignature = new ConfigSignature(currentPrivateKey);
				byte[] signedXml = configSignature.sign(canonical);
				Files.write(xmlFile.toPath(), signedXml);
			}
		} catch (RuntimeException | IOException e) {
			LOGGER.error("Could not sign protected configuration file: " + e.getMessage(), e);
			throw new ConfigurationException("Could not sign protected configuration file!", e);
		}
	}

	/**
	 * A null public key fails at once; unlike signing, a missing file is not skipped, since
	 * Files.readAllBytes throws and the error is rethrown wrapped. Key conversion runs before the
	 * try, so its errors are not wrapped.
	 */
	public void validateProtectedFile(Class<?> configClass, String publicKey) {
		if (publicKey == null) {
			throw new ConfigurationException(
					"Could not validate protected configuration file, because the public key is missing in the licence.");
		}
		PublicKey currentPublicKey = ConfigSignature.toPublicKey(publicKey);
		try {
			File xmlFile = xmlFileFor(new File(baseDir, DEFAULT_FOLDER), configClass);
			byte[] canonical = Files.readAllBytes(xmlFile.toPath());
			ConfigVerifier verifier = new ConfigVerifier(currentPublicKey);
			verifier.verify(canonical); // will throw exception if signature is not valid
		} catch (RuntimeException | IOException e) {
			LOGGER.error("Error validate protected configuration file: " + e.getMessage(), e);
			throw new ConfigurationException("Error validate protected configuration file!", e);
		}
	}
}
