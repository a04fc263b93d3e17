/*
 * Turns a MIME message into an S/MIME enveloped message and back using BouncyCastle. Encryption
 * parses the input bytes as a MIME message and encrypts it with an AES-256-GCM content key wrapped
 * for each recipient certificate. It then places the result in a new message with smime.p7m
 * headers and serializes it. Decryption parses the enveloped message, picks the recipient entry
 * matching the given certificate and unwraps it with the private key. Both copy the ID, reference
 * and schema data of the input into a new DocumentType, and any failure becomes a
 * ConnectorException with code E4001_INTERNAL.
 */
package de.prinotor.puppetry.controller.encryption;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.Base64Data;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMEEnvelopedParser;
import org.bouncycastle.mail.smime.SMIMEException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmimeEncryptor extends DocumentEncryptor {

    private static final Logger LOG = LoggerFactory.getLogger(SmimeEncryptor.class);

    public SmimeEncryptor(RuntimeConnector connector) {
        super(connector);
    }

    @Override
    @SneakyThrows
    public DocumentType encryptForRecipients(DocumentType document, EncryptDocument.OptionalInputs optionalInputs, List<X509Certificate> recipientCertificates) {
        DocumentType encryptedDocument = new DocumentType();
        try {
            SMIMEEnvelopedGenerator gen = new SMIMEEnvelopedGenerator();

            for (X509Certificate cert : recipientCertificates) {
                // Each certificate gets its own key-transport recipient entry holding the content
                // key wrapped with its public key. A provider named BC must be registered with the
                // JCA, or building fails.
                gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider("BC"));
            }
            // No mail session is needed because the message is only built and serialized, never
            // sent.
            Session session = null;
            byte[] data = document.getBase64Data().getValue();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            // The payload must be a complete MIME message with headers and body, since the whole
            // parsed message, not just raw bytes, is what gets encrypted.
            MimeMessage inputMessage = new MimeMessage(session, inputStream);
            MimeMessage encryptedMessage = new MimeMessage(session);

            encryptedMessage.setHeader("Content-Transfer-Encoding", "base64");
            encryptedMessage.setHeader("Content-Type", "application/pkcs7-mime; smime-type=enveloped-data;name=smime.p7m");
            encryptedMessage.addHeaderLine("Content-Disposition: attachment; filename=smime.p7m");
            encryptedMessage.setSubject("Verschlüsselte Nachricht", "UTF-8");

            // The generated body part holds the encrypted CMS structure; its content and content
            // type are moved into the message prepared above.
            MimeBodyPart mimeBodyPart = gen.generate(inputMessage, new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_GCM).build());

            encryptedMessage.setContent(mimeBodyPart.getContent(), mimeBodyPart.getContentType());
            // saveChanges updates the headers to match the new content before writeTo serializes
            // headers and body into the output bytes.
            encryptedMessage.saveChanges();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            encryptedMessage.writeTo(outputStream);

            encryptedDocument.setID(document.getID());
            encryptedDocument.setRefType(document.getRefType());
            encryptedDocument.setRefURI(document.getRefURI());
            // Schema refs are appended to the new document's list rather than set, unlike the
            // metadata fields above.
            encryptedDocument.getSchemaRefs().addAll(document.getSchemaRefs());
            encryptedDocument.setBase64Data(new Base64Data(outputStream.toByteArray(), "application/pkcs7-mime"));

        } catch (RuntimeException | MessagingException | IOException | SMIMEException | CMSException | CertificateEncodingException e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
        return encryptedDocument;
    }

    @Override
    @SneakyThrows
    public DocumentType decryptWithKey(DocumentType document, X509Certificate certificate, PrivateKey privateKey) {
        DocumentType decryptedDocument = new DocumentType();
        try {
            byte[] encryptedData = document.getBase64Data().getValue();

            JceKeyTransEnvelopedRecipient recipient = new JceKeyTransEnvelopedRecipient(privateKey);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(encryptedData);
            MimeMessage encryptedMessage = new MimeMessage(null, inputStream);

            SMIMEEnvelopedParser smimeEnvelopedParser = new SMIMEEnvelopedParser(encryptedMessage);

            // The recipient entry is looked up by the certificate's issuer name and serial number.
            X500Name issuerName = new X500Name(certificate.getIssuerX500Principal().getName());
            BigInteger serialNumber = certificate.getSerialNumber();
            KeyTransRecipientId recipientId = new KeyTransRecipientId(issuerName, serialNumber);

            // If no entry matches the certificate, get returns null, and the NullPointerException
            // that follows is wrapped as a ConnectorException.
            byte[] decryptedData = smimeEnvelopedParser.getRecipientInfos().get(recipientId).getContent(recipient);

            decryptedDocument.setID(document.getID());
            decryptedDocument.setRefType(document.getRefType());
            decryptedDocument.setRefURI(document.getRefURI());
            decryptedDocument.getSchemaRefs().addAll(document.getSchemaRefs());
            // The output keeps the input's MIME type, so decrypting this class's own output yields
            // application/pkcs7-mime rather than the plaintext's original type.
            decryptedDocument.setBase64Data(new Base64Data(decryptedData, document.getBase64Data().getMimeType()));

        } catch (RuntimeException | CMSException | MessagingException | IOException e) {
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
        return decryptedDocument;
    }
}
