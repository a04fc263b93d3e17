/*
 * Brings an older XML config file up to the current release version by running an ordered list of
 * migration steps. createIfMigrationNeeded reads the root version attribute and returns an empty
 * Optional when the requested class has no steps or the file is already current. Otherwise it
 * searches the step enum for a version path. migrate then feeds the file through that path: the
 * first step reads the file and each later step transforms the previous step's object.
 */
package de.prinotor.puppetry.controller.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ConfigMigrationChain
{
  private static final Logger LOG = LoggerFactory.getLogger(ConfigMigrationChain.class);
  /**
   * Steps in the order they must run; each step's fromVersion is the toVersion of the step before,
   * as built by findMigrationPath.
   */
  private final List<ConfigMigrationStep> migrationSteps;

  public ConfigMigrationChain(final List<ConfigMigrationStep> pMigrationSteps)
  {
    migrationSteps = pMigrationSteps;
  }

  /**
   * Only the first step touches the file, through its own migrate, which unmarshals and converts.
   * Later steps get the prior object via applyMigration, and the file is passed along for steps
   * that re-read it. An empty step list returns null, and the final cast is unchecked.
   */
  public <T> T migrate(final File pConfigFile, final Class<T> pReturnType) throws JAXBException
  {
    Object result = null;
    for (ConfigMigrationStep configMigrationStep : migrationSteps)
    {
      if(result == null)
      {
        result = configMigrationStep.migrate(pConfigFile);
      }
      else
      {
        result = configMigrationStep.applyMigration(result, pConfigFile);
      }
    }
    return (T)result;
  }

  public static Optional<ConfigMigrationChain> createIfMigrationNeeded(final File pConfigFile, final Class<?> pTargetClass, String pCurrentReleaseVersion) {

    if (supportsMigration(pTargetClass))
    {
      // If parsing fails, readVersion gives null, which matches no step's fromVersion, so no path
      // is found and the exception below is thrown.
      String sourceVersion = readVersion(pConfigFile);

      if (!Objects.equals(sourceVersion, pCurrentReleaseVersion))
      {
        List<ConfigMigrationStep> migrationPath = findMigrationPath(pTargetClass, pCurrentReleaseVersion, sourceVersion);

        if (migrationPath == null)
        {
          throw new IllegalStateException("The configuration [" + pConfigFile.getAbsolutePath() + "] has the version [" + sourceVersion + "] and required is the version [" + pCurrentReleaseVersion + "] but there is no migriation path.");
        }
        else
        {
          return Optional.of(new ConfigMigrationChain(migrationPath));
        }
      }
      else
      {
        // current version
      }
    }
    else
    {
      // no migration for that class needed
    }
    return Optional.empty();
  }

  /**
   * find a list of steps from the source version to the release version
   */
  private static List<ConfigMigrationStep> findMigrationPath(final Class<?> pTargetClass, String pCurrentReleaseVersion, String pSourceVersion)
  {
    List<ConfigMigrationStep> shortestPath = null;

    // Depth-first search restricted to steps for pTargetClass, so every step in a path shares that
    // class. A step that reaches the release version directly is returned at once; otherwise the
    // rest of the path is found recursively and the shorter total is kept, with ties going to the
    // earlier enum constant. Example for PuppetryConfig from "1" to "4": KEYSTORE_FORMAT leads to
    // "2", ADD_HTTP_PORT to "3", and CHANGE_CARD_VERSION ends at "4", giving three steps. Returns
    // null when no path exists.
    for (ConfigMigrationStep migrationStep : ConfigMigrationStep.values()) {

      if (migrationStep.getSourceClass().equals(pTargetClass)
        && migrationStep.getFromVersion().equals(pSourceVersion))
      {
        List<ConfigMigrationStep> possiblePath = new ArrayList<>();
        possiblePath.add(migrationStep);

        if (migrationStep.getToVersion().equals(pCurrentReleaseVersion))
        {
          return possiblePath;
        }
        else
        {
          List<ConfigMigrationStep> additionalPath = findMigrationPath(pTargetClass, pCurrentReleaseVersion, migrationStep.getToVersion());
          if (additionalPath != null)
          {
            possiblePath.addAll(additionalPath);
            if (shortestPath == null || possiblePath.size() < shortestPath.size())
            {
              // this is a better path
              shortestPath = possiblePath;
            }
          }
        }
      }
    }
    return shortestPath;
  }

  /**
   * does the given class support migration?
   */
  private static boolean supportsMigration(final Class<?> pTargetClass) {
    // A class counts as migratable as soon as any step names it; versions are checked later.
    for (ConfigMigrationStep configMigrationStep : ConfigMigrationStep.values())
    {
      if(configMigrationStep.getSourceClass().equals(pTargetClass))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * read the version attribute of the given file
   */
  private static String readVersion(final File pConfigFile) {
    String sourceVersion = null;
    try
    {
      // read the version attribute of the root element
      final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
      builderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      builderFactory.setNamespaceAware(true);

      final DocumentBuilder builder = builderFactory.newDocumentBuilder();
      sourceVersion = builder.parse(pConfigFile).getDocumentElement().getAttribute("version");
    }
    catch (IOException | SAXException | ParserConfigurationException pException)
    {
      // Parse failures are logged rather than thrown and leave the result null.
      LOG.error("Could not determine the version of the config file [" + pConfigFile.getAbsolutePath() + "]", pException);
    }
    return sourceVersion;
  }

}
