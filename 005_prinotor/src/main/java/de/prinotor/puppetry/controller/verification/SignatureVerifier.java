/*
 * Verifies CMS signatures given in detached, enveloped or enveloping form and, when asked, fills a
 * DSS verification report about each signer and its certificate chain. verifyDocument picks the
 * variant from which of document and signature object are present, checks the signature through
 * CmsSignatureUtils, parses the same bytes into CMSSignedData and passes them to buildReport.
 * buildReport walks the signers, fills format, signature-math and signed-property sections, then
 * orders a certificate chain and runs buildCertificateCheck on each position, which adds chaining,
 * validity, extensions, certificate-signature and OCSP revocation checks. Each builder writes into
 * the report element it is handed and also returns a CheckResult, and ResultList and ResultGroup
 * objects fold these into the high-level result.
 */
package de.prinotor.puppetry.controller.verification;

import de.prinotor.commons.crypt.cms.CmsSignatureUtils;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.verification.ResultCode;
import de.prinotor.puppetry.controller.verification.ResultList;
import de.prinotor.puppetry.controller.verification.ResultScope;
import de.prinotor.puppetry.controller.verification.ResultStatus;
import de.prinotor.puppetry.controller.verification.SignatureVariant;
import de.prinotor.puppetry.controller.verification.VerificationSource;
import de.prinotor.puppetry.controller.verification.result.CheckResult;
import de.prinotor.puppetry.controller.verification.result.ResultGroup;
import de.prinotor.puppetry.controller.verification.result.SimpleResult;
import de.prinotor.puppetry.controller.verification.result.check.CertSignatureCheck;
import de.prinotor.puppetry.controller.verification.result.check.CertStatusCheck;
import de.prinotor.puppetry.controller.verification.result.check.ChainingCheck;
import de.prinotor.puppetry.controller.verification.result.check.ExtensionsCheck;
import de.prinotor.puppetry.controller.verification.result.check.FormatCheck;
import de.prinotor.puppetry.controller.verification.result.check.OcspSignatureCheck;
import de.prinotor.puppetry.controller.verification.result.check.SignatureMathCheck;
import de.prinotor.puppetry.controller.verification.result.check.ValidityPeriodCheck;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.ocsp.OCSPStatus;
import de.prinotor.puppetry.domain.config.ocsp.RevocationReason;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.VerificationResultType;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import oasis.names.tc.dss._1_0.core.schema.AnyType;
import oasis.names.tc.dss._1_0.core.schema.InternationalStringType;
import oasis.names.tc.dss._1_0.core.schema.SignatureObject;
import oasis.names.tc.dss._1_0.core.schema.VerificationTimeInfoType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.AlgorithmValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificateContentType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificatePathValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificatePathValidityVerificationDetailType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificateStatusType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificateValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.DetailedSignatureReportType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ExtensionsType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.IdentifierType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.IndividualReportType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.OCSPContentType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.OCSPValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ObjectFactory;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.PropertiesType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ReturnVerificationReport;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignatureValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignedObjectIdentifierType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignedPropertiesType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignedSignaturePropertiesType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SingleResponseType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ValidityPeriodType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;
import oasis.names.tc.saml._1_0.assertion.NameIdentifierType;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.OperatorCreationException;
import org.etsi.uri._01903.v1_3.DigestAlgAndValueType;
import org.etsi.uri._01903.v1_3.OCSPIdentifierType;
import org.etsi.uri._01903.v1_3.ResponderIDType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3._2000._09.xmldsig_.DigestMethodType;
import org.w3._2000._09.xmldsig_.SignatureValueType;
import org.w3._2000._09.xmldsig_.X509IssuerSerialType;

/**
 * POJO implementation of the document-verification operation. If other signature types or profiles should be supported, this class can be extended.
 */
public class SignatureVerifier implements DocumentVerifier {
	private static final Logger logger = LoggerFactory.getLogger(SignatureVerifier.class);

	/**
	 * Controller shared by every call: its profile service supplies the CA certificate appended to
	 * short chains, and its test-data service supplies the OCSP responses used for revocation
	 * checks.
	 */
	private final PuppetryController context;


	/**
	 * Constructor.
	 *
	 * @param context The PuppetryController
	 */
	public SignatureVerifier(PuppetryController context) {
		this.context = context;
	}

	/**
	 * The signature object's bytes are tested when one is given; otherwise the document's own
	 * bytes are taken as the CMS structure, as in the enveloped case of verifyDocument.
	 */
	@Override
	public boolean isQualifiedSignature(DocumentType document, SignatureObject signatureObject) throws SignatureException {
		try {
			if (signatureObject != null) {
				return CmsSignatureUtils.isQualifiedSignature(signatureObject.getBase64Signature().getValue());

			}
			else {
				return CmsSignatureUtils.isQualifiedSignature(document.getBase64Data().getValue());
			}
		}
		catch (CMSException e) {
			// CMS parsing failures are logged and rethrown as SignatureException, the only checked
			// exception this method declares.
			logger.error("Unable to perform QES/nonQES check. Reason: " + e.getMessage(), e);
			throw new SignatureException(e);
		}
	}

	/**
	 * buildReport and buildRevocationCheck reach the controller through this accessor, so a
	 * subclass can change where the CA certificate and OCSP responses come from by overriding it.
	 */
	protected PuppetryController getContext() {
		return this.context;
	}

	/**
	 * Verifies the signature once for the overall result, then parses the same bytes again into
	 * CMSSignedData so the optional report can inspect signers and certificates. The result of
	 * each step is added to combinedResult, whose high-level value becomes the response's
	 * verification result.
	 */
	@Override
	public VerifyDocumentResponse verifyDocument(VerifyDocument parameters) throws SignatureException {
		// fetch parameters
		VerifyDocumentResponse result = new VerifyDocumentResponse();
		try {
			DocumentType document = parameters.getDocument();
			SignatureObject signatureObject = parameters.getSignatureObject();
			VerifyDocument.OptionalInputs options = parameters.getOptionalInputs();

			// Holds the overall signature result plus, if a report is requested, the summarized
			// per-signer report results, so failures found only while building the report also
			// lower the final result.
			ResultList combinedResult = new ResultList();

			// determine signature type
			SignatureVariant type = SignatureVariant.of(document != null, signatureObject != null);

			// perform signature validation and add general result
			boolean checkResult = false;
			CMSSignedData verifyData = null;
			// The CMS structure comes from the signature object for DETACHED and ENVELOPING, and
			// from the document for ENVELOPED. Only DETACHED supplies the document bytes as
			// external content.
			switch (type) {
				case DETACHED:
					// extract signature details
					byte[] documentData = document.getBase64Data().getValue();
					byte[] signatureData = signatureObject.getBase64Signature().getValue();

					// perform signature validation
					checkResult = CmsSignatureUtils.verifyDetached(documentData, signatureData);

					// build signed data object
					CMSProcessableByteArray content = new CMSProcessableByteArray(documentData);
					// The BouncyCastle constructor taking processable content plus signature bytes
					// rebuilds a detached signature, so signers can later be checked against the
					// external document.
					verifyData = new CMSSignedData(content, signatureData);
					break;

				case ENVELOPED:
					// extract signature details
					documentData = document.getBase64Data().getValue();

					// perform signature validation
					checkResult = CmsSignatureUtils.verifyAttached(documentData, new ByteArrayOutputStream());

					// build signed data object
					verifyData = new CMSSignedData(documentData);
					break;

				case ENVELOPING:
					// extract signature details
					signatureData = signatureObject.getBase64Signature().getValue();

					// perform signature validation
					checkResult = CmsSignatureUtils.verifyAttached(signatureData, new ByteArrayOutputStream());

					// build signed data object
					verifyData = new CMSSignedData(signatureData);
					break;

				// Any other variant that SignatureVariant.of yields ends the call here, before a
				// response is built.
				default:
					throw new SignatureException(Formatter.format("Unsupported signature variant [{}]", new Object[]{type}));
			}

			// A failed check does not stop processing: the report is still built and its results
			// are merged, so an invalid signature still gets a full report.
			if (checkResult) {
				combinedResult.add(new SimpleResult("Signature", ResultScope.ON_ALL_DOCUMENTS, ResultStatus.VALID, null));
			}
			else {
				combinedResult.add(new SimpleResult("Signature", ResultScope.INCORRECT_SIGNATURE, ResultStatus.INVALID, null));
			}

			// prepare optional elements
			VerifyDocumentResponse.OptionalOutputs optionalOutputs = new VerifyDocumentResponse.OptionalOutputs();
			// OptionalOutputs is attached before the report decision, so the response carries this
			// element even when no report was requested.
			result.setOptionalOutputs(optionalOutputs);

			// build verification report
			if (options != null && options.getReturnVerificationReport() != null) {
				// buildReport fills verificationReport in place and returns one summarized result
				// per signer; these join combinedResult and count towards the high-level result.
				VerificationReportType verificationReport = new VerificationReportType();
				combinedResult.add(buildReport(verifyData, options.getReturnVerificationReport(), verificationReport));
				optionalOutputs.setVerificationReport(verificationReport);
			}

			// prepare verification result
			GregorianCalendar now = new GregorianCalendar();
			// The verification time is the current system clock, matching the SYSTEM_TIMESTAMP
			// source named in the result.
			XMLGregorianCalendar verificationTime = DatatypeFactory.newInstance().newXMLGregorianCalendar(now);
			VerificationResultType verificationResult = new VerificationResultType(combinedResult.getHighLevelResult(),
					VerificationSource.SYSTEM_TIMESTAMP.name(), verificationTime);
			result.setVerificationResult(verificationResult);
		}
		catch (OperatorCreationException | CertificateException | CMSException | DatatypeConfigurationException | IOException e) {
			// Checked exceptions from parsing, certificate handling, the datatype factory and I/O
			// are logged and wrapped into SignatureException.
			logger.error("Unable to verify detached signature. Reason: " + e.getMessage(), e);
			throw new SignatureException("Unable to verify detached signature.", e);
		}

		return result;
	}

	/**
	 * Fills verificationReport and returns a ResultList holding one summary per signer. With null
	 * parameters nothing is written and the returned list is empty.
	 */
	private ResultList buildReport(CMSSignedData signature, ReturnVerificationReport parameters,
	                               VerificationReportType verificationReport)
			throws SignatureException {
		ResultList reportResults = new ResultList();
		try {
			if (parameters != null) {
				// 0 (verification time)
				GregorianCalendar now = new GregorianCalendar();
				// This timestamp is taken separately from the one in verifyDocument, so the report
				// time and the response time can differ slightly.
				XMLGregorianCalendar timeStampValue =
						DatatypeFactory.newInstance().newXMLGregorianCalendar(now);

				// 1 (verifier DN)
				if ((parameters.getIncludeVerifier() != null ? parameters.getIncludeVerifier() : Boolean.TRUE)) {
					// The verifier identity is included unless the caller explicitly sets
					// IncludeVerifier to false; the three flags below default to false when unset.
					addVerifierIdentity(verificationReport);
				}

				// 2 (certificate values)
				boolean includeCertificateValue = (parameters.getIncludeCertificateValues() != null ?
						parameters.getIncludeCertificateValues() : Boolean.FALSE);

				// 3 (revocation values)
				boolean includeRevocationValue = (parameters.getIncludeRevocationValues() != null ?
						parameters.getIncludeRevocationValues() : Boolean.FALSE);

				// 4 (expanded binary values)
				boolean expandBinaryValues = (parameters.getExpandBinaryValues() != null ?
						parameters.getExpandBinaryValues() : Boolean.FALSE);

				// 6 (report detail level, currently not evaluated)
				parameters.getReportDetailLevel();

				// fill verification report
				VerificationTimeInfoType verificationTimeInfo = new VerificationTimeInfoType();
				verificationTimeInfo.setVerificationTime(timeStampValue);
				verificationReport.setVerificationTimeInfo(verificationTimeInfo);
				// One IndividualReportType is appended per signer, in the order the signer store
				// returns them.
				List<IndividualReportType> individualReports = new ArrayList<>();
				verificationReport.setIndividualReport(individualReports);

				// add signer elements to report
				Collection<SignerInformation> signersRaw = signature.getSignerInfos().getSigners();
				// Each signer gets its own ResultList; only its summary leaves the loop, while the
				// full list goes into that signer's individual report.
				for (SignerInformation signer : signersRaw) {
					ResultList signerResult = new ResultList();

					// start building a new individual signer report
					IndividualReportType individualReport = new IndividualReportType();
					individualReports.add(individualReport);

					// add signature verification results
					fillSignedObjectIdentifier(signer, individualReport);

					// build detailed signature report
					DetailedSignatureReportType signatureReport = new DetailedSignatureReportType();
					ObjectFactory factory = new ObjectFactory();
					AnyType any = new AnyType();
					// The detailed report is wrapped as a JAXB element inside an AnyType, because
					// the Details field of an individual report is untyped.
					any.withAny(factory.createDetailedSignatureReport(signatureReport));

					individualReport.setDetails(any);

					// Format check, signature-math check and signed properties are filled in this
					// order, each writing its own section of signatureReport.
					signerResult.add(buildFormatCheck(signer, signatureReport));

					signerResult.add(buildSignatureCheck(signature, signer, signatureReport));

					fillSignedProperties(signer, signatureReport);

					// fetch the certificate from the signature
					X509CertificateHolder signerCertificate = (X509CertificateHolder) signature.getCertificates().getMatches(signer.getSID()).iterator().next();

					// building the certificate path validation status - note: signing order will yield signing time certificate
					// at the beginning of the validation chain
					CertificatePathValidityType pathValidity = new CertificatePathValidityType();
					signatureReport.setCertificatePathValidity(pathValidity);
					// The path is identified by issuer and serial number of the signer
					// certificate, the first store match for the signer's SID.
					pathValidity.setCertificateIdentifier(new X509IssuerSerialType(signerCertificate.getIssuer().toString(),
							signerCertificate.getSerialNumber()));
					CertificatePathValidityVerificationDetailType pathValidityDetails =
							new CertificatePathValidityVerificationDetailType();
					pathValidity.setPathValidityDetail(pathValidityDetails);

					// create empty trust anchor status for now
					oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType trustAnchor =
							new oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType();
					// The trust anchor result is fixed to ResultCode.OTHER; no trust-anchor
					// evaluation takes place here.
					trustAnchor.setResultMajor(ResultCode.OTHER.getUri());
					pathValidityDetails.setTrustAnchor(trustAnchor);

					// create validity list which will be filled later
					List<CertificateValidityType> certificateValidities = new ArrayList<>();
					// Filled with one CertificateValidityType per chain position, in chain order,
					// by the loop below.
					pathValidityDetails.setCertificateValidity(certificateValidities);

					// fetch the chain of certificates from the signature
					X509CertificateHolder caCertificate = new X509CertificateHolder(this.getContext().getProfileService().getCaCertificate().getEncoded());
					// getMatches(null) returns every certificate in the signature's store.
					// Example: a store returning [ca, signer] becomes [signer, ca] after the
					// removal and reinsertion below, while [signer] alone becomes [signer,
					// configuredCa].
					List<X509CertificateHolder> certificateChain = new ArrayList<>(signature.getCertificates().getMatches(null));
					certificateChain.remove(signerCertificate);
					certificateChain.add(0, signerCertificate);
					// With only the signer's certificate present, the configured CA certificate is
					// appended so that chaining and certificate signature checks have an issuer to
					// work with. A signature that already holds two or more certificates is used
					// as it is. The signer's certificate is moved to index 0, the start of the
					// chain, and the others keep the order the certificate store returns.
					if (certificateChain.size() < 2) {
						logger.debug(
								"The signature's certificate chain does not contain the CA certificate. Adding the human CA " +
										"certificate to verification data.");
						certificateChain.add(caCertificate);
					}
					// certArray and certificateChain hold the same certificates, so their lengths
					// agree in the loop below.
					X509CertificateHolder[] certArray = certificateChain.toArray(new X509CertificateHolder[0]);

					// build a summary of all chain-certificates on the way
					ResultGroup pathValidationSummary =
							new ResultGroup("Certificate/PathValiditySummary", "The certificate's path is {}.");

					// finally add certificate status information
					X509CertificateHolder holder;
					X509CertificateHolder[] chain;
					// Starts null so the first certificate reports its own subject. Each later
					// position reports the issuer of the previous certificate, the name it is
					// expected to carry. Example: for [signer, ca], position 0 gets the signer's
					// subject and position 1 the signer's issuer name.
					String subject = null;
					for (int certificateIndex = 0; certificateIndex < certArray.length; certificateIndex++) {
						// find certificate and successors
						holder = certArray[certificateIndex];
						if (subject == null) {
							subject = holder.getSubject().toString();
						}
						// Each position sees the chain suffix starting at itself. Example: with
						// three certificates, index 0 gets all three, index 1 gets two and index 2
						// gets one, which makes the chaining check skip it as topmost.
						chain = new X509CertificateHolder[certificateChain.size() - certificateIndex];
						System.arraycopy(certArray, certificateIndex, chain, 0, chain.length);

						// add validity check for current element
						CertificateValidityType certificateValidity = new CertificateValidityType();
						certificateValidities.add(certificateValidity);
						// includeRevocationValue is passed as includeOcspValue, and
						// expandBinaryValues as expandOcspContent, which controls expansion of
						// both certificate content and OCSP content.
						pathValidationSummary.add(buildCertificateCheck(holder, chain, subject, includeCertificateValue,
								includeRevocationValue, expandBinaryValues, certificateValidity));

						// next certificate's subject must be current certificate's issuer
						subject = holder.getIssuer().toString();
					}
					// The summary is written into the path validity element and also added to the
					// signer's results, so a chain failure affects that signer's result.
					pathValidity.setPathValiditySummary(pathValidationSummary.toVerificationResult());
					signerResult.add(pathValidationSummary);

					// build result group of signer
					individualReport.setResult(signerResult.toVerificationResult());
					// Only the summarized form of the signer's results goes to the caller; the
					// detailed list stays in the individual report.
					reportResults.add(signerResult.summarize());
				}
			}
		}
		catch (SignatureException e) {
			// SignatureException from the helper methods is logged again and rethrown unchanged;
			// the other checked exceptions are wrapped.
			logger.error("Unable to assemble verification report. Reason: " + e.getMessage(), e);
			throw e;
		}
		catch (IOException | DatatypeConfigurationException | CertificateEncodingException | ConnectorException e) {
			logger.error("Unable to assemble verification report. Reason: " + e.getMessage(), e);
			throw new SignatureException("Unable to assemble verification report.", e);
		}

		return reportResults;
	}

	/**
	 * Returns the first value of the attribute's value set, or null when the attribute is absent
	 * or has no values. Callers use it for messageDigest and signingTime, both single-valued
	 * attributes.
	 */
	private ASN1Encodable findAttributeValue(AttributeTable rawTable, ASN1ObjectIdentifier identifier) {
		Attribute attribute = rawTable.get(identifier);
		if (attribute != null) {
			ASN1Set attributeSet = attribute.getAttrValues();
			if (attributeSet != null && attributeSet.size() > 0) {
				return attribute.getAttrValues().getObjectAt(0);
			}
		}

		return null;
	}

	/**
	 * Writes the signer's raw signature bytes with its encryption algorithm OID. The
	 * signed-property containers are created empty here, and DigestAlgAndValue is set only when
	 * the signed attributes contain a messageDigest.
	 */
	private void fillSignedObjectIdentifier(SignerInformation signer,
	                                        IndividualReportType individualReport) throws SignatureException {
		try {
			// fill signed object identifier
			SignedObjectIdentifierType signedObjectInfo = new SignedObjectIdentifierType();
			individualReport.setSignedObjectIdentifier(signedObjectInfo);

			// add base v.1.2 elements - signature
			signedObjectInfo.setSignatureValue(new SignatureValueType(signer.getSignature(), signer.getEncryptionAlgOID()));

			SignedPropertiesType signedProperties = new SignedPropertiesType();
			signedObjectInfo.setSignedProperties(signedProperties);
			SignedSignaturePropertiesType signedSignatureProperties = new SignedSignaturePropertiesType();
			signedProperties.setSignedSignatureProperties(signedSignatureProperties);

			// add digest information
			AttributeTable signedAttributes = signer.getSignedAttributes();
			// add message digest
			ASN1Encodable value = signedAttributes != null ? findAttributeValue(signedAttributes, CMSAttributes.messageDigest) : null;
			if (value != null) {
				// The digest method is the signer's digest algorithm OID as a string, not a
				// resolved algorithm name.
				DigestAlgAndValueType digestAndValue = new DigestAlgAndValueType();
				signedObjectInfo.setDigestAlgAndValue(digestAndValue);
				digestAndValue.setDigestMethod((new DigestMethodType()).withAlgorithm(
						signer.getDigestAlgOID()));
				// Stores the bare digest octets of the messageDigest OCTET STRING.
				digestAndValue.setDigestValue(ASN1OctetString.getInstance(value.toASN1Primitive().getEncoded()).getOctets());
			}

		}
		catch (IOException e) {
			// Re-encoding the attribute value can fail with IOException; it is wrapped so callers
			// only deal with SignatureException.
			logger.error("Unable to assemble the signed object identifier. Reason: " + e.getMessage(), e);
			throw new SignatureException("Unable to assemble the signed object identifier.", e);
		}
	}

	/**
	 * Properties are attached only when the signer has signed attributes, and the signing time
	 * only when that attribute is present. Without signed attributes the report has no Properties
	 * element.
	 */
	private void fillSignedProperties(SignerInformation signer,
	                                  DetailedSignatureReportType signatureReport) throws SignatureException {
		try {
			// add signing time if available
			AttributeTable signedAttributes = signer.getSignedAttributes();
			if (signedAttributes != null) {
				PropertiesType signatureProperties = new PropertiesType();
				signatureReport.setProperties(signatureProperties);
				SignedPropertiesType signedProperties = new SignedPropertiesType();
				signatureProperties.setSignedProperties(signedProperties);
				SignedSignaturePropertiesType signedSignatureProperties = new SignedSignaturePropertiesType();
				signedProperties.setSignedSignatureProperties(signedSignatureProperties);

				ASN1Encodable value = this.findAttributeValue(signedAttributes, CMSAttributes.signingTime);
				if (value != null) {
					// CMS Time accepts both UTCTime and GeneralizedTime encodings, so either form
					// of signingTime converts to a Date here.
					Time signingTime = Time.getInstance(value);
					GregorianCalendar signingCalendar = new GregorianCalendar();
					signingCalendar.setTime(signingTime.getDate());
					signedSignatureProperties.setSigningTime(
							DatatypeFactory.newInstance().newXMLGregorianCalendar(signingCalendar));
				}
			}
		}
		catch (DatatypeConfigurationException e) {
			logger.error("Unable to assemble  signed properties. Reason: " + e.getMessage(), e);
			throw new SignatureException("Unable to assemble signed properties.", e);
		}
	}

	/**
	 * The format check result is stored as FormatOK and returned so it can also join the signer's
	 * result list.
	 */
	private CheckResult buildFormatCheck(SignerInformation signerInfo,
	                                     DetailedSignatureReportType signatureReport) {
		FormatCheck formatCheck = new FormatCheck(signerInfo);
		CheckResult checkResult = formatCheck.check();

		signatureReport.setFormatOK(checkResult.toVerificationResult());

		return checkResult;
	}

	/**
	 * SignatureMathCheck receives the whole signed data, not only the signer, since the signed
	 * content is needed to recompute the signature. The reported algorithm is the name resolved
	 * from the signer's encryption algorithm OID.
	 */
	private CheckResult buildSignatureCheck(CMSSignedData signedData, SignerInformation signerInfo,
	                                        DetailedSignatureReportType signatureReport) {
		SignatureValidityType signatureValidity = new SignatureValidityType();
		signatureReport.setSignatureOK(signatureValidity);

		SignatureMathCheck formatCheck = new SignatureMathCheck(signedData, signerInfo);
		CheckResult checkResult = formatCheck.check();
		signatureValidity.setSigMathOK(checkResult.toVerificationResult());

		AlgorithmValidityType validityType = new AlgorithmValidityType();
		validityType.setAlgorithm((new DefaultAlgorithmNameFinder()).getAlgorithmName(
				new ASN1ObjectIdentifier(signerInfo.getEncryptionAlgOID())));
		signatureValidity.setSignatureAlgorithm(validityType);

		return checkResult;
	}

	/**
	 * Validity is checked against the current time, not the signing time, so an expired
	 * certificate fails even if it was valid when signing.
	 */
	private CheckResult buildValidityCheck(X509CertificateHolder certificate, CertificateValidityType certificateValidity) {
		ValidityPeriodCheck validityCheck = new ValidityPeriodCheck(certificate, new Date());
		CheckResult checkResult = validityCheck.check();
		certificateValidity.setValidityPeriodOK(checkResult.toVerificationResult());

		return checkResult;
	}

	/**
	 * A chain of length one is the topmost certificate. It gets a VALID result and ChainingOK
	 * stays unset in the report. Example: for [signer, ca], the ca position gets the skip result.
	 */
	private CheckResult buildChainingCheck(X509CertificateHolder certificate, X509CertificateHolder[] certificateChain,
	                                       CertificateValidityType certificateValidity) {
		CheckResult chainingCheck;
		if (certificateChain.length > 1) {
			ChainingCheck formatCheck = new ChainingCheck(certificate, certificateChain);
			chainingCheck = formatCheck.check();
			certificateValidity.setChainingOK(chainingCheck.toVerificationResult());
		}
		else {
			chainingCheck =
					new SimpleResult("Certificate/ChainingOK", ResultScope.ON_ALL_DOCUMENTS, ResultStatus.VALID,
							"Skipped validation of topmost certificate.");
		}

		return chainingCheck;
	}

	/**
	 * The extensions check result is written to ExtensionsOK and returned for the certificate's
	 * result group.
	 */
	private CheckResult buildExtensionsCheck(X509CertificateHolder certificate, CertificateValidityType certificateValidity) {
		ExtensionsCheck extensionsCheck = new ExtensionsCheck(certificate);
		CheckResult checkResult = extensionsCheck.check();

		certificateValidity.setExtensionsOK(checkResult.toVerificationResult());

		return checkResult;
	}

	/**
	 * The certificate's signature is checked against the chain suffix that starts at this
	 * certificate; the reported algorithm is the name resolved from the certificate's signature
	 * algorithm OID.
	 */
	private CheckResult buildCertSignatureCheck(X509CertificateHolder certificate, X509CertificateHolder[] certificateChain,
	                                            CertificateValidityType certificateValidity) {
		SignatureValidityType signatureValidity = new SignatureValidityType();
		certificateValidity.setSignatureOK(signatureValidity);

		CertSignatureCheck formatCheck = new CertSignatureCheck(certificate, certificateChain);
		CheckResult checkResult = formatCheck.check();
		signatureValidity.setSigMathOK(checkResult.toVerificationResult());

		AlgorithmValidityType validityType = new AlgorithmValidityType();
		validityType.setAlgorithm((new DefaultAlgorithmNameFinder()).getAlgorithmName(
				new ASN1ObjectIdentifier(certificate.getSignatureAlgorithm().getAlgorithm().getId())));
		signatureValidity.setSignatureAlgorithm(validityType);

		return checkResult;
	}

	/**
	 * Compares the certificate against the OCSP response; the result fills CertStatusOK.
	 */
	private CheckResult buildCertStatusCheck(X509CertificateHolder certificate, BasicOCSPResp response,
	                                         CertificateStatusType certificateStatus) {
		CertStatusCheck certStatusCheck = new CertStatusCheck(certificate, response);
		CheckResult checkResult = certStatusCheck.check();
		certificateStatus.setCertStatusOK(checkResult.toVerificationResult());

		return checkResult;
	}

	/**
	 * The OCSP signature algorithm is reported as the bare OID string, unlike the certificate and
	 * signer checks, which resolve names.
	 */
	private CheckResult buildOcspSignatureCheck(BasicOCSPResp response, OCSPValidityType ocspValidity) {
		SignatureValidityType signatureValidity = new SignatureValidityType();
		ocspValidity.setSignatureOK(signatureValidity);

		OcspSignatureCheck certStatusCheck = new OcspSignatureCheck(response);
		CheckResult checkResult = certStatusCheck.check();

		AlgorithmValidityType validityType = new AlgorithmValidityType();
		validityType.setAlgorithm(response.getSignatureAlgorithmID().getAlgorithm().getId());
		signatureValidity.setSigMathOK(checkResult.toVerificationResult());
		signatureValidity.setSignatureAlgorithm(validityType);

		return checkResult;
	}

	/**
	 * Used only when expanded binary values are requested. The extensions element is passed in
	 * empty, and both validity dates are converted through the default time zone of
	 * GregorianCalendar.
	 */
	private void fillCertificateContent(X509CertificateHolder certificate,
	                                    CertificateValidityType certificateValidity) throws SignatureException {
		try {
			GregorianCalendar expanded = new GregorianCalendar();
			expanded.setTime(certificate.getNotBefore());
			XMLGregorianCalendar notBefore = DatatypeFactory.newInstance().newXMLGregorianCalendar(expanded);
			expanded = new GregorianCalendar();
			expanded.setTime(certificate.getNotAfter());
			XMLGregorianCalendar notAfter = DatatypeFactory.newInstance().newXMLGregorianCalendar(expanded);
			ExtensionsType identifiers = new ExtensionsType();
			certificateValidity.setCertificateContent(
					new CertificateContentType(BigInteger.valueOf(certificate.getVersionNumber()),
							certificate.getSerialNumber(), certificate.getSignatureAlgorithm().getAlgorithm().getId(),
							certificate.getIssuer().toString(), new ValidityPeriodType(notBefore, notAfter),
							certificate.getSubject().toString(), identifiers));
		}
		catch (DatatypeConfigurationException e) {
			logger.error("Unable to assemble certificate content. Reason: " + e.getMessage(), e);
			throw new SignatureException("Unable to assemble certificate content.", e);
		}
	}

	/**
	 * Adds one SingleResponseType per single response in the OCSP response, each with its
	 * certificate ID hashes, serial, mapped status and thisUpdate time.
	 */
	private void fillOcspContent(BasicOCSPResp response, OCSPValidityType ocspValidity) throws SignatureException {
		try {
			GregorianCalendar expanded = new GregorianCalendar();
			expanded.setTime(response.getProducedAt());
			XMLGregorianCalendar producedAt = DatatypeFactory.newInstance().newXMLGregorianCalendar(expanded);

			OCSPContentType ocspContent = new OCSPContentType();
			ocspValidity.setOCSPContent(ocspContent);

			ocspContent.setVersion(BigInteger.valueOf(response.getVersion()));
			// A responder identified by name is given as the string form of its ASN.1 name.
			if (response.getResponderId().toASN1Primitive().getName() != null) {
				ocspContent.setResponderID(response.getResponderId().toASN1Primitive().getName().toString());
			}
			ocspContent.setProducedAt(producedAt);

			OCSPContentType.Responses responses = new OCSPContentType.Responses();
			ocspContent.setResponses(responses);
			SingleResponseType singleResponse;
			for (SingleResp singleResp : response.getResponses()) {
				singleResponse = new SingleResponseType();
				responses.getSingleResponse().add(singleResponse);

				CertificateID certID = singleResp.getCertID();
				SingleResponseType.CertID elementCertId = new SingleResponseType.CertID();
				elementCertId.setHashAlgorithm(certID.getHashAlgOID().getId());
				elementCertId.setIssuerKeyHash(certID.getIssuerKeyHash());
				elementCertId.setIssuerNameHash(certID.getIssuerNameHash());
				elementCertId.setSerialNumber(certID.getSerialNumber());
				singleResponse.setCertID(elementCertId);

				oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType certStatus =
						new oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType();
				CertificateStatus status = singleResp.getCertStatus();
				// CertificateStatus.GOOD is null in BouncyCastle, so this identity test matches
				// the good case. Any status that is neither good nor revoked is reported as
				// UNKNOWN.
				if (status == CertificateStatus.GOOD) {
					certStatus.setResultMajor(OCSPStatus.GOOD.getUri());
				}
				else if (status instanceof RevokedStatus) {
					certStatus.setResultMajor(OCSPStatus.REVOKED.getUri());

					RevokedStatus revoked = (RevokedStatus) status;
					// A missing reason, or one that findByExtern cannot map, leaves ResultMinor
					// unset. The status stays REVOKED.
					RevocationReason reason = revoked.hasRevocationReason() ?
							RevocationReason.findByExtern(revoked.getRevocationReason()) : null;
					if (reason != null) {
						certStatus.setResultMinor(reason.getUri());
					}

					GregorianCalendar expandedRevoked = new GregorianCalendar();
					expandedRevoked.setTime(revoked.getRevocationTime());
					XMLGregorianCalendar revocationTime =
							DatatypeFactory.newInstance().newXMLGregorianCalendar(expandedRevoked);
					// The revocation time goes into the result message as an XML dateTime string,
					// with the language tag "de".
					certStatus.setResultMessage(new InternationalStringType(revocationTime.toXMLFormat(), "de"));
				}
				else {
					certStatus.setResultMajor(OCSPStatus.UNKNOWN.getUri());
				}
				singleResponse.setCertStatus(certStatus);

				// Every single response gets its own thisUpdate time.
				GregorianCalendar expandedThisUpdate = new GregorianCalendar();
				expandedThisUpdate.setTime(singleResp.getThisUpdate());
				singleResponse.setThisUpdate(DatatypeFactory.newInstance().newXMLGregorianCalendar(expandedThisUpdate));
			}
		}
		catch (DatatypeConfigurationException e) {
			// Datatype factory failures are wrapped with the same message used for certificate
			// content.
			logger.error("Unable to assemble certificate content. Reason: " + e.getMessage(), e);
			throw new SignatureException("Unable to assemble certificate content.", e);
		}
	}

	/**
	 * Returns a group holding the OCSP status and OCSP signature checks, or a single INCONCLUSIVE
	 * result when no response is available. In that case certificateStatus gets neither
	 * CertStatusOK nor revocation evidence.
	 */
	private CheckResult buildRevocationCheck(X509CertificateHolder certificate,
	                                         CertificateStatusType certificateStatus, boolean includeOcspValue,
	                                         boolean expandOcspContent)
			throws SignatureException {
		try {
			ResultGroup revocationCheck = new ResultGroup("Certificate/Revocation",
					"The certificate's revocation status is {}.");

			// lookup current ocsp response and active certificate
			BasicOCSPResp ocspResponse = this.getContext().getTestDataService().getOcspResponse(certificate);

			// A null response is the only case that skips the status check, the evidence and the
			// OCSP signature check.
			if (ocspResponse == null) {
				// no OCSP possible
				SimpleResult certRevocationCheck =
						new SimpleResult("Certificate/Revocation", ResultScope.OCSP_NOT_AVAILABLE,
								ResultStatus.INCONCLUSIVE, "Online OCSP status request not possible.");
				return certRevocationCheck;
			}

			// add ocsp response
			GregorianCalendar expanded = new GregorianCalendar();
			expanded.setTime(ocspResponse.getProducedAt());
			XMLGregorianCalendar producedAt = DatatypeFactory.newInstance().newXMLGregorianCalendar(expanded);

			// add ocsp status check
			CheckResult ocspRevocationCheck = this.buildCertStatusCheck(certificate, ocspResponse, certificateStatus);
			revocationCheck.add(ocspRevocationCheck);

			CertificateStatusType.RevocationEvidence revocationEvidence = new CertificateStatusType.RevocationEvidence();
			certificateStatus.setRevocationEvidence(revocationEvidence);
			OCSPValidityType ocspValidity = new OCSPValidityType();
			revocationEvidence.setOCSPValidity(ocspValidity);
			OCSPIdentifierType ocspIdentifier = new OCSPIdentifierType();
			ocspValidity.setOCSPIdentifier(ocspIdentifier);
			ocspIdentifier.setProducedAt(producedAt);
			ResponderIDType idType = new ResponderIDType();
			// A responder identified by key hash has no name, leaving ByName unset while the
			// ResponderID element is still attached.
			if (ocspResponse.getResponderId().toASN1Primitive().getName() != null) {
				idType.setByName(ocspResponse.getResponderId().toASN1Primitive().getName().toString());
			}
			ocspIdentifier.setResponderID(idType);

			// add access point if available
			AuthorityInformationAccess aia = AuthorityInformationAccess.fromExtensions(certificate.getExtensions());
			// Only the first access description with the OCSP access method is used. The loop
			// stops there even when its location is missing, which leaves the URI for the fallback
			// below.
			if (aia != null) {
				// fetch present access points
				AccessDescription[] accessDescriptions = aia.getAccessDescriptions();
				if (accessDescriptions != null && accessDescriptions.length > 0) {
					// extract value
					for (AccessDescription accessDescription : accessDescriptions) {
						if (!AccessDescription.id_ad_ocsp.equals(accessDescription.getAccessMethod())) {
							continue;
						}
						GeneralName accessLocation = accessDescription.getAccessLocation();
						if (accessLocation != null && accessLocation.getName() != null) {
							ocspIdentifier.setURI(accessLocation.getName().toString());
						}
						break;
					}
				}
			}
			// fallback when no AIA is present or extraction is not possible (requires a valid URL)
			if (ocspIdentifier.getURI() == null) {
				// A fixed URI fills in when the certificate's AIA provided no OCSP location.
				ocspIdentifier.setURI("http://ocsp.example:2560/ejbca/private/web/status/ocsp");
			}

			// add OCSP signature check
			CheckResult ocspResponseCheck = this.buildOcspSignatureCheck(ocspResponse, ocspValidity);
			revocationCheck.add(ocspResponseCheck);
			// The encoded OCSP response is included only when revocation values were requested;
			// content expansion is controlled separately.
			if (includeOcspValue) {
				ocspValidity.setOCSPValue(ocspResponse.getEncoded());
			}
			if (expandOcspContent) {
				fillOcspContent(ocspResponse, ocspValidity);
			}

			return revocationCheck;
		}
		catch (DatatypeConfigurationException | ConnectorException | IOException e) {
			logger.error("Unable to assemble certificate content. Reason: " + e.getMessage(), e);
			throw new SignatureException("Unable to assemble certificate content.", e);
		}
	}

	/**
	 * Sets a fixed name string as the SAMLv1 verifier identifier; it does not depend on the
	 * request.
	 */
	private void addVerifierIdentity(VerificationReportType verificationReport) {
		NameIdentifierType verifierIdentity = new NameIdentifierType();
		verifierIdentity.setValue("Examplecorp Konnektor Mock v1.0.0");
		IdentifierType identifierType = new IdentifierType();
		identifierType.setSAMLv1Identifier(verifierIdentity);

		verificationReport.setVerifierIdentity(identifierType);
	}

	/**
	 * Builds the result group for one chain position from chaining, validity, extensions,
	 * certificate signature and revocation checks, in that order. Each check also writes its
	 * section of certificateValidity.
	 */
	private CheckResult buildCertificateCheck(X509CertificateHolder certificate,
	                                          X509CertificateHolder[] certificateChain, String subject,
	                                          boolean includeCertificateValue, boolean includeOcspValue,
	                                          boolean expandOcspContent, CertificateValidityType certificateValidity)
			throws SignatureException {
		ResultGroup certificateCheck = new ResultGroup("Certificate", "The certificate is {}.");

		// fill certificate items
		if (includeCertificateValue) {
			certificateValidity.setCertificateValue(certificate.getEncoded());
		}
		if (expandOcspContent) {
			this.fillCertificateContent(certificate, certificateValidity);
		}
		// The identifier uses the certificate's own issuer and serial, while Subject takes the
		// expected name passed in by buildReport, which may differ from the certificate's real
		// subject.
		certificateValidity.setCertificateIdentifier(new X509IssuerSerialType(certificate.getIssuer().toString(),
				certificate.getSerialNumber()));
		certificateValidity.setSubject(subject);

		// add chaining check
		CheckResult chainingCheck = this.buildChainingCheck(certificate, certificateChain, certificateValidity);
		certificateCheck.add(chainingCheck);

		// add validity check
		CheckResult validityCheck = this.buildValidityCheck(certificate, certificateValidity);
		certificateCheck.add(validityCheck);

		// add extension check
		CheckResult extensionCheck = this.buildExtensionsCheck(certificate, certificateValidity);
		certificateCheck.add(extensionCheck);

		// add signature check
		CheckResult signatureCheck = this.buildCertSignatureCheck(certificate, certificateChain, certificateValidity);
		certificateCheck.add(signatureCheck);

		// add revocation check
		CertificateStatusType certificateStatus = new CertificateStatusType();
		certificateValidity.setCertificateStatus(certificateStatus);
		// Revocation is checked last and may call out for an OCSP response; its failures surface
		// as SignatureException from this method.
		CheckResult revocationCheck =
				this.buildRevocationCheck(certificate, certificateStatus, includeOcspValue, expandOcspContent);
		certificateCheck.add(revocationCheck);

		return certificateCheck;
	}
}
