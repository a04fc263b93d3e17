/*
 * Builds and runs a chain of migration steps that bring an XML config file from the version on its
 * root element up to a requested version. migrationFor reads the file's version, searches the
 * ConfigMigration values for a chain of steps for the config class, and wraps that chain in a
 * ConfigMigrator, whose migrate runs the steps in list order. No migrator is returned when the
 * class has no migrations, the version cannot be read, or it already matches, and a missing chain
 * raises IllegalStateException.
 */
package de.prinotor.puppetry.controller.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ConfigMigrator {

    final static Logger log = LoggerFactory.getLogger(ConfigMigrator.class);
    /**
     * Steps in the order they are applied; when built by findMigrationPath, each step's target
     * version is the next step's source version.
     */
    private final List<ConfigMigration> migrations;

    public ConfigMigrator(final List<ConfigMigration> migrations) {
        this.migrations = migrations;
    }

    /**
     * The first step reads the file itself and each later step transforms the previous step's
     * result, so the list order matters; an empty list yields null.
     */
    @SuppressWarnings("unchecked")
    public <T> T migrate(final File file, final Class<T> configClass) throws JAXBException {
        Object config = null;
        for (ConfigMigration migration : migrations) {
            if (config == null) {
                config = migration.migrate(file);
            } else {
                config = migration.apply(config, file);
            }
        }
        return (T) config;
    }

    /**
     * Finds a migrator based on the given parameters.
     *
     * @param file        the file to check the version for
     * @param configClass the class to be converted
     * @param version     the target version
     * @return the optional migrator to migrate to the given version
     */
    public static Optional<ConfigMigrator> migrationFor(final File file, final Class<?> configClass,
                                                        final String version) {
        if (!hasMigrationsFor(configClass)) {
            return Optional.empty();
        }
        final String fileVersion = readVersion(file);
        // A file already at the target version, or one whose version cannot be read, needs no migrator.
        if (fileVersion == null || fileVersion.equals(version)) {
            return Optional.empty();
        }

        List<ConfigMigration> migrators = findMigrationPath(configClass, version, fileVersion);
        // Null means no chain of steps links the file version to the target version.
        if (migrators == null) {
            throw new IllegalStateException("The configuration [" + file.getAbsolutePath() + "] has the version ["
                    + fileVersion + "] and required is the version [" + version + "] but there is no migriation path.");
        }

        return Optional.of(new ConfigMigrator(migrators));
    }

    /**
     * Depth-first search that returns the chain with the fewest steps, or null when none exists.
     */
    private static List<ConfigMigration> findMigrationPath(final Class<?> configClass, final String toVersion,
                                                           final String fromVersion) {
        List<ConfigMigration> migrators = null;

        for (ConfigMigration migration : ConfigMigration.values()) {
            if (!migration.getConfigClass().equals(configClass)) {
                continue;
            }
            if (!migration.getFromVersion().equals(fromVersion)) {
                continue;
            }

            final List<ConfigMigration> currentMigrators = new ArrayList<>();
            currentMigrators.add(migration);

            // A single step that reaches the target returns at once, since no chain can be
            // shorter. For example, with steps 1→2, 2→3 and 1→3 in that order, going from 1 to 3
            // first stores [1→2, 2→3], then returns [1→3] as soon as that step is reached.
            if (migration.getToVersion().equals(toVersion)) {
                return currentMigrators;
            }

            // Continue from this step's target version to build the rest of the chain.
            final List<ConfigMigration> subMigrators = findMigrationPath(configClass, toVersion,
                    migration.getToVersion());

            if (subMigrators != null) {
                currentMigrators.addAll(subMigrators);
                // Strict less-than keeps the earlier candidate when two chains are the same
                // length.
                if (migrators == null || currentMigrators.size() < migrators.size()) {
                    migrators = currentMigrators;
                }
            }
        }

        return migrators;
    }

    private static boolean hasMigrationsFor(final Class<?> configClass) {
        for (ConfigMigration migration : ConfigMigration.values()) {
            if (migration.getConfigClass().equals(configClass)) {
                return true;
            }
        }
        return false;
    }

    private static String readVersion(final File file) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(true);
            // External entities and external DTDs are turned off so parsing reads only the file
            // itself.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setXIncludeAware(false);
            DocumentBuilder builder = dbFactory.newDocumentBuilder();

            Document doc = builder.parse(file);

            Element root = doc.getDocumentElement();
            return root.getAttribute("version");

        } catch (IOException | SAXException | ParserConfigurationException e) {
            log.error("Could not determine the version of the config file [" + file.getAbsolutePath() + "]", e);
        }
        // Read or parse failures are logged and reported as null, which migrationFor treats as
        // needing no migration.
        return null;
    }

}
