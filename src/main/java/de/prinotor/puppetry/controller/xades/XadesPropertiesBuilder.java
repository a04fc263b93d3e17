/*
 * Writes the XAdES QualifyingProperties element as XML text and then parses it into a DOM element.
 * build appends start tags, leaf elements and end tags to one StringBuilder through the private
 * helpers. The helpers escape values but not element names, so every start tag needs a matching
 * end tag or the parse fails. digestAlgorithmName supplies the JCA name used for the certificate
 * digest.
 */
package de.prinotor.puppetry.controller.xades;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import lombok.SneakyThrows;

public class XadesPropertiesBuilder implements XadesPropertiesFactory {

	
	@Override
	@SneakyThrows
	public Element build(final String signedPropertiesId, final String signatureId, final String referenceId,
			final Date signingTime, final String digestAlgorithmUri, final X509Certificate certificate) {

			final StringBuilder sb = new StringBuilder();
			// One map is reused for every element with attributes, so it is cleared before each
			// new set; HashMap iteration decides the attribute order, not insertion order.
			final Map<String, String> attrs = new HashMap<>();

			attrs.put("xmlns:xades", NS_XADES);
			attrs.put("xmlns:ds", "http://www.w3.org/2000/09/xmldsig#");
			// Target points at the ds:Signature Id, so it matches only when signatureId is the
			// same value the signature is created with.
			attrs.put("Target", "#" + signatureId);

			appendStartTag(sb, "xades:QualifyingProperties", attrs);

			// <SignedProperties>////////
			attrs.clear();
			attrs.put("Id", formatId(signedPropertiesId));
			appendStartTag(sb, "xades:SignedProperties", attrs);

			// <SignedSignatureProperties>...
			attrs.clear();
			appendStartTag(sb, "xades:SignedSignatureProperties");
			// the literal 'Z' marks the time as UTC
			final SimpleDateFormat signingTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			// Without UTC the pattern would print local time under the Z; a Date at epoch zero
			// prints as 1970-01-01T00:00:00.000Z.
			signingTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			appendElement(sb, "xades:SigningTime", signingTimeFormat.format(signingTime));

			// <SigningCertificate>...
			appendStartTag(sb, "xades:SigningCertificate");
			appendStartTag(sb, "xades:Cert");
			appendStartTag(sb, "xades:CertDigest");
			attrs.clear();
			attrs.put("Algorithm", digestAlgorithmUri);

			appendStartTag(sb, "ds:DigestMethod", attrs);

			// Closing right after the start tag leaves DigestMethod empty, since its algorithm is
			// carried only by the attribute.
			appendEndTag(sb, "ds:DigestMethod");
			// Digest of the DER-encoded certificate as Base64 text; an unknown digest URI throws
			// from digestAlgorithmName before any parsing happens.
			appendElement(sb, "ds:DigestValue", Base64.toBase64String(MessageDigest.getInstance(digestAlgorithmName(digestAlgorithmUri)).digest(certificate.getEncoded())));
			appendEndTag(sb, "xades:CertDigest");
			appendStartTag(sb, "xades:IssuerSerial");
			// getName() yields the issuer in RFC 2253 form, and the serial number below is written
			// in decimal.
			appendElement(sb, "ds:X509IssuerName", certificate.getIssuerX500Principal().getName());
			appendElement(sb, "ds:X509SerialNumber", certificate.getSerialNumber().toString());
			appendEndTag(sb, "xades:IssuerSerial");
			appendEndTag(sb, "xades:Cert");
			appendEndTag(sb, "xades:SigningCertificate");

			appendEndTag(sb, "xades:SignedSignatureProperties");

			// <SignedDataObjectProperties>...
			appendStartTag(sb, "xades:SignedDataObjectProperties");
			attrs.clear();
			attrs.put("ObjectReference", "#" + referenceId);
			appendStartTag(sb, "xades:DataObjectFormat", attrs);
			appendElement(sb, "xades:MimeType", "text/xml");
			appendEndTag(sb, "xades:DataObjectFormat");
			appendEndTag(sb, "xades:SignedDataObjectProperties");

			// </SignedDataObjectProperties>

			appendEndTag(sb, "xades:SignedProperties");

			// </SignedProperties>

			appendEndTag(sb, "xades:QualifyingProperties");

			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps the xades and ds prefixes bound, so callers can look
			// elements up with getElementsByTagNameNS.
			dbf.setNamespaceAware(true);
			dbf.setValidating(false);

			final DocumentBuilder db = dbf.newDocumentBuilder();
			// The text has no XML declaration, so the parser reads the bytes with its default
			// UTF-8, which matches this encoding.
			final byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);

			final Document doc = db.parse(new ByteArrayInputStream(bytes));
			return doc.getDocumentElement();
	}


	/**
	 * Returns the id unchanged; its result becomes the SignedProperties Id attribute.
	 */
	public String formatId(final String id) {
		return id;
	}

	// Utility methods

	private void appendStartTag(final StringBuilder sb, final String element) {
		appendStartTag(sb, element, null);
	}


	private void appendStartTag(final StringBuilder sb, final String element, final Map<String, String> attributes) {
		sb.append("<");
		sb.append(element);

		if (attributes != null && !attributes.isEmpty()) {
			for (final String attr : attributes.keySet()) {
				sb.append(" ").append(attr);
				sb.append("=\"");
				sb.append(escapeXml(attributes.get(attr)));
				sb.append("\"");
			}
		}

		sb.append(">");
	}


	/**
	 * A null or empty value yields a self-closing tag, e.g. value "" for xades:MimeType gives
	 * <xades:MimeType/>.
	 */
	private void appendElement(final StringBuilder sb, final String element, final String value) {
		sb.append("<");
		sb.append(element);

		if (value != null && !value.isEmpty()) {
			sb.append(">");
			sb.append(escapeXml(value));
			sb.append("</");
			sb.append(element);
			sb.append(">");
		} else {
			sb.append("/>");
		}
	}


	private void appendEndTag(final StringBuilder sb, final String element) {
		sb.append("</");
		sb.append(element);
		sb.append(">");
	}


	// escapes XML markup characters in text and attribute values
	private static String escapeXml(final String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first so entities from the later replacements are not escaped again: "<"
		// becomes "&lt;", not "&amp;lt;". Single quotes are left alone, since attribute values are
		// always in double quotes here.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}


	/**
	 * Maps the two supported digest URIs to JCA algorithm names, e.g. DIGEST_SHA256_URI to
	 * SHA-256; any other URI, null included, throws IllegalArgumentException.
	 */
	public String digestAlgorithmName(final String digestAlgorithmUri) {
		if (DIGEST_SHA256_URI.equals(digestAlgorithmUri)) {
			return "SHA-256";
		} else if (DIGEST_SHA1_URI.equals(digestAlgorithmUri)) {
			return "SHA1";
		} else {
			throw new IllegalArgumentException("Unknown digestMethod URI " + digestAlgorithmUri);
		}
	}

}
