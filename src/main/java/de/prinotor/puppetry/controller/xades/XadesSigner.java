/*
 * Signs a DOM document with an enveloped XML signature carrying XAdES qualifying properties and
 * returns the signature's parent element as text. The constructor fixes key, certificate,
 * algorithms and a XadesPropertiesFactory, and registers the providers that sign looks up by name.
 * sign edits the caller's document in place: it drops the first existing Signature and builds a
 * content reference. When the factory returns properties, it also adds a reference to the
 * SignedProperties inside a ds:Object. It then signs into the element its XPath selects, and
 * serialize strips line breaks from the signature text.
 */
package de.prinotor.puppetry.controller.xades;

import java.io.IOException;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.jcp.xml.dsig.internal.dom.DOMXMLObject;
import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.apache.xml.security.Init;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import lombok.SneakyThrows;

public class XadesSigner {

	private final static String NS_XMLDSIG = "http://www.w3.org/2000/09/xmldsig#";
	private final static String NS_EXC_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";
	private final static String NS_ENVELOPED_SIGNATURE = NS_XMLDSIG + "enveloped-signature";

	/**
	 * The XMLSignatureFactory in sign is requested under this name, so the provider must be
	 * registered before sign runs, which the constructor ensures.
	 */
	private final static String PROVIDER_NAME = "ApacheXMLDSig";

	private final PrivateKey privateKey;
	private final Certificate certificate;
	/**
	 * Not null-checked; passed as is as the URI of the content reference.
	 */
	private final String referenceUri;

	private final String digestAlgorithmUri;
	private final String signatureAlgorithmUri;

	private final XadesPropertiesFactory propertiesBuilder;


	/**
	 * Every argument but referenceUri must be non-null or NullPointerException is thrown. Provider
	 * registration is JVM-wide: both providers are appended only when no ApacheXMLDSig provider is
	 * present, and Santuario is initialized once.
	 */
	public XadesSigner(final PrivateKey privateKey, final Certificate certificate, final String referenceUri,
			final String signatureAlgorithmUri, final String digestAlgorithmUri,
			final XadesPropertiesFactory propertiesBuilder) {

		this.referenceUri = referenceUri;
		this.digestAlgorithmUri = Objects.requireNonNull(digestAlgorithmUri);
		this.signatureAlgorithmUri = Objects.requireNonNull(signatureAlgorithmUri);
		this.privateKey = Objects.requireNonNull(privateKey);
		this.certificate = Objects.requireNonNull(certificate);

		this.propertiesBuilder = Objects.requireNonNull(propertiesBuilder);

		if (Security.getProvider(PROVIDER_NAME) == null) {
            Security.addProvider(new XMLDSigRI());
            Security.addProvider(new BouncyCastleProvider());
        }

		if (!Init.isInitialized()) {
			Init.init();
		}
	}


	/**
	 * Mutates document. id is the attribute name registered as an XML ID,
	 * signatureTargetElementXPath selects the element the signature is appended to, and
	 * unsignedPropertiesBase64 is read only when properties are built.
	 */
	@SneakyThrows
	public String sign(final Document document, final String id, final String signatureTargetElementXPath,
			final Optional<String> unsignedPropertiesBase64) {

		final String canonicalizationMethodUri = NS_EXC_C14N;

		final XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM", PROVIDER_NAME);

		// Enveloped-signature comes first so the signature element is cut from the input before
		// exclusive canonicalization runs.
		final List<Transform> transforms = new ArrayList<>(2);
		transforms.add(createTransform(fac, NS_ENVELOPED_SIGNATURE));
		transforms.add(createTransform(fac, canonicalizationMethodUri));

		// This Id also reaches the properties as the DataObjectFormat ObjectReference
		// "#"+referenceId, tying the format to this reference.
		final String referenceId = "Ref-" + System.currentTimeMillis();
		final Reference ref = fac.newReference(referenceUri,
				createDigestMethod(fac, digestAlgorithmUri),
				transforms, null, referenceId);

        final XPath xPath = XPathFactory.newInstance().newXPath();
        // Evaluated against the document element; DOMSignContext appends the signature as the last
        // child of the selected node, which must be an Element or the cast fails.
        final Element parent = (Element) xPath.evaluate(signatureTargetElementXPath, document.getDocumentElement(),  XPathConstants.NODE);
        final DOMSignContext dsc = new DOMSignContext(privateKey, parent);

        // Finds the first element carrying an ID attribute; the attribute named by id on that
        // element is registered so "#value" references can resolve to it.
        final Element idElement = (Element) xPath.evaluate("//*[@ID]", document.getDocumentElement(), XPathConstants.NODE);

        final Attr idAttribute = idElement.getAttributeNode(id);
        dsc.setIdAttributeNS(idElement, idAttribute == null ? null : idAttribute.getNamespaceURI(), id);

        // Removes the first existing Signature so the new one is not signed over an old one.
        final NodeList nl = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//*[local-name()='Signature']", document.getDocumentElement(), XPathConstants.NODESET);
        // Matching on local name catches a Signature in any namespace; later matches stay in
        // place.
        if (nl != null && nl.getLength() > 0) {
        	nl.item(0).getParentNode().removeChild(nl.item(0));
        }

        dsc.putNamespacePrefix(NS_XMLDSIG, "ds");

		final String signatureId = "Signature-" + System.currentTimeMillis();

		final Date signingTime = new Date();

		// Ids are time-based: at millis 1000 the Id is SignedProperties-1000 and the second
		// reference URI becomes #SignedProperties-1000; each call reads the clock separately.
		final String signedPropertiesId = "SignedProperties-" + System.currentTimeMillis();
		final String signedPropertiesRefId = "Ref-SignedProperties-" + System.currentTimeMillis();


		// Typed as XAdES SignedProperties and only canonicalized, with no enveloped transform; it
		// is used only when the factory returns properties.
		final Reference refSignedProperties = fac.newReference("#"+signedPropertiesId,
				createDigestMethod(fac, digestAlgorithmUri),
				Collections.singletonList(createTransform(fac, canonicalizationMethodUri)),
				"http://uri.etsi.org/01903#SignedProperties", signedPropertiesRefId);

		/* START of ds:KeyInfo */
		final KeyInfoFactory kif = fac.getKeyInfoFactory();
		final X509Data x509Data = kif.newX509Data(Arrays.asList(certificate));
		final KeyInfo ki = kif.newKeyInfo(Arrays.asList(x509Data));

		/* END of ds:KeyInfo */

		final List<Reference> references = new ArrayList<>();
		// The content reference always comes first in SignedInfo, followed by the SignedProperties
		// reference when present.
		references.add(ref);

		final List<XMLObject> xmlObjects = new ArrayList<>();

		// The certificate is cast to X509Certificate here, so other certificate types throw
		// ClassCastException.
		final Element domProperties = propertiesBuilder.build(signedPropertiesId, signatureId, referenceId, signingTime, digestAlgorithmUri, (X509Certificate) certificate);

		// With null properties the signature has only the content reference and no ds:Object.
		if (domProperties != null) {
			references.add(refSignedProperties);

			/*
			 * Create a new XMLObject to hold the XAdES qualifying properties and sign it
			 * (using ds:Reference created above).
			 */
			final Element signedProperties = (Element) domProperties.getElementsByTagNameNS(XadesPropertiesFactory.NS_XADES, "SignedProperties").item(0);
			// The parsed properties have no DTD or schema, so Id is not an ID attribute on its
			// own; registering it lets "#"+signedPropertiesId resolve when digests are computed.
			dsc.setIdAttributeNS(signedProperties, null, "Id");
			final DOMStructure qualifyingPropertiesO = new DOMStructure(domProperties);

			// add unsigned properties
			if (unsignedPropertiesBase64.isPresent()) {
				// Added beside SignedProperties, not inside it, so no reference digest covers
				// these values.
				addUnsignedProperties(unsignedPropertiesBase64.get(), signedProperties);
			}

			xmlObjects.add(new DOMXMLObject(Collections.singletonList(qualifyingPropertiesO), null, null, null));
		}

		final SignedInfo si = fac.newSignedInfo(createCanonicalizationMethod(fac, canonicalizationMethodUri),
				createSignatureMethod(fac),
				references);

		/* END of ds:SignedInfo */


		final XMLSignature signature = fac.newXMLSignature(si, ki, xmlObjects, signatureId, null);
		// Computes both reference digests and the signature value and inserts ds:Signature under
		// the XPath-selected parent.
		signature.sign(dsc);

		return serialize(dsc);

	}
	
	/**
	 * Builds UnsignedProperties, UnsignedSignatureProperties, RevocationValues, OCSPValues and
	 * EncapsulatedOCSPValue, and puts the given text into the innermost element unchanged, without
	 * decoding or checking it as Base64.
	 */
	protected void addUnsignedProperties(final String unsignedPropertiesBase64, final Element signedProperties) {
		final Node parent = signedProperties.getParentNode();
		final Document doc = parent.getOwnerDocument();
		final String xades = XadesPropertiesFactory.NS_XADES;

		// appended to <QualifyingProperties>
		final Element unsignedProperties = doc.createElementNS(xades, "xades:UnsignedProperties");
		final Element unsignedSignatureProperties = (Element) unsignedProperties.appendChild(doc.createElementNS(xades, "xades:UnsignedSignatureProperties"));
		final Element revocationValues = (Element) unsignedSignatureProperties.appendChild(doc.createElementNS(xades, "xades:RevocationValues"));
		final Element ocspValues = (Element) revocationValues.appendChild(doc.createElementNS(xades, "xades:OCSPValues"));

		((Element) ocspValues.appendChild(doc.createElementNS(xades, "xades:EncapsulatedOCSPValue"))).setTextContent(unsignedPropertiesBase64);

		parent.appendChild(unsignedProperties);
	}

	/**
	 * Serializes only the signature's parent, not the whole document, then removes CR and LF from
	 * the first ds:Signature onward while keeping the earlier text as written.
	 */
	private String serialize(final DOMSignContext xmlSignContext) throws IOException, TransformerException {

		final TransformerFactory tf = TransformerFactory.newInstance();
		tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		final Transformer trans = tf.newTransformer();
		try (final StringWriter sw = new StringWriter()) {
			final Node signatureParent = xmlSignContext.getParent();
			
			trans.transform(new DOMSource(signatureParent), new StreamResult(sw));

			String xmlResult = sw.getBuffer().toString();

			// Relies on the "ds" prefix set in sign. If the text is absent, idx is -1 and
			// substring throws.
			final int idx = xmlResult.indexOf("ds:Signature");
			// Example: "<a>\n<ds:Signature>\n<x/>\n</ds:Signature></a>" splits at the match into
			// "<a>\n<" and the rest, which becomes "ds:Signature><x/></ds:Signature></a>"; text
			// after the signature also loses its line breaks.
			final String beforeSignature = xmlResult.substring(0, idx);

			xmlResult = xmlResult.substring(idx);
			xmlResult = xmlResult.replaceAll("\n|\r", "");
			xmlResult = beforeSignature + xmlResult;

			return xmlResult;
		}
	}


	private static Transform createTransform(final XMLSignatureFactory fac, final String transformAlgorithm) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		return createTransform(fac, transformAlgorithm, null);
	}


	private static Transform createTransform(final XMLSignatureFactory fac, final String transformAlgorithm, final TransformParameterSpec parameterSpec) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		return fac.newTransform(transformAlgorithm, parameterSpec);
	}


	private static DigestMethod createDigestMethod(final XMLSignatureFactory fac, final String digestAlgorithmUri) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		return fac.newDigestMethod(digestAlgorithmUri, null);
	}


	private static CanonicalizationMethod createCanonicalizationMethod(final XMLSignatureFactory fac, final String canonicalizationAlgorithm) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		// The cast picks the C14NMethodParameterSpec overload; an uncast null would match both
		// newCanonicalizationMethod overloads.
		return fac.newCanonicalizationMethod(canonicalizationAlgorithm, (C14NMethodParameterSpec) null);
	}


	/**
	 * Uses the signature URI fixed in the constructor; an unsupported URI throws
	 * NoSuchAlgorithmException here, which sign rethrows unchecked.
	 */
	private SignatureMethod  createSignatureMethod(final XMLSignatureFactory fac) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		return fac.newSignatureMethod(signatureAlgorithmUri, null);
	}
}
