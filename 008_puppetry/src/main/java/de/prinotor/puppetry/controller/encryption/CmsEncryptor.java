/*
 * Encrypts a document's bytes into CMS enveloped data for a list of recipient certificates via
 * CmsCrypt, and decrypts such data with one certificate and its private key. Before encrypting, it
 * gathers optional unprotected attributes: the Base64 text of each CMSAttribute element in the
 * request's unprotected properties is parsed as an ASN.1 object and collected into an Attributes
 * set. Both directions build a new DocumentType that copies the ID, reference type, reference URI
 * and schema refs from the input and carries only the new payload. Any failure, including runtime
 * errors, is rethrown as a ConnectorException with code E4001_INTERNAL.
 */
package de.prinotor.puppetry.controller.encryption;

import de.prinotor.commons.crypt.cms.CmsCrypt;
import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.AnyType;
import oasis.names.tc.dss._1_0.core.schema.Base64Data;
import oasis.names.tc.dss._1_0.core.schema.PropertiesType;
import oasis.names.tc.dss._1_0.core.schema.Property;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.Attributes;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class CmsEncryptor extends BaseEncryptor {

    private static final Logger LOG = LoggerFactory.getLogger(CmsEncryptor.class);

    /**
     * MIME type given to every encrypted payload. Because decrypt carries the input's MIME type
     * forward, decrypting this class's own output yields a document still labelled enveloped-data.
     */
    private static final String ENVELOPED_DATA_TYPE = "enveloped-data";

    public CmsEncryptor(RuntimeConnector connector) {
        super(connector);
    }

    @Override
    @SneakyThrows
    public DocumentType encrypt(DocumentType document, EncryptDocument.OptionalInputs optionalInputs, List<X509Certificate> recipientCertificates) {
        DocumentType encryptedDocument = new DocumentType();
        try {
            PropertiesType unprotectedProperties = optionalInputs.getUnprotectedProperties();
            Attributes attributes = null;
            // Attributes stay null when there are no unprotected properties or the list is empty.
            // If properties exist but none holds a CMSAttribute element, an empty Attributes set
            // is passed instead.
            if (unprotectedProperties != null && unprotectedProperties.getProperty().size() > 0) {
                ASN1EncodableVector v = new ASN1EncodableVector();

                for (Property p : unprotectedProperties.getProperty()) {
                    AnyType valueNode = p.getValue();
                    if (valueNode != null) {
                        for (Object o : valueNode.getAny()) {
                            if (o instanceof Element) {
                                Element e = (Element) o;
                                // getNodeName returns the qualified name, so a prefixed element
                                // such as ns:CMSAttribute does not match and is skipped.
                                if ("CMSAttribute".equals(e.getNodeName())) {
                                    String valueBase64 = e.getTextContent();
                                    if (valueBase64 != null) {
                                        // Malformed Base64 raises a runtime error, and bytes that
                                        // are not valid ASN.1 raise an IOException; both end in
                                        // the ConnectorException below.
                                        ASN1Primitive asnObj = ASN1Primitive.fromByteArray(Base64.decode(valueBase64));
                                        v.add(asnObj);
                                    }
                                }
                            }
                        }
                    }
                }
                attributes = new Attributes(v);
            }
            // A document without Base64 data fails here with a NullPointerException, which the
            // RuntimeException branch wraps.
            byte[] encryptedData = CmsCrypt.encrypt(document.getBase64Data().getValue(), recipientCertificates, attributes);
            encryptedDocument.setID(document.getID());
            encryptedDocument.setRefType(document.getRefType());
            encryptedDocument.setRefURI(document.getRefURI());
            encryptedDocument.setSchemaRefs(document.getSchemaRefs());
            encryptedDocument.setBase64Data(new Base64Data(encryptedData, ENVELOPED_DATA_TYPE));
        } catch (RuntimeException | CertificateEncodingException | CMSException | IOException e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
        return encryptedDocument;
    }

    @Override
    @SneakyThrows
    public DocumentType decrypt(DocumentType document, X509Certificate certificate, PrivateKey privateKey) {
        DocumentType decryptedDocument = new DocumentType();
        try {
            byte[] decryptedData = CmsCrypt.decrypt(document.getBase64Data().getValue(), certificate, privateKey);
            decryptedDocument.setID(document.getID());
            decryptedDocument.setRefType(document.getRefType());
            decryptedDocument.setRefURI(document.getRefURI());
            decryptedDocument.setSchemaRefs(document.getSchemaRefs());
            decryptedDocument.setBase64Data(new Base64Data(decryptedData, document.getBase64Data().getMimeType()));
        } catch (RuntimeException | CMSException | IOException e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
        return decryptedDocument;
    }
}
