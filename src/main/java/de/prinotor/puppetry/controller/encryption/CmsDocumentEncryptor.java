/*
 * Encrypts and decrypts a DocumentType's base64 payload as CMS enveloped data through CmsCrypto.
 * Each call builds a new DocumentType that copies the ID, reference type, reference URI and schema
 * references from the input. For encryption, buildAttributes turns unprotected properties from the
 * optional inputs into unprotected CMS attributes. Failures in either direction, including runtime
 * ones such as a missing payload, are wrapped in a ConnectorException with E4001_INTERNAL, which
 * @SneakyThrows lets escape without a throws clause.
 */
package de.prinotor.puppetry.controller.encryption;

import de.prinotor.commons.crypt.cms.CmsCrypto;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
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
import org.w3c.dom.Element;

/**
 * Document encryption based on CMS enveloped data.
 */
@Deprecated
public class CmsDocumentEncryptor extends DocumentEncryptor {

    /**
     * MIME type stamped on encrypted output from encryptForRecipients. decryptWithKey keeps the
     * input's MIME type instead.
     */
    private static final String ENVELOPED_DATA = "enveloped-data";

    /**
     * <p><b>Constructor</b>
     * <p>
     *
     * @param connector the runtime connector
     */
    public CmsDocumentEncryptor(final RuntimeConnector connector) {
        super(connector);
    }

    /**
     * Attributes stays null when there are no optional inputs or no properties. It becomes an
     * empty Attributes object when properties exist but none holds a CMSAttribute element, and
     * CmsCrypto receives whichever of the two applies.
     */
    @Override
    @SneakyThrows
    public DocumentType encryptForRecipients(final DocumentType documentType, final EncryptDocument.OptionalInputs optionalInputs, final List<X509Certificate> certs) {
        final DocumentType outDocType = new DocumentType();
        try {
            Attributes attributes = null;
            if (optionalInputs != null) {
                final PropertiesType unprotectedProperties = optionalInputs.getUnprotectedProperties();
                if (unprotectedProperties != null && !unprotectedProperties.getProperty().isEmpty()) {
                    attributes = buildAttributes(unprotectedProperties);
                }
            }

            // A document without Base64Data fails here with a NullPointerException, which the
            // RuntimeException clause turns into a ConnectorException.
            final byte[] encryptedData = CmsCrypto.encryptForRecipients(documentType.getBase64Data().getValue(), certs, attributes);
            outDocType.setID(documentType.getID());
            outDocType.setRefType(documentType.getRefType());
            outDocType.setRefURI(documentType.getRefURI());
            outDocType.getSchemaRefs().addAll(documentType.getSchemaRefs());
            outDocType.setBase64Data(new Base64Data(encryptedData, ENVELOPED_DATA));

        } catch (final RuntimeException | CertificateEncodingException | CMSException | IOException e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
        return outDocType;
    }

    // Collects the base64-encoded "CMSAttribute" elements of the properties as unprotected CMS attributes
    private Attributes buildAttributes(final PropertiesType properties) throws IOException {
        final ASN1EncodableVector cmsAttributes = new ASN1EncodableVector();
        // Property values that are null, non-element nodes and elements with other names are
        // skipped. The node name must equal CMSAttribute exactly, so a namespace-prefixed element
        // is not matched.
        for (final Property prop : properties.getProperty()) {
            final AnyType value = prop.getValue();
            if (value != null) {
                for (final Object o : value.getAny()) {
                    if (o instanceof Element) {
                        final Element elem = (Element) o;

                        if ("CMSAttribute".equals(elem.getNodeName()) && elem.getTextContent() != null) {
                            // Each matching text is base64-decoded and parsed as one ASN.1 object.
                            // A decode or parse failure propagates to encryptForRecipients and
                            // ends as a ConnectorException.
                            cmsAttributes.add(ASN1Primitive.fromByteArray(Base64.decode(elem.getTextContent())));
                        }
                    }
                }
            }
        }
        return new Attributes(cmsAttributes);
    }

    /**
     * Reverses encryptForRecipients with the given certificate and private key and copies the same
     * identifiers onto the plaintext document. Any runtime, CMS or I/O failure, including a
     * missing payload, becomes a ConnectorException with E4001_INTERNAL.
     */
    @Override
    @SneakyThrows
    public DocumentType decryptWithKey(DocumentType documentType, X509Certificate publicKey, PrivateKey privateKey) {
        final DocumentType outDocType = new DocumentType();
        try {
            final byte[] decryptedData = CmsCrypto.decryptWithKey(documentType.getBase64Data().getValue(), publicKey, privateKey);

            outDocType.setID(documentType.getID());
            outDocType.setRefType(documentType.getRefType());
            outDocType.setRefURI(documentType.getRefURI());
            outDocType.getSchemaRefs().addAll(documentType.getSchemaRefs());
            outDocType.setBase64Data(new Base64Data(decryptedData, documentType.getBase64Data().getMimeType()));

        } catch (final RuntimeException | CMSException | IOException e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
        return outDocType;
    }
}
