/*
 * Contract for encrypting a document for a list of recipient certificates and for decrypting one
 * with a single recipient's certificate and private key, each returning a new DocumentType.
 */
package de.prinotor.puppetry.controller.encryption;

import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

public interface Encryptor {

    public DocumentType encrypt(DocumentType document, EncryptDocument.OptionalInputs optionalInputs, List<X509Certificate> recipientCertificates);
    public DocumentType decrypt(DocumentType document, X509Certificate certificate, PrivateKey privateKey);

}
