package de.prinotor.puppetry.controller;

import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.controller.config.ConfigMigrationChain;
import de.prinotor.puppetry.controller.config.ConfigMigrationStep;
import de.prinotor.puppetry.controller.config.ConfigXmlUtils;
import de.prinotor.puppetry.controller.config.SplitConfig;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.config.testcase.TestCases;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.util.Optional;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The configuration files under the config directory: each configuration class is read from and
 * written to its own XML file there (e.g. mainConfig.xml for MainConfig); a file of an older
 * version is migrated when it is read.
 */
public class ConfigLocator {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigLocator.class);

	public static final String MODULE_CONFIG_DIR_PROPERTY = "module.config.dir";

	/**
	 * Folder of the stored mails, relative to the data directory.
	 */
	private static final String MAIL_FOLDER = "mails";

	private static ConfigLocator instance;

	private final File baseDir;

	/**
	 * initialize must have run first; otherwise this throws.
	 */
	public static ConfigLocator getInstance() {
		if (instance != null) {
			return instance;
		}
		throw new IllegalStateException("The ConfigLocator must be initialized, before it can be used.");
	}

	public static void initialize(Properties applicationProperties) {
		String configDir = applicationProperties.getProperty(MODULE_CONFIG_DIR_PROPERTY);
		instance = new ConfigLocator(configDir);
	}

	private ConfigLocator(String configDir) {
		this.baseDir = new File(configDir);
	}

	public File getConfigDirectory() {
		return baseDir;
	}

	/**
	 * The data the program ships beside its configuration (e.g. dienstkennung.list) lies in the
	 * config directory.
	 */
	public File getDataDirectory() {
		return baseDir;
	}

	/**
	 * Relative to the data directory, so that paths built on it can be stored and resolved against
	 * the data directory again.
	 */
	public String getMailDirectory() {
		return MAIL_FOLDER;
	}

	/*
	 * this method can throw AccessDeniedException RuntimeExceptions from JaxB (e.g.
	 * unmet constraints) and a wrapped JaxBException
	 */
	@SneakyThrows
	public <T> T load(Class<T> configClass, String version) {
		File configFile = classFile(configClass);
		// A missing file passes here and makes readConfig return null. An existing read-only file
		// throws.
		if (configFile.exists() && !configFile.canWrite()) {
			// check file for write access, if it exists
			throw new AccessDeniedException("Missing write permission for file [" + configFile.getAbsolutePath() + "]");
		}
		return readConfig(configClass, version, configFile);
	}

	/* be careful when using this method without prior check for permissions */
	@SneakyThrows
	public <T> T readConfig(Class<T> configClass, String version, File configFile) {
		T entity = null;
		// Missing or unreadable files yield null rather than an exception; callers treat null as
		// "no data".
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
				// A file of another version is migrated by the chain; plain JAXB loading is the fallback.
				Optional<ConfigMigrationChain> migrationChain = ConfigMigrationChain.createIfMigrationNeeded(configFile, configClass, version);
				if (migrationChain.isPresent()) {
					entity = migrationChain.get().migrate(configFile, configClass);
				} else {
					entity = ConfigXmlUtils.unmarshalFile(configClass, configFile);
				}
			} catch (RuntimeException | JAXBException e) {
				LOGGER.error("Unable to read configuration for class " + configClass.getName() + ". Reason: "
						+ e.getMessage(), e);
				throw new ConfigurationException(e); // not allowed to fail
			}
		}
		return entity;
	}

	public <T> T save(T entity) throws ConfigurationException {
		File configFile = classFile(entity.getClass());
		return writeXml(entity, configFile);
	}

	/**
	 * The main folder of the configuration as the licence names it.
	 */
	public String getMainFolder() throws ConfigurationException {
		return getLicence().getProperties()
				.getProperty(ProductInfo.Values.CONFIG_FOLDER.getKey());
	}

	private <T> T writeXml(T entity, File targetFile) throws ConfigurationException {
		try {
			targetFile.getParentFile().mkdirs();
			// An existing read-only target is left as it is and the write fails.
			if (targetFile.exists() && !targetFile.canWrite()) {
				throw new ConfigurationException(
						"Missing write permission for file [" + targetFile.getAbsolutePath() + "]");
			}
			JAXBContext ctx = JAXBContext.newInstance(entity.getClass());
			Marshaller m = ctx.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.marshal(entity, targetFile);
		} catch (RuntimeException | JAXBException e) {
			LOGGER.error("Unable to write configuration for class " + entity.getClass().getName() + ". Reason: "
					+ e.getMessage(), e);
			throw new ConfigurationException(e); // not allowed to fail
		}
		return entity;
	}

	public <T> File classFile(Class<T> configClass) {
		return locate(baseDir, configClass);
	}

	/**
	 * Derives the XML file name by lowercasing the leading capitals of the simple name. When a
	 * capital run precedes a lowercase letter, its last capital stays as the start of the next
	 * word: "SMCBData" has its first lowercase at index 5, giving "smcb" + "Data" =
	 * "smcbData.xml". "TestData" has it at index 1, giving "testData.xml".
	 */
	public <T> File locate(File folder, Class<T> configClass) {
		String simpleName = configClass.getSimpleName();
		int firstLowercase = -1;
		char[] nameChars = simpleName.toCharArray();
		for (int idx = 0; idx < nameChars.length; idx++) {
			if (Character.isLowerCase(nameChars[idx])) {
				firstLowercase = idx;
				break;
			}
		}
		final String fileName;
		// Index 0 or 1 falls to the next branch: for index 1 only the first letter is lowered, and
		// for index 0 nothing changes.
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
	 * The test-case set of an application: testCases.xml in the application's folder under the given folder.
	 */
	public File getConfigFile(File folder, Application application) {
		return locate(new File(folder, application.getFoldername()), TestCases.class);
	}

	/**
	 * The test data of an application: testData.xml in the application's folder under the given folder.
	 */
	public File getRepositoryFile(File folder, Application application) {
		return locate(new File(folder, application.getFoldername()), TestData.class);
	}

	/**
	 * Migrates the single-file configuration of an older version (puppetryConfig.xml, version "",
	 * "1.0.1" or "1" to "4") to the current layout: reading it brings it to version 4, which is
	 * then split into mainConfig.xml, testData.xml, tbAuthConfiguration.xml and runtimeData.xml,
	 * and the old file is deleted. Without an old file nothing happens.
	 */
	public void migrateLegacyConfig() throws ConfigurationException {
		File configXmlFile = classFile(de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig.class);
		String version = de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig.VERSION;
		de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig legacyConfig = readConfig(
				de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig.class, version, configXmlFile);
		// No v4 file means readConfig returned null and there is nothing to migrate.
		if (legacyConfig != null) {
			try {
				// migrate config updates
				SplitConfig splitConfig = (SplitConfig) ConfigMigrationStep.SPLIT_CONFIG
						.applyMigration(legacyConfig, configXmlFile);
				save(splitConfig.getMainConfig());
				save(splitConfig.getBaseData());
				save(splitConfig.getTbAuthConfiguration());
				RuntimeData runtimeData = (RuntimeData) ConfigMigrationStep.SPLIT_CONFIG_RUNTIME.applyMigration(legacyConfig,
						configXmlFile);
				save(runtimeData);
				// clean up
				configXmlFile.delete();
			} catch (RuntimeException | JAXBException e) {
				LOGGER.error("Unable to migrate unseparated configuration. Reason: " + e.getMessage(), e);
				throw new ConfigurationException(e); // not allowed to fail
			}
		}
	}

	private Licence getLicence() throws ConfigurationException {
		try {
			return LicenceManager.getInstance().getLicence(ProductInfo.PRODUCT_CODE);
		} catch (LicenceException exception) {
			final String errorMessage = "Could not load licence informations";
			LOGGER.error(errorMessage, exception);
			throw new ConfigurationException(errorMessage, exception);
		}
	}
}
