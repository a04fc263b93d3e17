/*
 * Reads the request's document bytes as a MIME message, treats its content as a multipart/signed
 * S/MIME body and verifies it once. It then turns every signer into one SignatureResult, naming
 * the signer by its certificate and dating it by its signed signing time. The inherited builder
 * methods then optionally fill a verification report and apply the results to the response. The
 * controller given at construction is only handed back as the context.
 */
package de.prinotor.puppetry.controller.signature.report.smime;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.commons.crypt.cms.CmsCrypto;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.report.SignatureResult;
import de.prinotor.puppetry.controller.report.VerificationReportBuilder;
import de.prinotor.puppetry.controller.report.Verifier;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import eu.europa.esig.dss.x509.CertificateToken;

import java.io.ByteArrayInputStream;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.mail.smime.SMIMESigned;

/**
 * Verifies a multipart/signed S/MIME message given as the document: one SignatureResult per
 * signer, valid when the signature as a whole verifies.
 */
public class SmimeVerifyHandler extends VerificationReportBuilder implements Verifier {

    private final PuppetryController controller;

    public SmimeVerifyHandler(PuppetryController controller) {
        this.controller = controller;
    }

    /**
     * S/MIME signatures are not qualified.
     */
    @Override
    public boolean isQualified(DocumentType document, ExtendedSignatureObject signatureObject) {
        return false;
    }

    @Override
    public PuppetryController createContext() {
        return controller;
    }

    @Override
    @SneakyThrows
    public VerifyDocumentResponse verify(VerifyDocument request) {
        final VerifyDocumentResponse response = new VerifyDocumentResponse();
        final List<SignatureResult> results = new ArrayList<>();
        try {
            // A null session is enough because only the bytes are parsed; a document that is not
            // multipart fails the cast and ends as the SignatureException below.
            final MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(request.getDocument().getBase64Data().getValue()));
            final SMIMESigned signed = new SMIMESigned((MimeMultipart) message.getContent());
            // One verification result for the whole message, so every signer's result carries the
            // same validity.
            final boolean valid = CmsCrypto.verify(signed);
            final String documentName = Optional.ofNullable(request.getDocument().getShortText()).orElse("Doc-1");
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                // The signer's certificate is the first one matching its signer id; with no match
                // next() throws, which is also wrapped below.
                final X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
                // Without signed attributes there is no signing time, and the result is dated now
                // instead.
                final Attribute signingTime = signer.getSignedAttributes() != null ? signer.getSignedAttributes().get(CMSAttributes.signingTime) : null;
                final RDN[] commonNames = holder.getSubject().getRDNs(BCStyle.CN);
                // The signer is named by the first CN of the subject, else by the whole subject;
                // for the subject "CN=A,O=B" the name is "A".
                results.add(new SignatureResult(signer.getSID().getSerialNumber().toString(),
                        commonNames.length > 0 ? commonNames[0].getFirst().getValue().toString() : holder.getSubject().toString(), valid,
                        signingTime != null ? Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate() : new Date(),
                        signer.getSignature(), documentName, new CertificateToken(CertificateConverter.toX509Certificate(holder))));
            }
        } catch (Exception e) {
            // Every parsing or verification failure becomes this SignatureException, which
            // SneakyThrows lets leave without a throws clause.
            throw new SignatureException("Unable to verify S/MIME signature.", e);
        }
        // Optional outputs are set even when no report is asked for.
        final VerifyDocumentResponse.OptionalOutputs optionalOutputs = new VerifyDocumentResponse.OptionalOutputs();
        response.setOptionalOutputs(optionalOutputs);
        // The report is built only when the request's optional inputs ask for it, before the
        // results are applied.
        if (request.getOptionalInputs() != null && request.getOptionalInputs().getReturnVerificationReport() != null) {
            final VerificationReportType verificationReport = new VerificationReportType();
            buildVerificationReport(results, request.getOptionalInputs().getReturnVerificationReport(), verificationReport);
            optionalOutputs.setVerificationReport(verificationReport);
        }
        applyVerificationResult(request, response, results);
        return response;
    }
}
