/*
 * Verifies CMS signatures from a VerifyDocument request and turns each signer found in the CMS
 * structure into a SignatureResult. verify first picks a SignatureVariant from whether the
 * document carries Base64Data and the signature object carries a Base64Signature. It then lets
 * CmsCrypto check the bytes for that variant and parses the same bytes into CMSSignedData to read
 * signer IDs, certificates and signing times. The results feed the inherited report builder, which
 * fills an optional verification report and the response's result. isQualified is a separate check
 * on the signature bytes, or on the document bytes when no signature object is given.
 */
package de.prinotor.puppetry.controller.report;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.commons.crypt.cms.CmsCrypto;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.signature.SignatureVariant;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import eu.europa.esig.dss.x509.CertificateToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.xml.datatype.DatatypeConfigurationException;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;
import oasis.names.tc.dss._1_0.core.schema.SignatureObject;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.operator.OperatorCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmsSignatureVerifier extends VerificationReportBuilder implements Verifier {
    private static final Logger logger = LoggerFactory.getLogger(CmsSignatureVerifier.class);
    private final PuppetryController controller;

    public CmsSignatureVerifier(PuppetryController controller) {
        this.controller = controller;
    }

    /**
     * Prüft anhand des document-Attributs und signatureObject-Attributs (sofern vorhanden)
     * ob es sich um eine QES oder nonQES handelt.
     */
    @Override
    public boolean isQualified(DocumentType document, ExtendedSignatureObject signatureObject) {
        // Defaults to false, which is also the answer when CmsCrypto throws CMSException; that
        // failure is only logged.
        boolean isQES = false;
        try {
            // Signature object bytes take priority; the document's Base64Data is examined only
            // when no signature object is given.
            if (signatureObject != null) {
                isQES = CmsCrypto.isQualified(signatureObject.getBase64Signature().getValue());
            } else {
                isQES = CmsCrypto.isQualified(document.getBase64Data().getValue());
            }
        } catch (CMSException e) {
            logger.error("Unable to perform QES/nonQES check. Reason: " + e.getMessage(), e);
        }
        return isQES;
    }

    @Override
    public PuppetryController createContext() {
        return this.controller;
    }

    @Override
    @SneakyThrows
    public VerifyDocumentResponse verify(VerifyDocument request) {
        try {
            VerifyDocumentResponse response = new VerifyDocumentResponse();
            // Holds the CmsCrypto outcome for the chosen variant; the same value is later stored
            // as the valid flag of every SignatureResult.
            boolean isQES;
            // 1. Bestimme Dokument und Signaturobjekt
            final DocumentType document = request.getDocument();
            final ExtendedSignatureObject signatureObject = request.getSignatureObject();
            final VerifyDocument.OptionalInputs optionalInputs = request.getOptionalInputs();
            // 2. Bestimme ob Envelope/Enveloped
            final SignatureVariant variant = SignatureVariant.determine(
                    Optional.ofNullable(document)
                            .map(DocumentType::getBase64Data)
                            .isPresent(),
                    Optional.ofNullable(request)
                            .map(VerifyDocument::getSignatureObject)
                            .map(SignatureObject::getBase64Signature)
                            .isPresent()
            );
            // 3. Verifiziere QES/nonQES Status
            CMSSignedData signedData;
            // Each branch verifies first and then parses the same bytes into CMSSignedData;
            // DETACHED supplies the content separately because a detached CMS signature does not
            // contain it.
            switch (variant) {
                case DETACHED:
                    // Determine byte[] content and signature bytes
                    byte[] contentBytes = document.getBase64Data().getValue();
                    byte[] signatureBytes = signatureObject.getBase64Signature().getValue();
                    // Checks the signature bytes against the document's Base64Data content.
                    isQES = CmsCrypto.verifyDetached(contentBytes, signatureBytes);
                    final CMSProcessableByteArray processableByteArray = new CMSProcessableByteArray(contentBytes);
                    signedData = new CMSSignedData(processableByteArray, signatureBytes);
                    break;
                case ENVELOPED:
                    // Determine content bytes only
                    byte[] envelopedBytes = document.getBase64Data().getValue();
                    // The document bytes hold the CMS structure with its content inside; the
                    // content written to the stream is not used afterwards.
                    isQES = CmsCrypto.verifyEncapsulated(envelopedBytes, new ByteArrayOutputStream());
                    signedData = new CMSSignedData(envelopedBytes);
                    break;
                case ENVELOPING:
                    // Determine signature bytes only
                    byte[] envelopingBytes = signatureObject.getBase64Signature().getValue();
                    // Same as ENVELOPED, but the CMS structure comes from the signature object
                    // instead of the document.
                    isQES = CmsCrypto.verifyEncapsulated(envelopingBytes, new ByteArrayOutputStream());
                    signedData = new CMSSignedData(envelopingBytes);
                    break;
                default:
                    // SignatureException is checked; @SneakyThrows lets it leave verify although
                    // the interface method declares no throws clause.
                    throw new SignatureException(Formatter.format("Unsupported signature variant [{}]", variant));
            }
            VerifyDocumentResponse.OptionalOutputs optionalOutputs = new VerifyDocumentResponse.OptionalOutputs();
            response.setOptionalOutputs(optionalOutputs);
            // Falls back to Doc-1 when there is no document or it has no short text; every result
            // gets this same name.
            String assumedDocumentName = Optional.ofNullable(request.getDocument())
                    .map(DocumentType::getShortText)
                    .orElse("Doc-1");
            final List<SignatureResult> signatureList = new ArrayList<>();
            final SignerInformationStore signerInfos = signedData.getSignerInfos();
            // One SignatureResult per SignerInformation, in the order the signer store returns
            // them, all sharing the variant-level isQES value.
            for (SignerInformation signerInformation : signerInfos.getSigners()) {
                Collection matches = signedData.getCertificates().getMatches(signerInformation.getSID());
                // Takes the first certificate matching the signer ID, so the CMS must embed the
                // signer's certificate.
                X509CertificateHolder certificateHolder = (X509CertificateHolder) matches.iterator().next();
                // The serial number is read from the signer ID, not from the matched certificate.
                String serialNumber = signerInformation.getSID().getSerialNumber().toString();
                RDN[] commonNames = certificateHolder.getSubject().getRDNs(new ASN1ObjectIdentifier("2.5.4.3"));
                String signerName = commonNames.length > 0
                        ? commonNames[0].getFirst().getValue().toString()
                        : certificateHolder.getSubject().toString();
                // Prüfe Signaturzeit
                Date signingDate = new Date();
                ASN1Encodable attribute =
                        getSignedAttribute(signerInformation.getSignedAttributes(), PKCSObjectIdentifiers.pkcs_9_at_signingTime);
                if (attribute != null) {
                    signingDate = Time.getInstance(attribute).getDate();
                }
                // This signer's raw signature value, not the whole CMS encoding.
                byte[] bytes = signerInformation.getSignature();
                CertificateToken signerCertificateToken = new CertificateToken(CertificateConverter.toX509Certificate(certificateHolder));
                signatureList.add(new SignatureResult(serialNumber, signerName,
                        isQES,
                        signingDate, bytes, assumedDocumentName, signerCertificateToken));
            }
            // The report is built only when the caller asks for one; the optional outputs object
            // is attached to the response either way.
            if (optionalInputs != null &&
                    optionalInputs.getReturnVerificationReport() != null) {
                VerificationReportType verificationReport = new VerificationReportType();
                buildVerificationReport(signatureList,
                        optionalInputs.getReturnVerificationReport(),
                        verificationReport);
                optionalOutputs.setVerificationReport(verificationReport);
            }
            // Runs last so the result is derived from the complete list of signer entries.
            applyVerificationResult(request, response, signatureList);
            return response;
        } catch (OperatorCreationException | CertificateException | CMSException |
                 IOException e) {
            // Parsing, certificate conversion and I/O failures for all three variants end here and
            // are rethrown as SignatureException with the cause kept.
            logger.error("Unable to verify detached signature. Reason: " + e.getMessage(), e);
            throw new SignatureException("Unable to verify detached signature.", e);
        }
    }

    /**
     * Returns the first value of the given signed attribute, or null when the table is null, the
     * attribute is absent or it has no values.
     */
    private static ASN1Encodable getSignedAttribute(AttributeTable attributeTable, ASN1ObjectIdentifier oid) {
        Attribute attr = attributeTable != null ? attributeTable.get(oid) : null;
        if (attr != null) {
            ASN1Set attributeValues = attr.getAttrValues();
            if (attributeValues != null && attributeValues.size() > 0) {
                return attr.getAttrValues().getObjectAt(0);
            }
        }
        return null;
    }
}
