package de.prinotor.puppetry.controller.schema;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Schema versions of the insured person's data on the eGK (VSD: PD, VD, GVD) with the schema of
 * the online receipt (Pruefungsnachweis, PN). Each constant loads its XSDs at class
 * initialisation; an XSD that is not on the classpath gives an empty schema, which declares no
 * element, so XML data validated against it is reported as invalid.
 */
public enum OnlineReceiptChecker
{
  V5_1("5.1.0", "/fa/vsds/UC_PersoenlicheVersichertendatenXML_v5_1.xsd",
      "/fa/vsds/UC_AllgemeineVersicherungsdatenXML_v5_1.xsd",
      "/fa/vsds/UC_GeschuetzteVersichertendatenXML_v5_1.xsd", OnlineReceiptChecker.PN_SCHEMA),
  V5_2("5.2.0", "/fa/vsdm/vsd/v5_2/Schema_VSD.xsd", "/fa/vsdm/vsd/v5_2/Schema_VSD.xsd",
      "/fa/vsdm/vsd/v5_2/Schema_VSD.xsd", OnlineReceiptChecker.PN_SCHEMA);

  /**
   * A compile-time constant, so the constants above can use it.
   */
  private static final String PN_SCHEMA = "/fa/vsdm/pnw/v1_0/Pruefungsnachweis.xsd";

  /**
   * Takes the quoted CDM_VERSION value, as the NFD schema versions do.
   */
  private static final Pattern versionPattern = Pattern
      .compile("(?<=CDM_VERSION(\\s)?=(\\s)?\")(.)*(?=\")");

  private final String name;
  private final String versionPrefix;
  private final Schema pdSchema;
  private final Schema vdSchema;
  private final Schema gvdSchema;
  private final Schema pnSchema;

  private OnlineReceiptChecker(final String aName, final String aPdPath, final String aVdPath,
      final String aGvdPath, final String aPnPath)
  {
    name = aName;
    // Keeps major.minor, e.g. "5.2.0" gives "5.2".
    versionPrefix = aName.substring(0, aName.lastIndexOf("."));
    final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    pdSchema = loadSchema(schemaFactory, aPdPath);
    vdSchema = loadSchema(schemaFactory, aVdPath);
    gvdSchema = loadSchema(schemaFactory, aGvdPath);
    pnSchema = loadSchema(schemaFactory, aPnPath);
  }

  private static Schema loadSchema(final SchemaFactory schemaFactory, final String schemaPath)
  {
    final URL resource = OnlineReceiptChecker.class.getResource(schemaPath);
    try
    {
      if (resource == null)
      {
        // The class logger is not initialised yet while the constants are built.
        LoggerFactory.getLogger(OnlineReceiptChecker.class).warn("Schema {} not found, XML data cannot be validated against it.", schemaPath);
        return schemaFactory.newSchema(new Source[0]);
      }
      return schemaFactory.newSchema(resource);
    }
    catch (SAXException e)
    {
      throw new IllegalArgumentException("Could not instantiate SchemaVersion", e);
    }
  }

  /**
   * The version whose major.minor prefix the given schema version starts with, e.g. "5.2" or
   * "5.2.0" give V5_2; null when none matches or the version is null.
   */
  public static OnlineReceiptChecker forSchemaVersion(final String aVersion)
  {
    if (aVersion == null)
    {
      return null;
    }

    for (final OnlineReceiptChecker checker : values())
    {
      if (aVersion.startsWith(checker.versionPrefix))
      {
        return checker;
      }
    }

    return null;
  }

  /**
   * Tries to detect the version from the CDM_VERSION attribute of an XML document.
   *
   * @param aData the data to check
   * @return the version of the document, or null
   */
  public static OnlineReceiptChecker detect(final byte[] aData)
  {
    if (aData == null)
    {
      return null;
    }
    // Decoded with the platform default charset.
    final Matcher versionMatcher = versionPattern.matcher(new String(aData));

    // The first match with a known prefix wins.
    while (versionMatcher.find())
    {
      final OnlineReceiptChecker found = forSchemaVersion(versionMatcher.group(0));

      if (found != null)
      {
        return found;
      }
    }

    return null;
  }

  /**
   * Returns the current default schema version
   *
   * @return the default schema version
   */
  public static OnlineReceiptChecker getDefault()
  {
    return V5_2;
  }

  /**
   * @return the schema version, e.g. "5.2.0"
   */
  public String getName()
  {
    return name;
  }

  public Schema getPdSchema()
  {
    return pdSchema;
  }

  public Schema getVdSchema()
  {
    return vdSchema;
  }

  public Schema getGvdSchema()
  {
    return gvdSchema;
  }

  public Schema getPnSchema()
  {
    return pnSchema;
  }
}
