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
 * Shared base for the encryptors of the CMS, S/MIME and XMLEnc schemes. It holds the runtime
 * connector that EncryptorFactory passes in when it builds each one.
 */
public abstract class DocumentEncryptor {

    private static final Logger LOG = LoggerFactory.getLogger(DocumentEncryptor.class);

    private final RuntimeConnector connector;

    public DocumentEncryptor(RuntimeConnector connector) {
        this.connector = connector;
    }

    protected RuntimeConnector getConnector() {
        return connector;
    }

    /**
     * The document encrypted for the holders of the certificates.
     */
    public abstract DocumentType encryptForRecipients(DocumentType document, EncryptDocument.OptionalInputs optionalInputs, List<X509Certificate> recipientCertificates);

    /**
     * The encrypted document opened with the key of the certificate's holder.
     */
    public abstract DocumentType decryptWithKey(DocumentType document, X509Certificate certificate, PrivateKey privateKey);
}
