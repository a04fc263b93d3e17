/*
 * Maps the CDM_VERSION value found in raw document text to a supported DPE schema entry. Each
 * entry pairs a full version string, one shared converter instance and an XSD compiled once when
 * the enum initializes. Lookup runs fromBytes, then detectVersion, then fromVersionPrefix, and
 * returns null when nothing matches.
 */
package de.prinotor.puppetry.controller.schema;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * All the schema information for the CDM_VERSION values.
 * Add new schema versions here and specify the CDM_VERSION
 * and the path to the XSD.
 */
public enum DpeSchemaVersion {
    V1_0("1.0.0", new DpeXmlConverter(), "/fa/nfds/DPE_Document.xsd");

    private static final Logger logger = LoggerFactory.getLogger(DpeSchemaVersion.class);
    /**
     * Captures the quoted value after CDM_VERSION=, allowing an optional space on either side of
     * the equals sign. The greedy group runs to the last quote on that line, so extra text may
     * follow the version; the startsWith check below tolerates that.
     */
    private static final Pattern versionPattern = Pattern.compile("(?<=CDM_VERSION(\\s)?=(\\s)?\")(.)*(?=\")");

    private final String versionPrefix;
    private final String version;
    private final AbstractXmlConverter converter;
    private final Schema schema;

    DpeSchemaVersion(String version, AbstractXmlConverter converter, String schemaPath) {
        this.version = version;
        // Drops the patch number: "1.0.0" gives the prefix "1.0", so any detected "1.0.x" maps
        // here.
        this.versionPrefix = version.substring(0, version.lastIndexOf("."));
        this.converter = converter;
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        try {
            schema = factory.newSchema(getClass().getResource(schemaPath));
        } catch (SAXException e) {
            // An exception from an enum constructor fails initialization of the whole enum, so a
            // missing or invalid XSD shows up at first use of any constant.
            throw new IllegalArgumentException("Could not instantiate SchemaVersion", e);
        }
    }

    public static DpeSchemaVersion fromBytes(byte[] bytes) {
        if (null == bytes) return null;
        return DpeSchemaVersion.detectVersion(new String(bytes));
    }

    public static DpeSchemaVersion detectVersion(String input) {
        try {
            Matcher matcher = versionPattern.matcher(input);
            while (matcher.find()) {
                DpeSchemaVersion schemaVersion = DpeSchemaVersion.fromVersionPrefix(matcher.group(0));
                if (schemaVersion != null) {
                    return schemaVersion;
                }
            }
        } catch (RuntimeException e) {
            // A null input makes the matcher throw, which lands here and yields null, the same as
            // an unknown version.
            logger.error("Could not detect the schema version from the data.", e);
        }
        return null;
    }

    public static DpeSchemaVersion fromVersionPrefix(String input) {
        if (null == input) return null;
        for (DpeSchemaVersion v : DpeSchemaVersion.values()) {
            // "1.0.3" returns V1_0; "1.1.0" matches no prefix and gives null.
            if (input.startsWith(v.versionPrefix)) return v;
        }
        return null;
    }

    public static DpeSchemaVersion getCurrent() {
        return V1_0;
    }

    public String getVersion() {
        return version;
    }

    public AbstractXmlConverter getConverter() {
        return converter;
    }

    public Schema getSchema() {
        return schema;
    }
}
