/*
 * Builds the response pieces of a document-verification service from a list of per-signature
 * results. A subclass supplies the controller through createContext. applyVerificationResult sets
 * one overall VALID or INVALID verdict on the response, stamped with a time taken from the
 * request's optional inputs or from the signatures. buildVerificationReport fills a
 * caller-supplied VerificationReportType with one IndividualReport per result, handing the
 * signed-object section to fillSignedObjectIdentifier and the verifier section to
 * addVerifierIdentity. The builders only read the result list and write into objects passed in;
 * beyond its logger the class keeps no state between calls.
 */
package de.prinotor.puppetry.controller.report;

import de.prinotor.puppetry.controller.signature.TimestampSource;
import de.prinotor.puppetry.controller.signature.TrustAnchorSource;
import de.prinotor.puppetry.controller.signature.CheckState;
import de.prinotor.puppetry.controller.signature.AssembledReport;
import de.prinotor.puppetry.controller.PuppetryController;
import de.dranovia.ws.conn.signatureservice.v7.VerificationResultType;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.AnyType;
import oasis.names.tc.dss._1_0.core.schema.ObjectFactory;
import oasis.names.tc.dss._1_0.core.schema.Result;
import oasis.names.tc.dss._1_0.core.schema.VerificationTimeInfoType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.AlgorithmValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificatePathValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificatePathValidityVerificationDetailType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificateStatusType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.CertificateValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.DetailedSignatureReportType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.IdentifierType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.IndividualReportType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.OCSPValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ReturnVerificationReport;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignatureValidityType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignedObjectIdentifierType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignedPropertiesType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.SignedSignaturePropertiesType;
import oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationReportType;
import oasis.names.tc.saml._1_0.assertion.NameIdentifierType;

import org.etsi.uri._01903.v1_3.OCSPIdentifierType;
import org.etsi.uri._01903.v1_3.ResponderIDType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3._2000._09.xmldsig_.SignatureValueType;
import org.w3._2000._09.xmldsig_.X509IssuerSerialType;

/**
 * Extends the VerificationDocument methods to process requests and builds the corresponding response messages.
 *
 * <p>Implementations of this abstract super class shall:
 * <ul>
 *   <li>provide an implementation of method createContext()</li>
 * </ul>
 */
public abstract class VerificationReportBuilder {

  /**
   * Used only by the two catch blocks of buildVerificationReport, so failures elsewhere in the
   * class are not logged here.
   */
  private static final Logger logger = LoggerFactory.getLogger(VerificationReportBuilder.class);

  /**
   * The class is abstract, so only subclasses reach this constructor; they must also implement
   * createContext.
   */
  protected VerificationReportBuilder() {}

  /**
   * Creates a new instance of the PuppetryController.
   *
   * @return new instance of a PuppetryController.
   */
  public abstract PuppetryController createContext();

  /*
   *  ---------------------------------------------------------------------------------------------------------------
   *  FUNCTIONS TO HANDLE THE VERIFICATION REPORT
   *  ---------------------------------------------------------------------------------------------------------------
   */

  /**
   * Setting the VerificationResult field of the VerifyDocumentResponse depending on the
   * outcome of the given signatures.
   *
   */
  @SneakyThrows
  protected void applyVerificationResult(VerifyDocument verifyDocument,
                                         VerifyDocumentResponse verifyResponse,
                                         List<SignatureResult> results) {
    // a request with no signatures is INVALID
    boolean isSigValid = !results.isEmpty() && results.stream().allMatch(s -> s.isValid());

    // One verdict code is computed up front and shared by all three timestamp branches, so the
    // chosen time source never changes validity. For example, results [valid, invalid] make
    // allMatch false, giving the INVALID code; an empty list also gives INVALID.
    final String verifiedToValid = isSigValid ? CheckState.VALID.getCode() : CheckState.INVALID.getCode();

    // applying the correct timestamp
    if (verifyDocument.getOptionalInputs() != null
        && verifyDocument.getOptionalInputs().getUseVerificationTime() != null
        && verifyDocument.getOptionalInputs().getUseVerificationTime().getCurrentTime() != null) {

      // The current-time request is checked before the specific-time one, so if a request carries
      // both, the time at which this method runs wins, labelled SYSTEM_TIMESTAMP.
      GregorianCalendar gcal = new GregorianCalendar();
      gcal.setTime(new Date());
      // DatatypeFactory.newInstance declares DatatypeConfigurationException; @SneakyThrows on the
      // method lets it escape without a throws clause.
      XMLGregorianCalendar xgcal = DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);

      verifyResponse.setVerificationResult(
          new VerificationResultType(verifiedToValid, TimestampSource.SYSTEM_TIMESTAMP.name(), xgcal));

    } else if (verifyDocument.getOptionalInputs() != null
        && verifyDocument.getOptionalInputs().getUseVerificationTime() != null
        && verifyDocument.getOptionalInputs().getUseVerificationTime().getSpecificTime() != null) {

      // The caller's specific time is passed through as given, with no conversion or check against
      // the signing times.
      verifyResponse.setVerificationResult(
          new VerificationResultType(verifiedToValid,
              TimestampSource.USER_DEFINED_TIMESTAMP.name(),
              verifyDocument.getOptionalInputs().getUseVerificationTime().getSpecificTime()));

    } else {

      // applying the timestamp of the signature
      Optional<Date> earliestSigningTime = results
          .stream()
          .map(SignatureResult::getSigningTime)
          .filter(Objects::nonNull)
          .min(Date::compareTo);
      // This is the smallest signing time among the results that have one.
      // If no result has one, no VerificationResult is set at all.
      if (earliestSigningTime.isPresent()) {

        // Example: results signed at 10:00 and 09:30 plus one with no signing time give 09:30,
        // labelled SIGNATURE_EMBEDDED_TIMESTAMP.
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(earliestSigningTime.get());
        XMLGregorianCalendar xgcal = DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);

        verifyResponse.setVerificationResult(
            new VerificationResultType(verifiedToValid,
                TimestampSource.SIGNATURE_EMBEDDED_TIMESTAMP.name(),
                xgcal));
      }
    }
  }

  /**
   * Building the verification report.
   */
  @SneakyThrows
  protected AssembledReport buildVerificationReport(List<SignatureResult> results,
                                                    ReturnVerificationReport verificationReport,
                                                    VerificationReportType returnReport) {
    // Only two checked exceptions are handled below; others raised inside, such as the certificate
    // encoding failure from getEncoded, are not caught and escape through @SneakyThrows without
    // being logged.
    try {
      // All report content is written into returnReport; this AssembledReport instance is returned
      // as created.
      AssembledReport report = new AssembledReport();
      // Without a ReturnVerificationReport, returnReport is never dereferenced, so in that case it
      // may be null and the results list is not read.
      if (verificationReport != null) {
        GregorianCalendar gcal = new GregorianCalendar();
        // A single timestamp, taken once per call, serves as the report's VerificationTimeInfo and
        // as producedAt of every OCSP identifier below, so all entries in one report share it.
        XMLGregorianCalendar xgcal = DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);

        // -- Section "VerificationTimeInfo" --
        VerificationTimeInfoType verificationTimeInfo = new VerificationTimeInfoType();
        verificationTimeInfo.setVerificationTime(xgcal);
        returnReport.setVerificationTimeInfo(verificationTimeInfo);

        // -- Section "VerifierIdentity" --
        if ((verificationReport.isIncludeVerifier() == null) ? true : verificationReport.isIncludeVerifier()) {
          // Runs when IncludeVerifier is absent or true; only an explicit false leaves the
          // verifier identity out.
          addVerifierIdentity(returnReport);
        }

        // This is the JAXB object's own list, so each add in the loop goes straight into
        // returnReport; reports from earlier calls on the same object are kept and new ones
        // appended.
        List<IndividualReportType> reportList = returnReport.getIndividualReport();

        // Absent flags count as false. includeCerts is written into each report as the
        // ReferenceToSignerCertificate value by fillSignedObjectIdentifier.
        final boolean includeCerts =
            Optional.ofNullable(verificationReport.isIncludeCertificateValues()).orElse(false);
        final boolean includeRevValues =
            Optional.ofNullable(verificationReport.isIncludeRevocationValues()).orElse(false);
        final boolean expandBinaryValues =
            Optional.ofNullable(verificationReport.isExpandBinaryValues()).orElse(false);
        verificationReport.getReportDetailLevel();

        // The three result objects built here are single instances set by reference into many
        // elements across all individual reports; changing one after the loop would change every
        // place it appears.
        String okResultCode = CheckState.VALID.getResultMajor();

        oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType okResult =
            new oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType();
        okResult.setResultMajor(okResultCode);

        oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType noCheckResult =
            new oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType();
        // Used only for the issuer certificate's chaining, extensions, signature and status
        // entries, which the code does not evaluate.
        noCheckResult.setResultMajor("");

        oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType errorResult =
            new oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType();
        // Stands for failed signature math, for a missing certificate in the path summary, and for
        // the trust anchor when there is no certificate.
        errorResult.setResultMajor(CheckState.INVALID.getResultMajor());

        for (SignatureResult sigResult : results) {
          // -- Section "IndividualReport" --
          IndividualReportType individualReport = new IndividualReportType();

          // Added to the list before it is filled; the list holds the reference, so the setters
          // further down still appear in the report.
          reportList.add(individualReport);

          // -- Section "SignedObjectIdentifier" --
          fillSignedObjectIdentifier(sigResult, individualReport, includeCerts);

          // -- Section "Details" --
          AnyType anyType = new AnyType();

          // verification time is the signing time, or the current time if there is none
          VerificationTimeInfoType vti = new VerificationTimeInfoType();

          // Details holds two elements in this order: this VerificationTimeInfo, then the
          // DetailedSignatureReport. The time is set after adding, which works because the element
          // wraps the same object.
          anyType.getAny().add(new oasis.names.tc.dss._1_0.core.schema.ObjectFactory().createVerificationTimeInfo(vti));

          final GregorianCalendar c = new GregorianCalendar();
          // Unlike the report-level time, this is chosen per signature: its signing time, or the
          // moment this line runs when the result has none.
          c.setTime(sigResult.getSigningTime() != null ? sigResult.getSigningTime() : new Date());
          vti.setVerificationTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(c));

          DetailedSignatureReportType reportType = new DetailedSignatureReportType();

          anyType.getAny().add(new oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.ObjectFactory().createDetailedSignatureReport(reportType));

          // FormatOK:
          reportType.setFormatOK(okResult);

          // SignatureOK:
          SignatureValidityType sigOK = new SignatureValidityType();
          // SigMathOK is the only entry in the signature section that follows sigResult.isValid();
          // algorithm suitability is always okResult.
          sigOK.setSigMathOK(sigResult.isValid() ? okResult : errorResult);

          // SignatureAlgorithm:
          AlgorithmValidityType sigAlgValidity = new AlgorithmValidityType();
          // The algorithm URI is a fixed string, not read from the signature or certificate.
          sigAlgValidity.setAlgorithm("http //www.w3.org/2000/09/xmldsig#rsa-sha256");
          sigAlgValidity.setSuitability(okResult);
          sigOK.setSignatureAlgorithm(sigAlgValidity);

          reportType.setSignatureOK(sigOK);

          // CertificatePath and CerificateIdentifier:
          CertificatePathValidityType certificatePath = new CertificatePathValidityType();
          reportType.setCertificatePathValidity(certificatePath);

          // With a certificate, the path summary is okResult and the identifier is its issuer DN
          // and serial number. Without one, the summary is errorResult and the identifier has an
          // empty issuer and serial one.
          if (sigResult.getCertificate() != null) {
            certificatePath.setPathValiditySummary(okResult);
            certificatePath.setCertificateIdentifier(new X509IssuerSerialType(
                sigResult.getCertificate().getIssuerX500Principal().toString(),
                sigResult.getCertificate().getSerialNumber()));
          } else {
            certificatePath.setPathValiditySummary(errorResult);
            certificatePath.setCertificateIdentifier(new X509IssuerSerialType(
                "", BigInteger.ONE));
          }

          CertificatePathValidityVerificationDetailType validityDetail = new CertificatePathValidityVerificationDetailType();

          // Attached before it is filled; the CertificateValidity list and trust anchor are added
          // through this reference afterwards.
          certificatePath.setPathValidityDetail(validityDetail);

          List<CertificateValidityType> validityCerts = validityDetail.getCertificateValidity();

          // With a certificate, exactly two CertificateValidity entries are added, signer first
          // and issuer second. Without one the list stays empty and only the trust anchor is set.
          if (sigResult.getCertificate() != null) {
            // CertificateValidity:
            CertificateValidityType validity = new CertificateValidityType();
            validityCerts.add(validity);

            // The same X509IssuerSerialType object is shared by the path and this entry, so they
            // always show the same identifier.
            validity.setCertificateIdentifier(certificatePath.getCertificateIdentifier());
            validity.setSubject(sigResult.getCertificate().getSubjectX500Principal().toString());

            validity.setChainingOK(okResult);
            validity.setValidityPeriodOK(okResult);
            validity.setExtensionsOK(okResult);

            // getEncoded declares CertificateEncodingException, which neither catch block handles;
            // it leaves the method through @SneakyThrows.
            validity.setCertificateValue(sigResult.getCertificate().getEncoded());

            SignatureValidityType validitySigValid = new SignatureValidityType();
            validity.setSignatureOK(validitySigValid);

            validitySigValid.setSigMathOK(okResult);

            AlgorithmValidityType validityAlgValid = new AlgorithmValidityType();
            validityAlgValid.setAlgorithm("http //www.w3.org/2000/09/xmldsig#rsa-sha256");
            validityAlgValid.setSuitability(okResult);
            validitySigValid.setSignatureAlgorithm(validityAlgValid);

            CertificateStatusType certStatus = new CertificateStatusType();
            // The status object is attached first and its result and revocation evidence are
            // filled in through that reference afterwards.
            validity.setCertificateStatus(certStatus);

            // TODO: what forces a CertificateStatus == InvalidCertificateReferenceData?
            certStatus.setCertStatusOK(okResult);
            CertificateStatusType.RevocationEvidence revEvid = new CertificateStatusType.RevocationEvidence();
            certStatus.setRevocationEvidence(revEvid);

            OCSPValidityType ocspValidity = new OCSPValidityType();
            revEvid.setOCSPValidity(ocspValidity);

            OCSPIdentifierType ocspID = new OCSPIdentifierType();
            ocspValidity.setOCSPIdentifier(ocspID);

            // producedAt is the report-level time from the start of the call, not the signing
            // time, so every certificate in one report gets the same value.
            ocspID.setProducedAt(xgcal);

            ResponderIDType responderIdType = new ResponderIDType();
            // The responder name is a fixed string, set the same way for every certificate.
            responderIdType.setByName("TI-OCSP Responder");
            ocspID.setResponderID(responderIdType);

            // fixed OCSP response, the same for every certificate
            ocspValidity.setOCSPValue(org.bouncycastle.util.encoders.Hex.decode("30820a720a0100a0820a6b30820a6706092b060105050730010104820a5830820a54308181a21604146e830524db7fbc3d9521b150b95dea217e38e3b7180f32303138303831353130333635365a30563054303f300906052b0e03021a0500041411c97a6c4ff62ddbb7db360267a98480905ba47d041496e2e472967c008f266ac64a94edf97c838305810206014b4947b9438200180f32303138303831353130333635365a300d06092a864886f70d01010b050003820101000072e6cd4e46545b70069157994a7ea9140c0a8c0102ea2c683ed85e119da3943a723967e6afc0b6d8745c75ed033ecea1581a9105e9ce96c96d524cf50ef62a34bec0e1fd0541bdfdee1e3505d29808ce9e84fbd0a84061086e4450fe3bfc69268bd8af169f9fe93f584bbc6a06010c871507e3c3788cc87a6b8b2ad5bec6ce9636e8af46e2dc737cc02be2a3820da2429383550661b4ac3028c3def06ee1a461ce5d970ba7bf7a828779ea69df473e78938f7462cfeaad5521ade8cf7bb2b7a237f5c5a077824dcdb75692f5e8956ef4949214387d8d630de6710b069b03d44927cc95c87960abd811eda2c59329799a21f64b4515f6240d725d7b168053c5a08208b8308208b4308204a43082038ca003020102020824933e59994cb59c300d06092a864886f70d01010b05003081853121301f06035504030c18432e47454d2e4f4353502d43413120544553542d4f4e4c5931323030060355040b0c294f4353502d5369676e65722d4341206465722054656c656d6174696b696e667261737472756b747572311f301d060355040a0c1667656d6174696b20476d6248204e4f545f56414c4944310b3009060355040613026465301e170d3133303733313131333635345a170d3138303733313131333635345a30573126302406035504030c1d4f435350205369676e696e6720556e6974203120544553542d4f4e4c593120301e060355040a0c176e2d64657369676e20476d6248204e4f542d56414c4944310b300906035504061302646530820122300d06092a864886f70d01010105000382010f003082010a028201010093121b27ea82d56a565b1c41d2773321f1dd0de78c9a2401b835028809c4795248a3b39eedb4b0252247d43d1d9d5fba991b93a70675b958b550cde21acbaab785484acadc7121bb100dd3b35c43f73da49770e104d614953e34b119fdd9db6a06a204b8812ddb18dac3ad0891a8b2baa5f79de1178c87480c0bbf0dcbbcefd054d927ac90fc80ad7b47bd728dc0a2eaf764a882539c71c133d2a149e5995efd7d6e2cfdc934c7f0f44eeb18a3ce1f4cdd6d71c828e1d23097c160f3c0052507e0b27cd5f140910e55ce95382f69b03874d98d1f453b0a6d2b3cb46387cd63f30153fdef17e1570f8b046e42e3378ccef51d543099dbec3e8365d0215363909b0203010001a38201433082013f304206082b0601050507010104363034303206082b060105050730018626687474703a2f2f6f63737030302e67656d6174696b2e696e76616c69642f6e6f742d75736564301d0603551d0e041604146e830524db7fbc3d9521b150b95dea217e38e3b7300c0603551d130101ff04023000301f0603551d23041830168014427611045a1b9652871df89e87f091dfe340c99d3081850603551d20047e307c303406082a8214004c0481283028302606082b06010505070202301a1e18006f00690064005f00660064005f0074006c0073005f0063304406082a8214004c0481233038303606082b06010505070202302a1e28006f00690064005f0070006f006c006900630079005f00670065006d005f006f0072005f00630070300e0603551d0f0101ff04040302064030130603551d25040c300a06082b06010505070309300d06092a864886f70d01010b050003820101008651ab00aa66ba037eeab7c6a7348131908b090c64fa6a5e438fefdffe87d4fa03cd7b34608e3eefe2491f0a4140fb0055e40e7ee290b15f420a2dce844d809e9e3f53f04b167597a0d232edd2e1ff9a234ddadb42028687a8136579346c27b400cd6ef518cf203f1b8570dd6f79cbae527878068207165b3a8cc38a86cb70c3b0402f7ef15b36e242b10bb328deb0f11a29a8fbcb0d462839455454e81247ccd35b25b3fe745ee254fb5bb013b017883e5fb9d690333a23c4c14c969353f53c6801f13191e06c00481fc659dcefa2a376eb43f5b1696fbd97158a7a3c87e21f6dc2b4d4f8f6f0bf80732dfe68cdddf104f57cbb502324aa70bf892c7730c93330820408308202f0a00302010202083015eca615979a58300d06092a864886f70d01010b05003081853121301f06035504030c18432e47454d2e4f4353502d43413120544553542d4f4e4c5931323030060355040b0c294f4353502d5369676e65722d4341206465722054656c656d6174696b696e667261737472756b747572311f301d060355040a0c1667656d6174696b20476d6248204e4f545f56414c4944310b3009060355040613026465301e170d3133303632393137313231345a170d3233303632393137313231345a3081853121301f06035504030c18432e47454d2e4f4353502d43413120544553542d4f4e4c5931323030060355040b0c294f4353502d5369676e65722d4341206465722054656c656d6174696b696e667261737472756b747572311f301d060355040a0c1667656d6174696b20476d6248204e4f545f56414c4944310b300906035504061302646530820122300d06092a864886f70d01010105000382010f003082010a0282010100e943eb1b0ac385e579169ecf08bf9115291ab569cf99fa6989665e713ea3c0536ff2a56484be00a8d0eff42bf76d586135597c4536a7ff5cc99b526179384eeddce189af7c75bf19e68c3a54044a146bb4cead010f972a5644b6ae5e9561d6a6279dc3bca5ab842365f8ca19012e5b20ee1360f9f3a6cb0a53b8a85b8866daf36740828dcfa9d7fadb92a4e08739411ceabdba0b65ce4063c95f243b28f2de2767b80ad1b8c7dda0b39312311a5ab9bb53a771fd5add5d551d54fd46ba2336194def35df7ee1b9c8046cf42047083d352d71815db5e8628532510ede3ca40cc9753514809cc3260cd0ed34177b5dc64750cae82a8b5b2a3e19a1198a102260b10203010001a37a3078301d0603551d0e04160414427611045a1b9652871df89e87f091dfe340c99d300f0603551d130101ff040530030101ff301f0603551d23041830168014427611045a1b9652871df89e87f091dfe340c99d30150603551d20040e300c300a06082a8214004c048123300e0603551d0f0101ff040403020186300d06092a864886f70d01010b05000382010100c93da6cce29649caf16ff1cef922c67964ba9f022132d51b7822b3aeed10f107da649742eff0ff0a82703431b1adebce28e710c820702565f912ff24b76f51393258a00542478bd8bed40c78fd082bc04accce91d2552c249a3ddf9d7bdc195e35241cb3d7b8fae3edbb911ff6cf0839f4f0a98cfdfbeb1ef6ad45ff18980640e2a7c34aafc872044c39c88bc6b047417606763a9fd7fb2bc251d6aadffdf5b277e849670133bf74c2c84c21ef4df5de5a6e7a22ce173d19c190eebd68c685e7136c465952ae6b7dd0af88ddb31f98e63cb22d716f30bec67ae49162c66b2c05ea199ff64666454fdf87328a3fa21d753ce1dd395a750fca0fa273040f96ad71"));

            // issuer certificate
            CertificateValidityType issuerCertValidity = new CertificateValidityType();
            // Second entry, built from the signer certificate's issuer name only.
            validityCerts.add(issuerCertValidity);

            // The issuer DN serves as both the identifier's issuer and the entry's subject, and
            // the serial number is fixed at one, whatever the issuer's real serial is.
            issuerCertValidity.setCertificateIdentifier(new X509IssuerSerialType(
                  sigResult.getCertificate().getIssuerX500Principal().toString(),
                  BigInteger.ONE));

            issuerCertValidity.setSubject(sigResult.getCertificate().getIssuerX500Principal().toString());

            // Of the issuer's checks only the validity period is okResult; chaining, extensions,
            // signature math and status all use noCheckResult.
            issuerCertValidity.setChainingOK(noCheckResult);
            issuerCertValidity.setValidityPeriodOK(okResult);
            issuerCertValidity.setExtensionsOK(noCheckResult);

            SignatureValidityType issuerValiditySigValid = new SignatureValidityType();
            issuerValiditySigValid.setSigMathOK(noCheckResult);
            issuerCertValidity.setSignatureOK(issuerValiditySigValid);

            CertificateStatusType issuerCertStatus = new CertificateStatusType();
            issuerCertStatus.setCertStatusOK(noCheckResult);
            issuerCertValidity.setCertificateStatus(issuerCertStatus);

            // TODO: not sure if this gives an error to the client ...
            issuerCertValidity.setCertificateValue(sigResult.getCertificate().getEncoded());

            // A fresh result object rather than one of the shared three, so its code comes from
            // TrustAnchorSource rather than CheckState.
            oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType trustAnchor =
                new oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_.VerificationResultType();
            trustAnchor.setResultMajor(TrustAnchorSource.CERT_DATA_BASE.getResultMajor());

            // With a certificate the trust anchor carries the CERT_DATA_BASE code; without one the
            // else branch sets errorResult.
            validityDetail.setTrustAnchor(trustAnchor);
          } else {
            validityDetail.setTrustAnchor(errorResult);
          }

          // Details is attached after all nested content is built; because everything is linked by
          // reference, the order of these setters does not change the output.
          individualReport.setDetails(anyType);

          // -- Section "Result" --
          Result singleReportResult = new Result();

          // The per-signature result follows only isValid(), so a valid signature without a
          // certificate still gets the VALID code here while its path summary shows errorResult.
          singleReportResult.setResultMajor(sigResult.isValid() ? CheckState.VALID.getResultMajor() : CheckState.INVALID.getResultMajor());

          individualReport.setResult(singleReportResult);
        }
      }

      // Returned whether or not a report section was requested.
      return report;
    } catch (SignatureException e) {
      // A SignatureException from fillSignedObjectIdentifier is logged and rethrown unchanged,
      // keeping its own message and cause.
      logger.error("Unable to assemble verification report. Reason: " + e.getMessage(), e);
      throw e;
    } catch (DatatypeConfigurationException e) {
      logger.error("Unable to assemble verification report. Reason: " + e.getMessage(), e);
      // A calendar factory failure is logged and wrapped in SignatureException; @SneakyThrows lets
      // that checked exception leave without being declared.
      throw new SignatureException("Unable to assemble verification report.", e);
    }
  }

  /**
   * Fills the SignedObjectIdentifier of one report: signed signature properties with the signing
   * time when known, an Other section holding the optional document name and the
   * ReferenceToSignerCertificate flag, and the raw signature value. The object is attached to the
   * report before it is filled, so later setters show through the reference. A calendar factory
   * failure is turned into SignatureException, which buildVerificationReport logs and rethrows.
   */
  private void fillSignedObjectIdentifier(SignatureResult sigResult, IndividualReportType individualReport,
                                          boolean includeCertRef) throws SignatureException {
    try {
      // -- Section "SignedObjectIdentifier" --
      SignedObjectIdentifierType signedObjectIdentifier = new SignedObjectIdentifierType();
      individualReport.setSignedObjectIdentifier(signedObjectIdentifier);

      SignedPropertiesType signedProperties = new SignedPropertiesType();
      signedObjectIdentifier.setSignedProperties(signedProperties);

      SignedSignaturePropertiesType signedSignatureProperties = new SignedSignaturePropertiesType();
      signedProperties.setSignedSignatureProperties(signedSignatureProperties);

      Date singingTime = sigResult.getSigningTime();
      // No fallback here: a result without a signing time leaves SigningTime unset, unlike the
      // Details time, which falls back to now.
      if (singingTime != null) {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(singingTime);
        signedSignatureProperties.setSigningTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(c));
      }

      AnyType anyType = new AnyType();

      // Other holds one or two elements: the document name first when present, then the
      // certificate-reference flag, which is always added.
      if (sigResult.getDocumentName() != null) {
        JAXBElement jaxbDocumentName = new de.dranovia.ws.conn.signatureservice.v7.ObjectFactory()
            .createShortText(sigResult.getDocumentName());
        anyType.getAny().add(jaxbDocumentName);
      }

      JAXBElement jaxbIncludeCert = new de.dranovia.ws.conn.signatureservice.v7.ObjectFactory()
          .createReferenceToSignerCertificate(includeCertRef);
      anyType.getAny().add(jaxbIncludeCert);

      signedProperties.setOther(anyType);

      // The raw signature bytes become the SignatureValue with a null second argument, so no
      // identifier is set on it.
      signedObjectIdentifier.setSignatureValue(
          new SignatureValueType(sigResult.getSignature(), null));
    } catch (DatatypeConfigurationException e) {
      // Only the calendar factory failure is wrapped here; the message names this section so it
      // can be told apart from the outer report message.
      throw new SignatureException("Unable to assemble the signed object identifier.", e);
    }
  }

  /**
   * Sets the verifier identity to a SAML v1 name identifier holding a fixed string; any identity
   * already on returnReport is replaced, not merged.
   */
  private void addVerifierIdentity(VerificationReportType returnReport) {
    NameIdentifierType ni = new NameIdentifierType();
    ni.setValue("Sample Vendor Konnektor Mock v1.0.0");

    IdentifierType identifierType = new IdentifierType();
    identifierType.setSAMLv1Identifier(ni);

    returnReport.setVerifierIdentity(identifierType);
  }

}
