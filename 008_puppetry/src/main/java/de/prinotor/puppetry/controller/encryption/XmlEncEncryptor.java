package de.prinotor.puppetry.controller.encryption;

import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encryptor for EncryptionType.XMLEnc. EncryptorFactory creates it with the controller's runtime
 * connector.
 */
public class XmlEncEncryptor extends BaseEncryptor {

    private static final Logger LOG = LoggerFactory.getLogger(XmlEncEncryptor.class);

    public XmlEncEncryptor(RuntimeConnector connector) {
        super(connector);
    }

    @Override
    public DocumentType encrypt(DocumentType document, EncryptDocument.OptionalInputs optionalInputs, List<X509Certificate> certificates) {
        DocumentType encryptedDocument = null; //TODO: not implemented, yet
        return encryptedDocument;
    }

    @Override
    public DocumentType decrypt(DocumentType document, X509Certificate certificate, PrivateKey privateKey) {
        DocumentType decryptedDocument = null; //TODO: not implemented, yet
        return decryptedDocument;
    }
}
