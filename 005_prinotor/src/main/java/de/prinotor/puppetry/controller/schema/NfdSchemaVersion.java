/*
 * Maps the CDM_VERSION value found in raw document text to a supported NFD schema entry. Each
 * entry holds a version string, one converter instance shared by all callers and an XSD compiled
 * once at enum initialization. Detection runs fromBytes, then detectVersion, then
 * fromVersionPrefix, with null meaning no supported version.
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
public enum NfdSchemaVersion {
    V1_3("1.3.0", new NfdXmlConverter(), "/fa/nfds/NFD_Document_v1_3.xsd");

    private static final Logger logger = LoggerFactory.getLogger(NfdSchemaVersion.class);
    /**
     * Takes the quoted value after CDM_VERSION=, with an optional space around the equals sign.
     * The greedy group may carry trailing text up to the line's last quote, which the prefix check
     * ignores.
     */
    private static final Pattern versionPattern = Pattern.compile("(?<=CDM_VERSION(\\s)?=(\\s)?\")(.)*(?=\")");

    private final String versionPrefix;
    private final String version;
    private final XmlConverter converter;
    private final Schema schema;

    NfdSchemaVersion(String version, XmlConverter converter, String schemaPath) {
        this.version = version;
        // "1.3.0" gives the prefix "1.3", so every detected "1.3.x" selects this entry.
        this.versionPrefix = version.substring(0, version.lastIndexOf("."));
        this.converter = converter;
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        try {
            schema = factory.newSchema(getClass().getResource(schemaPath));
        } catch (SAXException e) {
            // A failure here aborts enum initialization, so a missing or broken XSD shows up on
            // first access to any constant.
            throw new IllegalArgumentException("Could not instantiate SchemaVersion", e);
        }
    }

    public static NfdSchemaVersion fromBytes(byte[] bytes) {
        if (null == bytes) return null;
        // Decodes the bytes with the platform default charset.
        return detectVersion(new String(bytes));
    }

    public static NfdSchemaVersion detectVersion(String input) {
        try {
            Matcher matcher = versionPattern.matcher(input);
            while (matcher.find()) {
                NfdSchemaVersion schemaVersion = fromVersionPrefix(matcher.group(0));
                if (schemaVersion != null) {
                    return schemaVersion;
                }
            }
        } catch (RuntimeException e) {
            // A null input throws inside the matcher and ends up here, returning null.
            logger.error("Could not detect the schema version from the data.", e);
        }
        return null;
    }

    public static NfdSchemaVersion fromVersionPrefix(String input) {
        if (null == input) return null;
        for (NfdSchemaVersion v : NfdSchemaVersion.values()) {
            // "1.3.2" returns V1_3; "1.4.0" matches nothing and gives null.
            if (input.startsWith(v.versionPrefix)) return v;
        }
        return null;
    }

    public static NfdSchemaVersion getCurrent() {
        return V1_3;
    }

    public String getVersion() {
        return version;
    }

    public XmlConverter getConverter() {
        return converter;
    }

    public Schema getSchema() {
        return schema;
    }
}
