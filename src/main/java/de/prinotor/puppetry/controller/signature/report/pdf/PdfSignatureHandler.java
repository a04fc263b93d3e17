package de.prinotor.puppetry.controller.signature.report.pdf;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.report.Signer;
import de.prinotor.puppetry.controller.signature.SignatureFormat;
import de.prinotor.puppetry.controller.signature.report.cms.CmsSigner;
import de.prinotor.puppetry.controller.signature.report.cms.SignatureTypeMapper;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;

import eu.europa.esig.dss.DigestAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Calendar;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.Base64Data;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.exceptions.SignatureException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signer for SignatureFormat.PDF: the PDF document gets an incremental update with a signature
 * dictionary whose contents are a detached CMS signature (PAdES) of the card over the signed byte
 * ranges. The signed PDF comes back as DocumentWithSignature.
 */
public class PdfSignatureHandler implements Signer {

    private static final Logger log = LoggerFactory.getLogger(PdfSignatureHandler.class);

    private final SignRequest request;

    /**
     * The request is stored as given, without checks; the controller is not needed.
     */
    public PdfSignatureHandler(PuppetryController controller, SignRequest request) {
        this.request = request;
    }

    @Override
    public SignatureFormat getFormat() {
        return SignatureFormat.PDF;
    }

    @Override
    public SignRequest getRequest() {
        return request;
    }

    @Override
    @SneakyThrows
    public SignResponse sign(PluggedCard card, X509Certificate[] chain, SignRequest request, PrivateKey privateKey, boolean isQES) {
        final DocumentType document = request.getDocument();
        final byte[] pdf = document.getBase64Data().getValue();
        final byte[] signed;
        // The writer patches the byte range and the signature into the output, which must be a file.
        final File file = File.createTempFile("sign", ".pdf");
        try (PDDocument pdDocument = PDDocument.loadNonSeq(new ByteArrayInputStream(pdf), null)) {
            final PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            signature.setName(chain[0].getSubjectX500Principal().getName());
            signature.setSignDate(Calendar.getInstance());
            final CmsSigner cmsSigner = new CmsSigner(privateKey, chain);
            pdDocument.addSignature(signature, content ->
                    cmsSigner.sign(IOUtils.toByteArray(content), SignatureTypeMapper.NEW, DigestAlgorithm.SHA256, false));
            // The incremental update is written after the original, which the file must hold.
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(pdf);
                try (FileInputStream input = new FileInputStream(file)) {
                    pdDocument.saveIncremental(input, output);
                }
            }
            signed = Files.readAllBytes(file.toPath());
        } catch (IOException | SignatureException | COSVisitorException e) {
            log.error("Unable to sign PDF document. Reason: " + e.getMessage(), e);
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        } finally {
            Files.deleteIfExists(file.toPath());
        }

        final DocumentType signedDocument = new DocumentType();
        signedDocument.setID(document.getID());
        signedDocument.setShortText(document.getShortText());
        signedDocument.setBase64Data(new Base64Data(signed, document.getBase64Data().getMimeType()));
        final SignResponse.OptionalOutputs optionalOutputs = new SignResponse.OptionalOutputs();
        optionalOutputs.setDocumentWithSignature(signedDocument);
        final SignResponse response = new SignResponse();
        response.setRequestID(request.getRequestID());
        response.setOptionalOutputs(optionalOutputs);
        return response;
    }

}
