/*
 * Static JAXB helpers that read and write config objects as XML, from and to files, SAX sources,
 * byte arrays and strings. Each call builds a fresh JAXBContext for the class involved. Only
 * unmarshalFile routes the input through a configured SAX reader and DefaultNamespaceXmlFilter,
 * while the byte path uses a plain unmarshaller.
 */
package de.prinotor.puppetry.controller.config;

import de.prinotor.commons.base.annotation.Utility;
import de.prinotor.puppetry.controller.xml.DefaultNamespaceXmlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Utility
public enum ConfigXmlUtils
{
  /**
   * The enum has no constants, so it cannot be instantiated and serves only as a holder for static
   * methods.
   */
  ;

  private final static Logger LOG = LoggerFactory.getLogger(ConfigXmlUtils.class);

  public static <T> T unmarshalFile(final Class<T> pReturnType, final File pFile) throws JAXBException
  {
    try
    {
      final JAXBContext jaxbContext = JAXBContext.newInstance(pReturnType);
      final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

      final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
      parserFactory.setNamespaceAware(true);
      // XInclude is enabled, so included documents are resolved while parsing; secure processing
      // is then set on the reader itself.
      parserFactory.setXIncludeAware(true);
      final SAXParser parser = parserFactory.newSAXParser();
      final XMLReader xmlReader = parser.getXMLReader();
      xmlReader.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

      final DefaultNamespaceXmlFilter xmlFilter;
      // Parser events pass through this filter, built with a fixed namespace URI, before the
      // unmarshaller sees them.
      xmlFilter = new DefaultNamespaceXmlFilter("http://testcase.defintion.ehex");
      xmlFilter.setParent(xmlReader);
      // The stream stays open until unmarshalling has consumed it and is closed afterwards by
      // try-with-resources.
      try (FileInputStream stream = new FileInputStream(pFile))
      {
        final InputSource input = new InputSource(stream);
        return unmarshalSource(pReturnType, new SAXSource(xmlFilter, input), unmarshaller);
      }
    }
    catch(IOException | SAXException | ParserConfigurationException pE)
    {
      // I/O and parser setup failures are wrapped so that callers deal only with JAXBException.
      throw new JAXBException(pE);
    }
  }

  public static <T> T unmarshalSource(final Class<T> pReturnType, final SAXSource pSaxSource, final Unmarshaller pUnmarshaller) throws JAXBException
  {
    // The cast is unchecked; pReturnType only fixes the generic type.
    return (T)pUnmarshaller.unmarshal(pSaxSource);
  }

  public static <T> T unmarshalBytes(final Class<T> pReturnType, final byte[] pBytes) throws JAXBException
  {
    // Decodes with the platform default charset, the same default that marshalToBytes uses when
    // encoding.
    return unmarshalBytesWithCharset(pReturnType, pBytes, Charset.defaultCharset());
  }

  public static <T> T unmarshalBytesWithCharset(final Class<T> pReturnType, final byte[] pBytes, Charset pCharset) throws JAXBException
  {
    final JAXBContext jaxbContext = JAXBContext.newInstance(pReturnType);
    final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

    return (T)unmarshaller.unmarshal(new StringReader(new String(pBytes, pCharset)));
  }

  public static <T> void marshalToFile(final T pObject, final File pTargetFile) throws JAXBException
  {
    // The context comes from the object's runtime class, and output is indented for readability.
    final Marshaller m = JAXBContext.newInstance(pObject.getClass()).createMarshaller();
    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
    m.marshal(pObject, pTargetFile);
  }

  public static <T> byte[] marshalToBytes(final T pObject) throws JAXBException
  {
    final Marshaller m = JAXBContext.newInstance(pObject.getClass()).createMarshaller();
    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

    StringWriter writer = new java.io.StringWriter();
    m.marshal(pObject, writer);

    // getBytes without an argument encodes with the platform default charset.
    return writer.toString().getBytes();
  }

  public static <T> void dumpConfig(T pRuntimeConfig)
  {
    LOG.debug("dumpConfig()...");
    boolean success = false;
    try
    {
      Marshaller m = JAXBContext.newInstance(pRuntimeConfig.getClass()).createMarshaller();
      m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

      StringWriter writer = new StringWriter();
      m.marshal(pRuntimeConfig, writer);
      // The XML is only visible with trace logging enabled; marshalling errors are logged and
      // never propagated.
      LOG.trace(writer.toString());
      success = true;
    }
    catch(JAXBException pE)
    {
      LOG.error("Unable to dump puppetry configuration. Reason: " + pE.getMessage(), pE);
    }
    finally
    {
      LOG.debug("dumpConfig()... Done [success={}]", success);
    }
  }
}
