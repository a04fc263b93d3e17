/*
 * Checks the signatures of a document and returns one result per signer or per signature element.
 * analyze sends PDF bytes to analyzePdf and everything else to analyzeXml. analyzePdf verifies the
 * CMS signature in each signature dictionary over the dictionary's byte ranges. analyzeXml
 * validates each ds:Signature with the key of the certificate embedded in it. Both paths build
 * their results through result, and any failure reaches the caller as a SignatureException.
 */
package de.prinotor.puppetry.controller.report;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.commons.crypt.cms.CmsCrypto;

import eu.europa.esig.dss.x509.CertificateToken;

import java.io.ByteArrayInputStream;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.DatatypeConverter;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds the signatures of an XML document (XML-DSig/XAdES: ds:Signature elements, detached ones
 * referencing the document) or of a PDF document (signature dictionaries with a CMS signature over
 * their byte ranges) and checks each one: one SignatureResult per signature.
 */
final class SignatureAnalyzer {

    private static final String NS_XMLDSIG = XMLSignature.XMLNS;
    private static final String IMPLICIT_POLICY = "IMPLICIT_POLICY";

    private SignatureAnalyzer() {
    }

    /**
     * @param document       the signed document, or the signature itself (enveloping)
     * @param signature      the detached XML signature, or null
     * @param documentName   name the results carry
     */
    static List<SignatureResult> analyze(byte[] document, byte[] signature, String documentName) throws SignatureException {
        try {
            // PDF detection needs no detached signature and more than four bytes that start with
            // %PDF; for example, "%PDF-1.7…" goes to analyzePdf. A PDF passed together with a
            // signature goes to the XML path.
            if (signature == null && document.length > 4 && "%PDF".equals(new String(document, 0, 4, "US-ASCII"))) {
                return analyzePdf(document, documentName);
            }
            return analyzeXml(document, signature, documentName);
        } catch (SignatureException e) {
            // Rethrown as is, so SignatureExceptions from signerCertificate are not wrapped a
            // second time below.
            throw e;
        } catch (Exception e) {
            // Parse errors, a missing Contents entry, a signer with no certificate and similar
            // runtime failures all arrive here and keep their cause.
            throw new SignatureException("Unable to analyze the signatures of the document: " + e.getMessage(), e);
        }
    }

    private static List<SignatureResult> analyzePdf(byte[] pdf, String documentName) throws Exception {
        List<SignatureResult> results = new ArrayList<>();
        try (PDDocument document = PDDocument.loadNonSeq(new ByteArrayInputStream(pdf), null)) {
            for (PDSignature dictionary : document.getSignatureDictionaries()) {
                // the CMS signature, zero padded to the room reserved for it
                byte[] contents = ((COSString) dictionary.getDictionary().getDictionaryObject(COSName.CONTENTS)).getBytes();
                // getSignedContent cuts the ByteRange parts out of the original bytes, and they
                // become the detached content the CMS signature is checked against.
                CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(dictionary.getSignedContent(pdf)), contents);
                // A single flag for the whole CMS structure, shared by the results of all its
                // signers.
                boolean valid = CmsCrypto.verify(cms);
                for (SignerInformation signer : cms.getSignerInfos().getSigners()) {
                    // Takes the first certificate matching the signer id; when none matches,
                    // next() throws and analyze wraps the failure.
                    X509CertificateHolder holder = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
                    // Without signed attributes or a signingTime attribute, the result carries a
                    // null signing time.
                    Attribute signingTime = signer.getSignedAttributes() != null ? signer.getSignedAttributes().get(CMSAttributes.signingTime) : null;
                    X509Certificate certificate = CertificateConverter.toX509Certificate(holder);
                    results.add(result(certificate, valid,
                            signingTime != null ? Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate() : null,
                            signer.getSignature(), documentName));
                }
            }
        }
        // Empty when the PDF has no signature dictionaries.
        return results;
    }

    private static List<SignatureResult> analyzeXml(byte[] document, byte[] signature, String documentName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // The detached signature is parsed when one is given; otherwise the document itself holds
        // the signatures (enveloped or enveloping).
        Document xml = factory.newDocumentBuilder().parse(new ByteArrayInputStream(signature != null ? signature : document));
        XMLSignatureFactory signatureFactory = XMLSignatureFactory.getInstance("DOM");
        // The platform dereferencer, kept so the custom one below can hand same-document and empty
        // references back to it.
        URIDereferencer dereferencer = signatureFactory.getURIDereferencer();

        List<SignatureResult> results = new ArrayList<>();
        // Every ds:Signature in document order, nested ones included, each giving its own result.
        NodeList signatures = xml.getElementsByTagNameNS(NS_XMLDSIG, "Signature");
        for (int i = 0; i < signatures.getLength(); i++) {
            Element element = (Element) signatures.item(i);
            // The validation key is taken from the first certificate inside the signature; no
            // chain or trust check happens here.
            X509Certificate certificate = signerCertificate(element);
            DOMValidateContext context = new DOMValidateContext(certificate.getPublicKey(), element);
            // IDs are registered across the whole document, so references to elements outside the
            // signature also resolve.
            registerIds(xml.getDocumentElement(), context);
            // A detached signature references the document outside the signature's own XML.
            context.setURIDereferencer((reference, ctx) -> {
                String uri = reference.getURI();
                // Example: with a detached signature, URI "doc.xml" yields the raw document bytes,
                // while "#SignedProps" or "" fall through to the default dereferencer. Without a
                // detached signature, every reference falls through.
                if (signature != null && uri != null && !uri.isEmpty() && !uri.startsWith("#")) {
                    return new OctetStreamData(new ByteArrayInputStream(document), uri, null);
                }
                return dereferencer.dereference(reference, ctx);
            });
            // True only when the SignatureValue and every Reference digest check out.
            boolean valid = signatureFactory.unmarshalXMLSignature(context).validate(context);
            // Searched in any namespace below the signature, for example the XAdES SigningTime in
            // the signed properties; the first match wins.
            Element signingTime = first(element, "SigningTime");
            SignatureResult result = result(certificate, valid,
                    signingTime != null ? DatatypeConverter.parseDateTime(signingTime.getTextContent().trim()).getTime() : null,
                    DatatypeConverter.parseBase64Binary(first(element, "SignatureValue").getTextContent().trim()), documentName);
            Element policy = first(element, "SigPolicyId");
            // Example: a signature without SigPolicyId gets the policy "IMPLICIT_POLICY".
            result.setPolicy(policy != null ? policy.getTextContent().trim() : IMPLICIT_POLICY);
            results.add(result);
        }
        return results;
    }

    private static SignatureResult result(X509Certificate certificate, boolean valid, Date signingTime, byte[] signature,
                                          String documentName) throws Exception {
        // Re-encoded into a Bouncy Castle holder so the subject RDNs can be read by attribute
        // type.
        X509CertificateHolder holder = new X509CertificateHolder(certificate.getEncoded());
        RDN[] commonNames = holder.getSubject().getRDNs(BCStyle.CN);
        // The serial number is written in decimal. The name is the first CN value, or the whole
        // subject string when the subject has no CN.
        return new SignatureResult(certificate.getSerialNumber().toString(),
                commonNames.length > 0 ? commonNames[0].getFirst().getValue().toString() : holder.getSubject().toString(), valid, signingTime,
                signature, documentName, new CertificateToken(certificate));
    }

    private static X509Certificate signerCertificate(Element signature) throws SignatureException {
        // The first X509Certificate element in document order, which may sit in KeyInfo or deeper
        // inside the signature.
        Element certificate = (Element) signature.getElementsByTagNameNS(NS_XMLDSIG, "X509Certificate").item(0);
        if (certificate == null) {
            throw new SignatureException("The signature holds no signer certificate");
        }
        return CertificateConverter.parse(DatatypeConverter.parseBase64Binary(certificate.getTextContent().trim())).getCertificate();
    }

    private static Element first(Element parent, String localName) {
        // "*" matches any namespace, and the search covers all descendants, not only direct
        // children.
        NodeList nodes = parent.getElementsByTagNameNS("*", localName);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * Makes the ID, Id and id attributes resolvable for same-document references.
     */
    private static void registerIds(Element element, DOMValidateContext context) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            // Attributes without a local name (created without namespaces) are matched by their
            // node name instead.
            String name = attributes.item(i).getLocalName() != null ? attributes.item(i).getLocalName() : attributes.item(i).getNodeName();
            if ("ID".equals(name) || "Id".equals(name) || "id".equals(name)) {
                // Marks the attribute as this element's ID, so a reference such as "#obj-1" finds
                // the element.
                context.setIdAttributeNS(element, attributes.item(i).getNamespaceURI(), name);
            }
        }
        // Depth-first over element children only; text and comment nodes are skipped.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                registerIds((Element) child, context);
            }
        }
    }
}
