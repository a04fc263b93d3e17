package de.prinotor.matcher.amts.xml;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeDiagnosingMatcher;
import org.xml.sax.SAXException;

/**
 * Hamcrest matchers for the XML documents of eMP/AMTS (medication plan, consent).
 */
public enum MpMatchers {
	;

	/**
	 * Matches a document that is well-formed and valid against the XML schema at the given class
	 * path location; the mismatch names the first schema violation.
	 *
	 * @throws IllegalArgumentException if the schema cannot be found or read
	 */
	public static Matcher<String> validMPXML(final String schemaPath) {
		final URL schemaUrl = MpMatchers.class.getResource(schemaPath);
		if (schemaUrl == null) {
			throw new IllegalArgumentException("Schema not found: " + schemaPath);
		}
		final Schema schema;
		try {
			schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schemaUrl);
		} catch (final SAXException e) {
			throw new IllegalArgumentException("Schema not readable: " + schemaPath, e);
		}
		return new TypeSafeDiagnosingMatcher<String>() {
			@Override
			protected boolean matchesSafely(final String xml, final Description mismatch) {
				try {
					schema.newValidator().validate(new StreamSource(new StringReader(xml)));
					return true;
				} catch (final SAXException | IOException e) {
					mismatch.appendText(e.getMessage());
					return false;
				}
			}

			@Override
			public void describeTo(final Description description) {
				description.appendText("XML valid against ").appendValue(schemaPath);
			}
		};
	}
}
