package de.prinotor.puppetry.controller.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Security;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import lombok.SneakyThrows;

import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.apache.xml.security.Init;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Checks that a config holds exactly one XML signature in the DSIG namespace and that it validates
 * against the given public key.
 */
public class XmlSignatureVerifier {

    private static final Logger log = LoggerFactory.getLogger(XmlSignatureVerifier.class);

    /**
     * The Security Provider used for XML digital Signature processing.
     */
    private final static String xmlDsigProvider = "ApacheXMLDSig";
    private final PublicKey publicKey;

    public XmlSignatureVerifier(PublicKey publicKey) {
        this.publicKey = publicKey;

        // Providers are registered JVM-wide and only when absent, so constructing several
        // verifiers adds each provider once. The XMLDSigRI registration supplies the
        // "ApacheXMLDSig" name requested in validateSignature.
        if (Security.getProvider(xmlDsigProvider) == null) {
            Security.addProvider(new XMLDSigRI());
        }
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        /*
         * A note from {@link org.apache.xml.security.Init}: Please note that when you
		 * initialize Apache XMLSec, then Apache XMLSec remembers the ClassLoader which
		 * was active in association with this Thread. Is this ClassLoader is popped off
		 * the stack, then you cannot load any further resources from Apache XMLSec, the
		 * JVM throws an IllegalClassStateException.
		 */
        if (!Init.isInitialized()) {
            Init.init();
        }
    }

    @SneakyThrows
    public void verify(byte[] xmlData) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required because findSignatureElement matches by namespace URI.
        // Without it, the Signature element would not be found.
        dbf.setNamespaceAware(true);
        dbf.setValidating(false);
        // External entities, external DTDs and XInclude are switched off, so parsing reads only
        // the given bytes.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setXIncludeAware(false);

        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(xmlData));

            validateSignature(doc);

        } catch (RuntimeException | ParserConfigurationException | SAXException | XPathExpressionException
                | GeneralSecurityException | MarshalException | XMLSignatureException | TransformerException e) {

            log.error("Invalid signature for configuration", e);
            throw new IOException("Invalid signature for configuration", e);
        }
    }

    /**
     * This method validates the XML signature of the given document.
     *
     * @param document
     *            the XML document holding the signature.
     * @throws IllegalStateException
     *             If the signature is invalid.
     */
    private void validateSignature(final Document document)
            throws XPathExpressionException, GeneralSecurityException, MarshalException, XMLSignatureException,
            TransformerException {
        final Node signatureNode = findSignatureElement(document);

		/* Create a DOMValidateContext with the public key. */
        final DOMValidateContext valContext = new DOMValidateContext(publicKey, signatureNode);

		/* Unmarshal the XMLSignature. */
        final XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM", xmlDsigProvider);
        final XMLSignature xmlSignature = factory.unmarshalXMLSignature(valContext);

		/* Validate the XMLSignature. */
        log.debug("Validating the XML Signature.");
        // validate checks the signature value and every reference digest. A false result becomes
        // an IllegalStateException, which verify turns into an IOException.
        if (!xmlSignature.validate(valContext)) {
            log.error("The config signature is invalid!");
            throw new IllegalStateException("The config signature is invalid");
        }
    }

    /**
     * This method finds the XML Signature element within the given DOM tree and
     * returns that element. It asserts, that only one Signatures node is present
     * in the DOM tree.
     *
     * @param document
     *            the config's DOM tree.
     * @return The Signatures element from the DOM tree.
     * @throws IllegalArgumentException
     *             If not exactly one Signatures node is present within the given
     *             DOM tree.
     */
    private Node findSignatureElement(final Document document)
            throws XPathExpressionException, IllegalArgumentException {
        log.debug("Extracting the XML Signature element.");
        try {
            // Matched by namespace URI and local name, so any prefix is accepted but a Signature
            // element outside the DSIG namespace is not.
            final NodeList nl = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");

            // Exactly one signature is required. Zero and more than one are both rejected.
            if (nl.getLength() == 0) {
                throw new IllegalArgumentException(
                        "There is no XML Signatures element within the given config's DOM tree.");
            }
            if (nl.getLength() > 1) {
                throw new IllegalArgumentException(
                        "There are more than one XML Signatures element within the given config's DOM tree.");
            }

            return nl.item(0);

        } catch (IllegalArgumentException e) {
            log.error("The TSL's DOM tree does not hold a valid, single XML Signature element!", e);
            throw e;
        }
    }

}
