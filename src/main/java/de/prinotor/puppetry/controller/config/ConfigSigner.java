package de.prinotor.puppetry.controller.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.apache.xml.security.Init;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Signs config XML with an enveloped RSA-SHA256-MGF1 signature under the "ds" prefix, appended as
 * the last child of the root element.
 */
public class ConfigSigner {

    /** The common logger for {@link ConfigSigner} related stuff. */
    private static final Logger log = LoggerFactory.getLogger(ConfigSigner.class);

    /** The DSIG XML namespace */
    private static final String DSIG_NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

    /**
     * The XML canonicalization method identifier for exclusive C14N 1.0 with omitted comments.
     */
    private static final String C14N_METHOD = "http://www.w3.org/2001/10/xml-exc-c14n#";

    /**
     * The XML digest transform identifier for the Enveloped transform - used for XML signatures.
     */
    private static final String ENVELOPED_TRANSFORM = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";

    /**
     * The identifier for the digest method used for signing the config.
     */
    private static final String DIGEST_METHOD = "http://www.w3.org/2001/04/xmlenc#sha256";

    /**
     * The identifier for the signature algorithm.
     */
    private static final String SIGNATURE_METHOD = "http://www.w3.org/2007/05/xmldsig-more#sha256-rsa-MGF1";

    /**
     * The Security Provider used for XML digital Signature processing.
     */
    private static final String xmlDsigProvider = "ApacheXMLDSig";

    private final PrivateKey privateKey;

    /**
     * Constructor for {@link ConfigSigner}. This class is used to sign configs.
     *
     * @param privateKey the private key used to sign the config
     */
    public ConfigSigner(PrivateKey privateKey) {
        this.privateKey = privateKey;

        // Same JVM-wide, register-once provider setup as in XmlSignatureVerifier.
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

    /**
     * Checked signing errors are logged and rethrown as a ConfigurationException. Runtime exceptions
     * and IOException are not caught and reach the caller.
     */
    @SneakyThrows
    public byte[] sign(byte[] rawConfigData) {
        // TODO remove copy and paste from XmlSignatureVerifier

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setValidating(false);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setXIncludeAware(false);

        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(rawConfigData));
            // The old signature must go first. Otherwise the result would hold two Signature
            // elements, which XmlSignatureVerifier rejects.
            removeSignature(doc);

            return signDocument(doc);

        } catch (ParserConfigurationException | SAXException | XPathExpressionException
                | GeneralSecurityException | MarshalException | XMLSignatureException | TransformerException e) {

            log.error("Could not resign config", e);
            throw new ConfigurationException("Could not resign config!", e);
        }
    }

    public void removeSignature(Document doc) throws XPathExpressionException {
        // Remove the signature
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Matches by local name only, in any namespace and at any depth.
        NodeList nodeList = (NodeList) xPath.evaluate("//*[local-name()='Signature']", doc.getDocumentElement(),
                XPathConstants.NODESET);

        // A document without a signature is left untouched.
        if (nodeList == null || nodeList.getLength() <= 0) {
            return; // no signature
        }

        // Only the first match is removed. It must be a direct child of the root element, or
        // removeChild throws a DOMException.
        doc.getDocumentElement().removeChild(nodeList.item(0));
    }

    /**
     * This method use the current private key to sign the an XML document.
     *
     * @param document the XML constructed form the config file
     * @return the signed config in raw XML binary
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     * @throws MarshalException
     * @throws XMLSignatureException
     * @throws TransformerException
     */
    public byte[] signDocument(final Document document) throws IOException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException, MarshalException, XMLSignatureException,
            TransformerException {

        final XMLSignatureFactory xmlSignatureFactory = XMLSignatureFactory.getInstance("DOM", xmlDsigProvider);

		/* Prepare transforms. */
        List<Transform> transforms = new ArrayList<>(2);
        // Order matters: the enveloped transform drops the Signature element before
        // canonicalization. Without it, the digest would cover the signature itself and could
        // never verify.
        transforms.add(xmlSignatureFactory.newTransform(ENVELOPED_TRANSFORM, (TransformParameterSpec) null));
        transforms.add(xmlSignatureFactory.newTransform(C14N_METHOD, (TransformParameterSpec) null));

		/* Prepare reference. */
        Reference reference = xmlSignatureFactory.newReference(// @URI
                "", // the empty URI references the whole document
                xmlSignatureFactory.newDigestMethod(DIGEST_METHOD, null), // URI: identification of the digest
                // method.
                transforms, null, // @Type
                "Ref-" + System.currentTimeMillis() // @Id
        );

		/* Prepare SignedInfo. */
        SignedInfo signedInfo = xmlSignatureFactory.newSignedInfo(
                // URI: XS:ANYURI.
                xmlSignatureFactory.newCanonicalizationMethod(C14N_METHOD, (C14NMethodParameterSpec) null),
                // URI: XS:ANYURI.
                xmlSignatureFactory.newSignatureMethod(SIGNATURE_METHOD, null),
                Arrays.asList(reference));

		/* Sign the config. */
        DOMSignContext signatureContext = new DOMSignContext(privateKey, document.getDocumentElement());
        // serialize searches for the literal "ds:Signature". With a different prefix, indexOf
        // returns -1 and the substring call throws.
        signatureContext.putNamespacePrefix(DSIG_NAMESPACE, "ds");

        javax.xml.crypto.dsig.XMLSignature xmlSignature = xmlSignatureFactory.newXMLSignature(signedInfo, null);

        // Signing appends the Signature element to the root element held by the context.
        xmlSignature.sign(signatureContext);

        // now we extract it
        return serialize(signatureContext);
    }

    private byte[] serialize(DOMSignContext signatureContext) throws IOException, TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        try (StringWriter writer = new StringWriter()) {
            // The parent is the root element, so the output is the root element and its whole
            // content.
            Node signedConfig = signatureContext.getParent();
            transformer.transform(new DOMSource(signedConfig), new StreamResult(writer));
            String signedConfigXml = writer.getBuffer().toString();

            // split at the start of the signature element
            int signatureHeaderPos = signedConfigXml.indexOf("ds:Signature");

            // The split happens at the first occurrence of "ds:Signature", even if that text
            // appears earlier in the config. Since the signature is the last child, the tail holds
            // the signature and the root's closing tag.
            String beforeSignature = signedConfigXml.substring(0, signatureHeaderPos);
            // strip the line separators from the signature part
            String signature = signedConfigXml.substring(signatureHeaderPos).replaceAll("\n|\r", "");
            // Only the tail loses CR and LF. Example: "<a>\n<b/>\n<ds:Signature>\n<ds:SignedInfo>"
            // becomes "<a>\n<b/>\n<ds:Signature><ds:SignedInfo>".
            String content = beforeSignature + signature;

            return content.getBytes("UTF-8");
        }
    }

    /**
     * Reads a private key from PEM text
     *
     * @param input the private key as PEM text
     * @return the private key
     */
    @SneakyThrows
    public static PrivateKey readPrivateKey(final String input) {
        try {
            // The input is PEM text of PKCS#8 DER for an RSA key. Bad Base64 or a bad key spec is
            // rethrown as a ConfigurationException, undeclared via @SneakyThrows.
            byte[] keyBytes = Base64.decode(input.replaceAll("-----[A-Z ]+-----", ""));
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePrivate(spec);

        } catch (RuntimeException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            log.error("Could not parse private key.", e);
            throw new ConfigurationException("Could not parse private key!", e);
        }
    }

    /**
     * Parses a public key string
     *
     * @param input the public key text input
     * @return the public key
     */
    @SneakyThrows
    public static PublicKey parsePublicKey(final String input) {
        try {
            // The input is hex-encoded X.509 SubjectPublicKeyInfo DER for an RSA key. Errors are
            // handled as in readPrivateKey.
            byte[] keyBytes = Hex.decode(input);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePublic(spec);

        } catch (RuntimeException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            log.error("Could not parse public key [{}].", input, e);
            throw new ConfigurationException("Could not parse public key!", e);
        }
    }

}
