/*
 * Static helpers that turn JAXB-annotated configuration objects into XML and back. They read from
 * a file or a byte array and write to a file, a byte array or standard output. Each call builds a
 * new JAXBContext from the class it is given or from the runtime class of the object, so calls
 * share no state and can run in any order.
 */
package de.prinotor.puppetry.controller.config;

import de.prinotor.commons.lang.annotation.UtilityClass;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UtilityClass
public enum ConfigMarshaller
{
    /**
     * The empty constant list means the enum has no instances, so it only holds the static
     * methods.
     */
    ;

    public static <T> T loadConfig(final Class<T> clazz, final File configFile) throws JAXBException
    {
        return loadConfigWith(clazz, configFile, JAXBContext.newInstance(clazz).createUnmarshaller());
    }

    /**
     * clazz only fixes T for the caller. The cast is unchecked, so a document whose root maps to
     * another type fails with a ClassCastException where the caller uses the result, not inside
     * this method.
     */
    public static <T> T loadConfigWith(final Class<T> clazz, final File configFile, final Unmarshaller unmarshaller) throws JAXBException
    {
        return (T) unmarshaller.unmarshal(configFile);
    }

    public static <T> T loadConfigBytes(final Class<T> clazz, final byte[] configuration) throws JAXBException
    {
        final JAXBContext jaxbContext;
        final StringReader reader;

        jaxbContext = JAXBContext.newInstance(clazz);
        // Both this decoding and getBytes in marshalConfig use the platform default charset. Bytes
        // from marshalConfig therefore read back correctly only on a JVM with the same default.
        reader = new StringReader(new String(configuration));

        return (T) jaxbContext.createUnmarshaller().unmarshal(reader);
    }

    public static <T> void saveConfig(final T configObject, final File configFile) throws JAXBException
    {
        final JAXBContext jaxbContext = JAXBContext.newInstance(configObject.getClass());
        final Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
        jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        jaxbMarshaller.marshal(configObject, configFile);
    }

    public static <T> byte[] marshalConfig(final T configObject) throws JAXBException
    {
        final JAXBContext jaxbContext = JAXBContext.newInstance(configObject.getClass());
        final Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
        jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        final StringWriter writer = new StringWriter();
        jaxbMarshaller.marshal(configObject, writer);
        return writer.toString().getBytes();
    }

    /**
     * Prints formatted XML to standard output. A JAXBException is logged instead of thrown, and
     * the debug line in finally reports whether marshalling finished.
     */
    public static <T> void dumpConfig2(final T configObject)
    {
        LOGGER.debug("dumpConfig()...");
        boolean success = false;

        try
        {
            final JAXBContext jaxbContext = JAXBContext.newInstance(configObject.getClass());
            final Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            jaxbMarshaller.marshal(configObject, System.out);

            success = true;
        }
        catch (final JAXBException e1)
        {
            LOGGER.error("Unable to dump puppetry configuration. Reason: " + e1.getMessage(), e1);
        }
        finally
        {
            LOGGER.debug("dumpConfig()... Done [success={}]", success);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigMarshaller.class);
}
