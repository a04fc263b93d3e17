/*
 * Encrypts and decrypts the root element of an XML document carried in Base64XML. Encryption
 * creates a fresh content key and wraps it once per certificate into a single KeyInfo. It then
 * replaces the document element with EncryptedData. Decryption locates the EncryptedData, tries
 * each EncryptedKey with the private key until one unwraps, and decrypts in place. Both paths go
 * through parse, serialize and copyWith, so the result keeps the input's ID, reference type,
 * reference URI and schema references.
 */
package de.prinotor.puppetry.controller.encryption;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.utils.EncryptionConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Encryptor for EncryptionType.XMLEnc: the root element of the Base64XML document becomes an
 * xenc:EncryptedData (AES-256-GCM) whose key is wrapped (RSA-OAEP) for each recipient.
 * EncryptorFactory creates it with the controller's runtime connector.
 */
public class XmlEncEncryptor extends DocumentEncryptor {

    private static final Logger LOG = LoggerFactory.getLogger(XmlEncEncryptor.class);

    public XmlEncEncryptor(RuntimeConnector connector) {
        super(connector);
        // Init sets up the library's process-wide algorithm state, and the check skips it when
        // that setup has already been done.
        if (!Init.isInitialized()) {
            Init.init();
        }
    }

    @Override
    @SneakyThrows
    public DocumentType encryptForRecipients(DocumentType document, EncryptDocument.OptionalInputs optionalInputs, List<X509Certificate> certificates) {
        try {
            Document xml = parse(document.getBase64XML());
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // The 256-bit size has to match the AES_256_GCM cipher below and the algorithm passed
            // to decryptKey when decrypting.
            keyGenerator.init(256);
            SecretKey contentKey = keyGenerator.generateKey();

            XMLCipher cipher = XMLCipher.getInstance(XMLCipher.AES_256_GCM);
            cipher.init(XMLCipher.ENCRYPT_MODE, contentKey);
            // The KeyInfo is owned by the same DOM document, so each wrapped key can be placed
            // inside the EncryptedData of that document.
            KeyInfo keyInfo = new KeyInfo(xml);
            // Each certificate wraps the same content key. With an empty list the data is still
            // encrypted but carries no EncryptedKey, so decryptWithKey later fails with its "not
            // encrypted for" error.
            for (X509Certificate certificate : certificates) {
                XMLCipher keyCipher = XMLCipher.getInstance(XMLCipher.RSA_OAEP);
                keyCipher.init(XMLCipher.WRAP_MODE, certificate.getPublicKey());
                keyInfo.add(keyCipher.encryptKey(xml, contentKey));
            }
            EncryptedData encryptedData = cipher.getEncryptedData();
            // The KeyInfo has to be attached before doFinal, because doFinal builds the
            // EncryptedData element from this object.
            encryptedData.setKeyInfo(keyInfo);
            // Passing false encrypts the element itself rather than only its content, so the root
            // element is replaced by EncryptedData.
            cipher.doFinal(xml, xml.getDocumentElement(), false);
            return copyWith(document, serialize(xml));
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged, so only checked exceptions become
            // E4001_INTERNAL, unlike in SmimeEncryptor.
            throw e;
        } catch (Exception e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
    }

    /**
     * Unwraps the content key from the first encrypted key the private key opens.
     */
    @Override
    @SneakyThrows
    public DocumentType decryptWithKey(DocumentType document, X509Certificate certificate, PrivateKey privateKey) {
        try {
            Document xml = parse(document.getBase64XML());
            // Only the first EncryptedData in document order is decrypted.
            Element encryptedData = (Element) xml.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS,
                    EncryptionConstants._TAG_ENCRYPTEDDATA).item(0);
            if (encryptedData == null) {
                throw new ConnectorException(ConError.E4001_INTERNAL, "Das Dokument enthält keine EncryptedData");
            }
            Key contentKey = null;
            // The search covers the whole document, so it also finds the EncryptedKey elements
            // nested inside the EncryptedData KeyInfo.
            NodeList encryptedKeys = xml.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS, EncryptionConstants._TAG_ENCRYPTEDKEY);
            // The contentKey == null condition stops the loop at the first key that unwraps.
            for (int i = 0; i < encryptedKeys.getLength() && contentKey == null; i++) {
                XMLCipher keyCipher = XMLCipher.getInstance();
                keyCipher.init(XMLCipher.UNWRAP_MODE, privateKey);
                EncryptedKey encryptedKey = keyCipher.loadEncryptedKey(xml, (Element) encryptedKeys.item(i));
                try {
                    // A key wrapped for a different recipient fails here. The failure is logged at
                    // debug level and the next key is tried.
                    contentKey = keyCipher.decryptKey(encryptedKey, XMLCipher.AES_256_GCM);
                } catch (RuntimeException | org.apache.xml.security.encryption.XMLEncryptionException e) {
                    LOG.debug("Encrypted key {} is not for this key", i, e);
                }
            }
            if (contentKey == null) {
                // The certificate is used only to name the subject in this message; recipient
                // selection relies entirely on the private key.
                throw new ConnectorException(ConError.E4001_INTERNAL, "Das Dokument ist nicht für " + certificate.getSubjectX500Principal() + " verschlüsselt");
            }
            XMLCipher cipher = XMLCipher.getInstance();
            cipher.init(XMLCipher.DECRYPT_MODE, contentKey);
            // The EncryptedData element is replaced by the decrypted content inside xml, which is
            // then serialized.
            cipher.doFinal(xml, encryptedData);
            return copyWith(document, serialize(xml));
        } catch (RuntimeException | ConnectorException e) {
            // ConnectorException is rethrown so that the specific messages raised above are not
            // wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
    }

    /**
     * The result carries only Base64XML; any Base64Data on the input is not copied.
     */
    private static DocumentType copyWith(DocumentType document, byte[] xml) {
        DocumentType result = new DocumentType();
        result.setID(document.getID());
        result.setRefType(document.getRefType());
        result.setRefURI(document.getRefURI());
        result.getSchemaRefs().addAll(document.getSchemaRefs());
        result.setBase64XML(xml);
        return result;
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required, otherwise the getElementsByTagNameNS lookups in
        // decryptWithKey find nothing.
        factory.setNamespaceAware(true);
        // These three features turn off external entities and external DTD loading, so parsing
        // reads only the given bytes.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static byte[] serialize(Document xml) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The identity transformer runs with default output settings.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(out));
        return out.toByteArray();
    }
}
