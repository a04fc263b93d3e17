package de.prinotor.puppetry.controller.signature.report.smime;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.report.Signer;
import de.prinotor.puppetry.controller.signature.SignatureFormat;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.Base64Data;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signer for SignatureFormat.S_MIME: the document, a MIME entity, becomes the first part of a
 * multipart/signed message whose second part is the card's detached CMS signature. The signed
 * message comes back as DocumentWithSignature.
 */
public class SmimeSignatureHandler implements Signer {

    private static final Logger log = LoggerFactory.getLogger(SmimeSignatureHandler.class);

    private final SignRequest request;

    /**
     * The request is stored as given, without checks; the controller is not needed.
     */
    public SmimeSignatureHandler(PuppetryController controller, SignRequest request) {
        this.request = request;
    }

    @Override
    public SignatureFormat getFormat() {
        return SignatureFormat.S_MIME;
    }

    @Override
    public SignRequest getRequest() {
        return request;
    }

    @Override
    @SneakyThrows
    public SignResponse sign(PluggedCard card, X509Certificate[] chain, SignRequest request, PrivateKey privateKey, boolean isQES) {
        final DocumentType document = request.getDocument();
        final ByteArrayOutputStream signed = new ByteArrayOutputStream();
        try {
            final SMIMESignedGenerator generator = new SMIMESignedGenerator();
            generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", privateKey, chain[0]));
            generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
            final MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(new byte[0]));
            message.setContent(generator.generate(new MimeBodyPart(new ByteArrayInputStream(document.getBase64Data().getValue()))));
            message.saveChanges();
            message.writeTo(signed);
        } catch (Exception e) {
            log.error("Unable to sign S/MIME document. Reason: " + e.getMessage(), e);
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }

        final DocumentType signedDocument = new DocumentType();
        signedDocument.setID(document.getID());
        signedDocument.setShortText(document.getShortText());
        signedDocument.setBase64Data(new Base64Data(signed.toByteArray(), document.getBase64Data().getMimeType()));
        final SignResponse.OptionalOutputs optionalOutputs = new SignResponse.OptionalOutputs();
        optionalOutputs.setDocumentWithSignature(signedDocument);
        final SignResponse response = new SignResponse();
        response.setRequestID(request.getRequestID());
        response.setOptionalOutputs(optionalOutputs);
        return response;
    }
}
