package de.prinotor.puppetry.controller.schema;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Each constant loads its XSD at class initialisation; a load failure throws from the constructor
 * and leaves the enum unusable.
 */
public enum NfdSchemaVersion
{
  V1_4("1.4.0", new NfdVersionHandlerImpl(), "/fa/nfds/NFD_Document_v1_4.xsd");

  private static final Logger logger = LoggerFactory.getLogger(NfdSchemaVersion.class);

  /**
   * Takes the quoted CDM_VERSION value; the greedy group can extend to the last quote on the line,
   * which is harmless because only its start is compared.
   */
  private static final Pattern versionPattern = Pattern
      .compile("(?<=CDM_VERSION(\\s)?=(\\s)?\")(.)*(?=\")");

  private final String      versionPrefix;
  private final String      version;
  private final NfdVersionHandler      handler;
  private final String      schemaPath;
  private final Schema      schema;

  private NfdSchemaVersion(final String aVersion, final NfdVersionHandler aSigantureHandler,
      final String a_schemaPath)
  {
    version = aVersion;
    // Keeps major.minor, e.g. "1.4.0" gives "1.4"; the version must contain a dot.
    versionPrefix = aVersion.substring(0, aVersion.lastIndexOf("."));
    handler = aSigantureHandler;
    schemaPath = a_schemaPath;
    final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    try
    {
      schema = schemaFactory.newSchema(getClass().getResource(a_schemaPath));
    }
    catch (SAXException e)
    {
      throw new IllegalArgumentException("Could not instantiate SchemaVersion", e);
    }
  }

  /**
   * Tries to detect the version from the documents
   *
   * @param aData the data to check
   * @return the version of the file
   */
  public static NfdSchemaVersion detect(final byte[] aData)
  {
    // Decoded with the platform default charset.
    return aData == null ? null : detect(new String(aData));
  }

  public static NfdSchemaVersion detect(final String aData)
  {
    try
    {
      final Matcher versionMatcher = versionPattern.matcher(aData);

      // The first match with a known prefix wins; unknown versions fall through to later matches.
      while (versionMatcher.find())
      {
        final NfdSchemaVersion findByPrefix = findByPrefix(versionMatcher.group(0));

        if (findByPrefix != null)
        {
          return findByPrefix;
        }
      }
    }
    catch (final RuntimeException e)
    {
      // A null aData fails in matcher() and ends here, so null is returned.
      logger.error("Could not detect the schema version from the data.", e);
    }

    return null;
  }

  /**
   * Finds the version based on the prefix
   *
   * @param aVersion the prefix to identify the version with
   * @return the version or null if not found
   */
  public static NfdSchemaVersion findByPrefix(final String aVersion)
  {
    if (aVersion == null)
    {
      return null;
    }

    for (final NfdSchemaVersion sv : values())
    {
      if (aVersion.startsWith(sv.versionPrefix))
      {
        return sv;
      }
    }

    return null;
  }

  /**
   * Returns the current default schema version
   *
   * @return the default schema version
   */
  public static NfdSchemaVersion getDefault()
  {
    return V1_4;
  }

  /**
   * @return the version
   */
  public String getVersion()
  {
    return version;
  }

  /**
   * @return the handler
   */
  public NfdVersionHandler getHandler()
  {
    return handler;
  }

  /**
   * @return the schemaPath
   */
  public String getSchemaPath()
  {
    return schemaPath;
  }

  /**
   * @return the schema
   */
  public Schema getSchema()
  {
    return schema;
  }
}
