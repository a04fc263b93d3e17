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
 * Each constant loads its XSD when the enum class initialises. A schema that fails to load throws
 * from the constructor, which makes the whole enum unusable.
 */
public enum DpeSchemaVersion
{
  V1_1("1.1.0", new DpeVersionHandlerImpl(), "/fa/nfds/DPE_Document.xsd");

  private static final Logger logger = LoggerFactory.getLogger(DpeSchemaVersion.class);

  /**
   * Matches the quoted value after CDM_VERSION=, allowing one optional whitespace on each side of
   * "=". The greedy group runs to the last quote on the same line, so it can hold more than the
   * version; only its start is compared.
   */
  private static final Pattern versionPattern = Pattern
      .compile("(?<=CDM_VERSION(\\s)?=(\\s)?\")(.)*(?=\")");

  private final String      versionPrefix;
  private final String      version;
  private final DpeVersionHandler      handler;
  private final String      schemaPath;
  private final Schema      schema;

  private DpeSchemaVersion(final String aVersion, final DpeVersionHandler aSigantureHandler,
      final String a_schemaPath)
  {
    version = aVersion;
    // Keeps major.minor for matching, e.g. "1.1.0" gives "1.1". The version must contain a dot,
    // otherwise substring throws.
    versionPrefix = aVersion.substring(0, aVersion.lastIndexOf("."));
    handler = aSigantureHandler;
    schemaPath = a_schemaPath;
    final SchemaFactory schemaFactory = SchemaFactory
            .newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI); 
   
    try
    {
      schema = schemaFactory.newSchema(getClass().getResource(a_schemaPath));
    }
    catch ( SAXException e)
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
  public static DpeSchemaVersion detect(final byte[] aData)
  {
    // Bytes are decoded with the platform default charset.
    return aData == null ? null : detect(new String(aData));
  }

  public static DpeSchemaVersion detect(final String aData)
  {
    try
    {
      final Matcher versionMatcher = versionPattern.matcher(aData);

      // Tries the matches in document order and returns the first one with a known prefix.
      while (versionMatcher.find())
      {
        final DpeSchemaVersion findByPrefix = findByPrefix(versionMatcher.group(0));

        if (findByPrefix != null)
        {
          return findByPrefix;
        }
      }
    }
    catch (final RuntimeException e)
    {
      // A null aData fails inside matcher() and is caught here, so detect returns null instead of
      // throwing.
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
  public static DpeSchemaVersion findByPrefix(final String aVersion)
  {
    if (aVersion == null)
    {
      return null;
    }

    // Declaration order decides when several prefixes fit.
    for (final DpeSchemaVersion sv : values())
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
  public static DpeSchemaVersion getDefault()
  {
    return V1_1;
  }

  /**
   * @return the version
   */
  public String getVersion()
  {
    return version;
  }

  /**
   * @return the schemaPath
   */
  public String getSchemaPath()
  {
    return schemaPath;
  }

  /**
   * @return the handler
   */
  public DpeVersionHandler getHandler()
  {
    return handler;
  }

  /**
   * Liefert das geladene XML-Schema des Versions-Enums
   *
   * @return the schema
   */
  public Schema getSchema()
  {
    return schema;
  }
}
