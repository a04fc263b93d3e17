/*
 * Verifies signatures, chiefly XML ones, by collecting document and signature bytes from a
 * VerifyDocument request, passing them to SignatureAnalyzer and condensing the returned
 * SignatureResults into one VALID or INVALID check. The variant comes from which of the document
 * and signature object are present at all, not from their data fields. For the XML format, results
 * without an explicit policy add status errors when the request supplies no schemas. An optional
 * verification report is built from the same results, and the response gets a VerificationResult
 * stamped with the current system time.
 */
package de.prinotor.puppetry.controller.report;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.signature.AssembledReport;
import de.prinotor.puppetry.controller.signature.CheckScope;
import de.prinotor.puppetry.controller.signature.CheckState;
import de.prinotor.puppetry.controller.signature.SignatureFormat;
import de.prinotor.puppetry.controller.signature.SignatureVariant;
import de.prinotor.puppetry.controller.signature.TimestampSource;
import de.prinotor.puppetry.controller.signature.check.SignatureCheckResult;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.VerificationResultType;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;

import org.etsi.uri._01903.v1_3.QualifyingPropertiesType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3._2000._09.xmldsig_.SignatureType;

public class DocumentVerifier extends VerificationReportBuilder implements Verifier {
    private static final Logger logger = LoggerFactory.getLogger(DocumentVerifier.class);
    private final PuppetryController controller;
    /**
     * Decides whether the XML policy rules below apply.
     */
    private final SignatureFormat format;

    public DocumentVerifier(PuppetryController controller, SignatureFormat format) {
        this.controller = controller;
        this.format = format;
    }

    @Override
    public boolean isQualified(DocumentType document, ExtendedSignatureObject signatureObject) {
        // Every request is treated as qualified, whatever document or signature object is passed.
        return true;
    }

    @Override
    public PuppetryController createContext() {
        return controller;
    }

    @Override
    @SneakyThrows
    public VerifyDocumentResponse verify(VerifyDocument request) {
        try {
            final DocumentType document = request.getDocument();
            final ExtendedSignatureObject signatureObject = request.getSignatureObject();
            // Unlike the CMS verifier, the presence of the objects themselves decides the variant,
            // so a document without data still counts as present.
            final SignatureVariant variant = SignatureVariant.determine(document != null, signatureObject != null);
            final VerifyDocument.OptionalInputs optionalInputs = request.getOptionalInputs();
            final VerifyDocumentResponse response = new VerifyDocumentResponse();
            final AssembledReport assembledReport = new AssembledReport();
            // Both stay null until the switch fills them; for ENVELOPED and ENVELOPING the
            // analyzer receives null signature bytes.
            byte[] documentBytes = null;
            byte[] signatureBytes = null;
            switch (variant) {
                // Base64XML is preferred over Base64Data for the content.
                case DETACHED:
                    // Determine byte[] content and signature bytes
                    documentBytes = document.getBase64XML() != null ? document.getBase64XML() : document.getBase64Data().getValue();
                    signatureBytes = signatureObject.getBase64Signature().getValue();
                    break;
                case ENVELOPED:
                    // Determine content bytes only
                    documentBytes = document.getBase64XML() != null ? document.getBase64XML() : document.getBase64Data().getValue();
                    signatureBytes = null;
                    break;
                case ENVELOPING:
                    // Determine signature bytes only
                    if (signatureObject.getBase64Signature() != null && signatureObject.getBase64Signature().getValue() != null) {
                        // A Base64Signature with a value is used directly as the bytes to analyze;
                        // only otherwise is the XML Signature element serialized.
                        documentBytes = signatureObject.getBase64Signature().getValue();
                    } else {
                        try {
                            // The context knows both the XML-DSig signature type and the XAdES
                            // qualifying properties so that both can be marshalled.
                            JAXBContext jaxbContext = JAXBContext.newInstance(SignatureType.class,
                                    QualifyingPropertiesType.class);
                            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
                            // Wraps the signature in a JAXBElement so it is written as a Signature
                            // element in the XML-DSig namespace.
                            QName qName = new QName("http://www.w3.org/2000/09/xmldsig#", "Signature");
                            JAXBElement<SignatureType> sig = new JAXBElement<>(qName, SignatureType.class, signatureObject.getSignature());
                            StringWriter writer = new StringWriter();
                            jaxbMarshaller.marshal(sig, writer);
                            // Encoded as UTF-8, matching the marshaller's default XML encoding.
                            documentBytes = writer.toString().getBytes(StandardCharsets.UTF_8);
                        } catch (JAXBException e) {
                            logger.error("Could marshall Signature element", e);
                            // Rethrown as DatatypeConfigurationException so the outer catch turns
                            // it into a SignatureException.
                            throw new DatatypeConfigurationException("Could marshall Signature element", e);
                        }
                    }
                    signatureBytes = null;
                    break;
                default:
                    // The checked SignatureException escapes via @SneakyThrows.
                    throw new SignatureException(Formatter.format("Unsupported signature variant [{}]", variant));
            }
            // Execute checks and build result entries
            final List<SignatureResult> signatureResults = SignatureAnalyzer.analyze(documentBytes, signatureBytes,
                    Optional.ofNullable(request.getDocument())
                            .map(DocumentType::getShortText)
                            .orElse("Doc-1"));
            // Analyze result
            boolean isValid = true;
            // Check for explicit/implicit policy handling
            if (this.format == SignatureFormat.XML) {
                // Only XML results are checked: a single result whose policy is missing, empty or
                // IMPLICIT_POLICY is enough to trigger the rule.
                if (signatureResults.stream().anyMatch(signatureResult -> !signatureResult.hasExplicitPolicy())) {
                    // With no schemas supplied, E4193 is always added to the status; validity
                    // drops only if some result was also marked as checked, which adds E4124.
                    if (optionalInputs == null || optionalInputs.getSchemas() == null) {
                        response.setStatus(ErrorResponses.addError(response.getStatus(), ConError.E4193));
                        // Dann Logik für QES/nonQES
                        if (signatureResults.stream().anyMatch(SignatureResult::isChecked)) {
                            response.setStatus(ErrorResponses.addError(response.getStatus(), ConError.E4124_DOCUMENT_NOT_CONFORM_TO_QES_RULES));
                            // Forces the overall check to INVALID below even when every
                            // SignatureResult is valid.
                            isValid = false;
                        }
                    }
                }
            }
            // an analysis yielding no signatures is INVALID
            if (!isValid || signatureResults.isEmpty() || !signatureResults.stream().allMatch(SignatureResult::isValid)) {
                // Signatur konnte nicht verifiziert werden
                assembledReport.add(new SignatureCheckResult("Signature", CheckScope.INCORRECT_SIGNATURE,
                        CheckState.INVALID, null));
            } else {
                // Signatur verifiziert
                assembledReport.add(new SignatureCheckResult("Signature", CheckScope.ON_ALL_DOCUMENTS,
                        CheckState.VALID, null));
            }
            // Build verification report
            if (optionalInputs != null &&
                    optionalInputs.getReturnVerificationReport() != null) {
                // Optional outputs are attached to the response only when a report is requested.
                VerificationReportType verificationReport = new VerificationReportType();
                VerifyDocumentResponse.OptionalOutputs optionalOutputs =
                        new VerifyDocumentResponse.OptionalOutputs();
                optionalOutputs.setVerificationReport(verificationReport);
                response.setOptionalOutputs(optionalOutputs);
                buildVerificationReport(signatureResults,
                        optionalInputs.getReturnVerificationReport(),
                        verificationReport);
            }
            // Build result
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(new Date());
            // DatatypeFactory.newInstance can throw DatatypeConfigurationException, which the
            // catch below handles.
            XMLGregorianCalendar currentDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
            // The high-level result comes from the single Signature check added above and is
            // marked as a system timestamp at the current time.
            VerificationResultType verificationResult = new VerificationResultType(
                    assembledReport.getHighLevelResult(),
                    TimestampSource.SYSTEM_TIMESTAMP.name(),
                    currentDate);
            response.setVerificationResult(verificationResult);
            return response;
        } catch (DatatypeConfigurationException e) {
            // Both marshalling failures and factory failures arrive here and leave as
            // SignatureException.
            String message = "Unable to verify Signature of Document. Reason: " + e.getMessage();
            logger.error(message, e);
            throw new SignatureException(message, e);
        }
    }
}
