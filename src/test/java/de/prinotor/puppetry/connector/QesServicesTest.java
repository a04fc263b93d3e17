/*
 * Runs the signature, auth signature and encryption SOAP services and the QES card REST endpoint
 * end to end over a temporary configuration directory, with the SMC-B in slot 1 and a card of type
 * HBAX, built from a new QES card configuration, in slot 3. Before each test, start() builds the
 * connector, inserts both cards, marks the SMC-B basic PIN as verified and publishes the services,
 * and stop() closes it afterwards. Requests are assembled as raw XML strings by small helpers, and
 * answers are picked apart with element(). Results are then checked independently with
 * BouncyCastle or the JDK, or through a VerifyDocument round trip on the same connector.
 */
package de.prinotor.puppetry.connector;

import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.security.CardCertificates;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.qes.DecryptDocument;
import de.prinotor.puppetry.domain.config.card.qes.ExternalAuthenticate;
import de.prinotor.puppetry.domain.config.card.qes.QesData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.rest.QesCardEndpoint;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The signature, auth signature and encryption services and the /qes card endpoint, published as
 * ApplicationEndpoints.QesEndpoints publishes them, over a copy of the shipped conf/ with the SMC-B
 * in slot 1 and a QES HBA in slot 3 of CT1.
 */
class QesServicesTest {
	/**
	 * Serves as the sig prefix namespace and as the base of every signature SOAP action, e.g. SIG
	 * + "#SignDocument".
	 */
	private static final String SIG = "http://ws.dranovia.de/conn/SignatureService/v7.4";
	private static final String ENC = "http://ws.dranovia.de/conn/EncryptionService/v6.1";
	/**
	 * Goes straight after the element name of each request's root, which is why it starts with a
	 * space, so that every prefix used in the bodies resolves.
	 */
	private static final String NAMESPACES = " xmlns:sig='" + SIG + "' xmlns:enc='" + ENC + "'"
			+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0' xmlns:dss='urn:oasis:names:tc:dss:1.0:core:schema'"
			+ " xmlns:vr='urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#'";
	/** The shipped context with a user, as signing with an HBA needs one. */
	private static final String USER_CONTEXT = CONTEXT.replace("</cc:WorkplaceId>", "</cc:WorkplaceId><cc:UserId>Arzt1</cc:UserId>");

	/**
	 * JUnit gives each test a fresh directory, so a card changed over REST in one test is not seen
	 * by the next.
	 */
	@TempDir
	Path configDir;

	private TestConnector connector;
	private PuppetryController controller;
	private String smcbHandle;
	private String hbaHandle;
	/**
	 * Job number counter for sign and signPlaced: the first call in a test sends PUP-100, the next
	 * PUP-101, so no two requests of one test share a number. It restarts at 0 per test because
	 * JUnit creates a new instance for each test method.
	 */
	private int jobs;

	/**
	 * Registers BouncyCastle once for the class; Security.addProvider returns -1 instead of
	 * failing when the provider is already installed.
	 */
	@BeforeAll
	static void registerProvider() {
		// as Starter does
		Security.addProvider(new BouncyCastleProvider());
	}

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		controller = connector.controller;
		// A new card configuration with the QES application, turned into an HBAX before it is
		// stored.
		SMCB hba = controller.getCardController().createSmcb(Application.QES);
		hba.setCardType(CardType.HBAX);
		// The stored card is taken back because its id is what insertCard needs below.
		hba = controller.getCardController().addSmcb(hba);
		smcbHandle = connector.insertCard(1, TestConnector.SMCB_ID);
		hbaHandle = connector.insertCard(3, hba.getId());
		// Only the SMC-B basic PIN is set; the HBA is left with the PIN status it is created with.
		card(smcbHandle).setPinStatus(PINRef.SMC_BASIC, PINStatus.NO_ERROR);
		// The auth signature service reuses the signature service schema; start() has to come
		// after every publish and rest call.
		connector.publish("encryptionservice", new EncryptionService(controller), "/conn/EncryptionService_SOAP.xsd")
				.publish("signatureservice", new SignatureServiceConnector(controller), "/conn/SignatureService_SOAP.xsd")
				.publish("authsignatureservice", new AuthSignatureService(controller), "/conn/SignatureService_SOAP.xsd")
				.rest(new QesCardEndpoint(controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
	}

	/**
	 * Returns the live runtime card, so tests that change its configuration or certificate store
	 * change what the running services see; Optional.get throws if the handle is unknown.
	 */
	private PluggedCard card(String handle) {
		return controller.getRuntimeRegistry().findCardByHandle(handle).get();
	}

	private static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	private HttpResponse<String> call(String service, String action, String body) throws Exception {
		return connector.soap(service, action, body);
	}

	/**
	 * Builds a SignDocument with TvMode NONE and no revocation info. A null signatureType leaves
	 * out OptionalInputs entirely, so the service picks the signature form; for XML input the
	 * tests then read the signed document from Base64XML.
	 */
	private HttpResponse<String> signDocument(String handle, String context, String jobNumber, String signatureType, String document)
			throws Exception {
		return call("signatureservice", SIG + "#SignDocument", "<sig:SignDocument" + NAMESPACES + "><cc:CardHandle>" + handle
				+ "</cc:CardHandle>" + context + "<sig:TvMode>NONE</sig:TvMode><sig:JobNumber>" + jobNumber + "</sig:JobNumber>"
				+ "<sig:SignRequest RequestID='r1'>" + (signatureType == null ? "" : "<sig:OptionalInputs><dss:SignatureType>"
						+ signatureType + "</dss:SignatureType></sig:OptionalInputs>")
				+ document + "<sig:IncludeRevocationInfo>false</sig:IncludeRevocationInfo></sig:SignRequest></sig:SignDocument>");
	}

	/**
	 * The job number is derived from the counter, e.g. jobs = 2 gives PUP-102.
	 */
	private HttpResponse<String> sign(String handle, String context, String signatureType, String document) throws Exception {
		return signDocument(handle, context, "PUP-" + (100 + jobs++), signatureType, document);
	}

	/**
	 * Always uses the plain context and requests a verification report. An empty signatureObject
	 * is used for XML and PDF documents, whose signature lies inside the document itself.
	 */
	private HttpResponse<String> verifyDocument(String document, String signatureObject) throws Exception {
		return call("signatureservice", SIG + "#VerifyDocument", "<sig:VerifyDocument" + NAMESPACES + ">" + CONTEXT
				+ "<sig:OptionalInputs><vr:ReturnVerificationReport/></sig:OptionalInputs>" + document + signatureObject
				+ "</sig:VerifyDocument>");
	}

	/**
	 * Wraps binary content with its MIME type under the fixed document ID d1.
	 */
	private static String data(String mimeType, byte[] content) {
		return "<sig:Document ID='d1' ShortText='Brief'><dss:Base64Data MimeType='" + mimeType + "'>" + base64(content)
				+ "</dss:Base64Data></sig:Document>";
	}

	/**
	 * Same as data, but as Base64XML, which is what the services parse as an XML document.
	 */
	private static String xml(byte[] content) {
		return "<sig:Document ID='d1' ShortText='Brief'><dss:Base64XML>" + base64(content) + "</dss:Base64XML></sig:Document>";
	}

	/**
	 * A valid result needs both HighLevelResult VALID and at least one IndividualReport; the body
	 * is the failure message so a fault shows its detail.
	 */
	private static void assertValid(HttpResponse<String> verified) {
		assertEquals(200, verified.statusCode(), verified.body());
		assertEquals("VALID", element(verified.body(), "HighLevelResult"), verified.body());
		assertTrue(verified.body().contains("IndividualReport"), verified.body());
	}

	/**
	 * A SOAP fault comes back as HTTP 500, and the configured error is found by its code inside a
	 * Code element.
	 */
	private static void assertFault(ConError error, HttpResponse<String> response) {
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("<Code>" + error.getCode() + "</Code>"), response.body());
	}

	@Test
	void signsATextAsCmsWithTheHbaAndVerifiesIt() throws Exception {
		byte[] text = "Arztbrief".getBytes(StandardCharsets.UTF_8);
		// The HBA needs the context with a user, and urn:ietf:rfc:5652 asks for a CMS signature.
		HttpResponse<String> signed = sign(hbaHandle, USER_CONTEXT, "urn:ietf:rfc:5652", data("text/plain", text));
		assertEquals(200, signed.statusCode(), signed.body());
		assertEquals("OK", element(signed.body(), "Result"));
		// The CMS is detached, so the text itself has to be supplied again when verifying.
		byte[] signature = Base64.getDecoder().decode(element(signed.body(), "Base64Signature"));

		// BouncyCastle verifies the detached signature with the HBA's C.QES certificate
		X509Certificate certificate = CardCertificates.getCertificate(card(hbaHandle), CertRefEnum.C_QES).get().getCertificate();
		// The original bytes are passed as the signed content because the signature does not carry
		// them.
		CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(text), signature);
		// Only the first signer is checked; the service is expected to add exactly one.
		SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));

		// The same signature must also pass the connector's own verification.
		assertValid(verifyDocument(data("text/plain", text), "<dss:SignatureObject><dss:Base64Signature Type='urn:ietf:rfc:5652'>"
				+ base64(signature) + "</dss:Base64Signature></dss:SignatureObject>"));
	}

	@Test
	void signsAnXmlDocumentWithTheSmcbAndVerifiesIt() throws Exception {
		// No signature type is given, so the service signs the XML document in place and returns
		// it.
		HttpResponse<String> signed = sign(smcbHandle, CONTEXT, null,
				xml("<Brief ID='B1'><Text>Hallo</Text></Brief>".getBytes(StandardCharsets.UTF_8)));
		assertEquals(200, signed.statusCode(), signed.body());
		byte[] signedXml = Base64.getDecoder().decode(element(signed.body(), "Base64XML"));
		assertTrue(new String(signedXml, StandardCharsets.UTF_8).contains("SignatureValue"));

		// The signed XML carries its own signature, so no signature object is sent.
		assertValid(verifyDocument(xml(signedXml), ""));
	}

	/** SignDocument of an XML document with the signature placed in the second element of the root. */
	private byte[] signPlaced(byte[] document) throws Exception {
		// The XPath selects the second child element of the root, and the signature becomes its
		// first child.
		String placement = "<sig:OptionalInputs><dss:SignaturePlacement><dss:XPathFirstChildOf>/*/*[2]</dss:XPathFirstChildOf>"
				+ "</dss:SignaturePlacement></sig:OptionalInputs>";
		// Unlike signDocument, no TvMode element is sent here.
		HttpResponse<String> signed = call("signatureservice", SIG + "#SignDocument", "<sig:SignDocument" + NAMESPACES + "><cc:CardHandle>"
				+ smcbHandle + "</cc:CardHandle>" + CONTEXT + "<sig:JobNumber>PUP-" + (100 + jobs++) + "</sig:JobNumber><sig:SignRequest RequestID='r1'>"
				+ placement + xml(document) + "<sig:IncludeRevocationInfo>false</sig:IncludeRevocationInfo></sig:SignRequest></sig:SignDocument>");
		assertEquals(200, signed.statusCode(), signed.body());
		return Base64.getDecoder().decode(element(signed.body(), "Base64XML"));
	}

	@Test
	void placesTheXmlSignatureInTheNamedElementOfTheWholeDocument() throws Exception {
		byte[] signedXml = signPlaced("<Brief ID='B1'>\n <Text>Hallo</Text>\n <Unterschrift/>\n <Gruss>Tsch\u00fcss</Gruss>\n</Brief>"
				.getBytes(StandardCharsets.UTF_8));
		String text = new String(signedXml, StandardCharsets.UTF_8);
		// DOTALL lets .* span lines. The serialized result uses double-quoted attributes and a ds:
		// prefix, and Gruss must still follow the signature.
		assertTrue(text.matches("(?s).*<Brief ID=\"B1\">.*<Text>Hallo</Text>.*<Unterschrift><ds:Signature .*</Unterschrift>.*<Gruss>.*"), text);

		assertValid(verifyDocument(xml(signedXml), ""));
	}

	@Test
	void signsAnXmlDocumentAgainInPlaceOfItsInnerSignature() throws Exception {
		// After the first signing, Unterschrift is still the second child of the root, so the
		// second signing targets the element that already holds a signature.
		byte[] signedXml = signPlaced(signPlaced("<Brief ID='B1'><Text>Hallo</Text><Unterschrift/></Brief>".getBytes(StandardCharsets.UTF_8)));

		// One occurrence of "<ds:Signature " splits the text into two parts, so 2 - 1 = 1; a
		// second, nested signature would give 2.
		assertEquals(1, new String(signedXml, StandardCharsets.UTF_8).split("<ds:Signature ").length - 1);
		assertValid(verifyDocument(xml(signedXml), ""));
	}

	@Test
	void signsAPdfDocumentWithTheSmcbAndVerifiesIt() throws Exception {
		// Builds a one-page PDF in memory with PDFBox.
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		// The application/pdf-a MIME type makes the service produce a signed PDF, returned in
		// Base64Data.
		HttpResponse<String> signed = sign(smcbHandle, CONTEXT, null, data("application/pdf-a", pdf.toByteArray()));
		assertEquals(200, signed.statusCode(), signed.body());
		byte[] signedPdf = Base64.getDecoder().decode(element(signed.body(), "Base64Data"));

		assertValid(verifyDocument(data("application/pdf-a", signedPdf), ""));
	}

	@Test
	void refusesADocumentUnderTheNfdPolicyThatIsNoEmergencyDataSet() throws Exception {
		// Asks for an XML signature under the NFD signature policy, but the document below is a
		// plain Brief element.
		String optionalInputs = "<sig:OptionalInputs><dss:SignatureType>urn:ietf:rfc:3275</dss:SignatureType>"
				+ "<sp:GenerateUnderSignaturePolicy xmlns:sp='urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#'>"
				+ "<sp:SignaturePolicyIdentifier>urn:gematik:fa:sak:nfd:r1:v1</sp:SignaturePolicyIdentifier></sp:GenerateUnderSignaturePolicy>"
				+ "</sig:OptionalInputs>";
		// A fixed job number is enough, as this test sends a single request; revocation info is
		// requested here.
		HttpResponse<String> signed = call("signatureservice", SIG + "#SignDocument", "<sig:SignDocument" + NAMESPACES + "><cc:CardHandle>"
				+ smcbHandle + "</cc:CardHandle>" + CONTEXT + "<sig:TvMode>NONE</sig:TvMode><sig:JobNumber>PUP-001</sig:JobNumber>"
				+ "<sig:SignRequest RequestID='r1'>" + optionalInputs + xml("<Brief ID='B1'/>".getBytes(StandardCharsets.UTF_8))
				+ "<sig:IncludeRevocationInfo>true</sig:IncludeRevocationInfo></sig:SignRequest></sig:SignDocument>");
		assertFault(ConError.E5017_INVALID_NFD, signed);
	}

	@Test
	void refusesAnNfdWrittenWithPrefixesWhoseRefUriMissesTheEmergencyData() throws Exception {
		// The emergency data set uses the n: and c: prefixes rather than default namespaces, and
		// ends with an empty SignatureArzt element as the signature's target.
		String nfd = "<n:NFD_Document xmlns:n='http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3' NFD_Version='1.4.0'>"
				+ "<n:Notfalldaten ID='N1' ID_NFD='NFD1' NFD_letzte_Aktualisierung_date='2026-01-01' NFD_letzte_Aktualisierung_time='10:00:00'>"
				+ "<n:NFD_Versicherter><c:Versicherter xmlns:c='http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0'>"
				+ "<c:Versicherten_ID>X110000001</c:Versicherten_ID><c:Geburtsdatum>19700101</c:Geburtsdatum><c:Vorname>Max</c:Vorname>"
				+ "<c:Nachname>Mustermann</c:Nachname><c:Geschlecht>M</c:Geschlecht></c:Versicherter></n:NFD_Versicherter>"
				+ "<n:NFD_Versicherter_Einwilligung><n:NFD_VE_Arzt_Nachname>Muster</n:NFD_VE_Arzt_Nachname></n:NFD_Versicherter_Einwilligung>"
				+ "</n:Notfalldaten><n:SignatureArzt/></n:NFD_Document>";
		// The XPath matches on local-name() so that it finds SignatureArzt whatever prefix is
		// used; CreateEnvelopedSignature is false.
		String optionalInputs = "<sig:OptionalInputs><dss:SignatureType>urn:ietf:rfc:3275</dss:SignatureType>"
				+ "<dss:SignaturePlacement CreateEnvelopedSignature='false'><dss:XPathFirstChildOf>"
				+ "/*[local-name()='NFD_Document']/*[local-name()='SignatureArzt']</dss:XPathFirstChildOf></dss:SignaturePlacement>"
				+ "<sp:GenerateUnderSignaturePolicy xmlns:sp='urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#'>"
				+ "<sp:SignaturePolicyIdentifier>urn:gematik:fa:sak:nfd:r1:v1</sp:SignaturePolicyIdentifier></sp:GenerateUnderSignaturePolicy>"
				+ "</sig:OptionalInputs>";
		// RefURI '#d1' names the request's Document element, not the Notfalldaten element, whose
		// ID is N1, and the service is expected to refuse the signing with E4023.
		HttpResponse<String> signed = call("signatureservice", SIG + "#SignDocument", "<sig:SignDocument" + NAMESPACES + "><cc:CardHandle>"
				+ smcbHandle + "</cc:CardHandle>" + CONTEXT + "<sig:TvMode>NONE</sig:TvMode><sig:JobNumber>PUP-001</sig:JobNumber>"
				+ "<sig:SignRequest RequestID='r1'>" + optionalInputs + "<sig:Document ID='d1' RefURI='#d1'><dss:Base64XML>"
				+ base64(nfd.getBytes(StandardCharsets.UTF_8)) + "</dss:Base64XML></sig:Document>"
				+ "<sig:IncludeRevocationInfo>true</sig:IncludeRevocationInfo></sig:SignRequest></sig:SignDocument>");
		assertFault(ConError.E4023_ERROR_ON_SIGN, signed);
	}

	@Test
	void externalAuthenticateSignsWithTheCAutKey() throws Exception {
		// The hash is sent as-is; the card only signs it.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("Challenge".getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> response = externalAuthenticate(hash);
		assertEquals(200, response.statusCode(), response.body());

		// NONEwithRSA applies PKCS#1 v1.5 padding to the given bytes without hashing, so the test
		// has to build the DigestInfo the card signed.
		Signature pkcs1 = Signature.getInstance("NONEwithRSA");
		pkcs1.initVerify(CardCertificates.getCertificate(card(smcbHandle), CertRefEnum.C_AUT).get().getCertificate());
		// DigestInfo pairs the SHA-256 OID, with NULL parameters, with the hash.
		pkcs1.update(new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), hash).getEncoded());
		assertTrue(pkcs1.verify(Base64.getDecoder().decode(element(response.body(), "Base64Signature"))));
	}

	/**
	 * Always authenticates with the SMC-B, with signature type urn:ietf:rfc:3447 and scheme
	 * RSASSA-PKCS1-v1_5, and passes the hash as octet-stream Base64Data.
	 */
	private HttpResponse<String> externalAuthenticate(byte[] hash) throws Exception {
		return call("authsignatureservice", SIG + "#ExternalAuthenticate", "<sig:ExternalAuthenticate" + NAMESPACES + "><cc:CardHandle>"
				+ smcbHandle + "</cc:CardHandle>" + CONTEXT + "<sig:OptionalInputs><dss:SignatureType>urn:ietf:rfc:3447</dss:SignatureType>"
				+ "<sig:SignatureSchemes>RSASSA-PKCS1-v1_5</sig:SignatureSchemes></sig:OptionalInputs><sig:BinaryString>"
				+ "<dss:Base64Data MimeType='application/octet-stream'>" + base64(hash) + "</dss:Base64Data></sig:BinaryString>"
				+ "</sig:ExternalAuthenticate>");
	}

	@Test
	void encryptsForTheSmcbAndDecryptsWithIt() throws Exception {
		// Encrypts for the certificate of the card behind the handle, here the SMC-B.
		String recipient = "<enc:RecipientKeys><enc:CertificateOnCard><cc:CardHandle>" + smcbHandle + "</cc:CardHandle></enc:CertificateOnCard>"
				+ "</enc:RecipientKeys>";
		HttpResponse<String> encrypted = call("encryptionservice", ENC + "#EncryptDocument", "<enc:EncryptDocument" + NAMESPACES + ">"
				+ CONTEXT + recipient + "<cc:Document ID='d1'><dss:Base64Data MimeType='text/plain'>"
				+ base64("Befund".getBytes(StandardCharsets.UTF_8)) + "</dss:Base64Data></cc:Document></enc:EncryptDocument>");
		assertEquals(200, encrypted.statusCode(), encrypted.body());
		String cipherText = element(encrypted.body(), "Base64Data");
		// ISO-8859-1 maps every byte to one character, so the plaintext search can run over
		// arbitrary cipher bytes.
		assertFalse(new String(Base64.getDecoder().decode(cipherText), StandardCharsets.ISO_8859_1).contains("Befund"));

		// The cipher text is passed on still Base64 encoded, exactly as it came back.
		HttpResponse<String> decrypted = decryptDocument(cipherText);
		assertEquals(200, decrypted.statusCode(), decrypted.body());
		assertEquals("Befund", new String(Base64.getDecoder().decode(element(decrypted.body(), "Base64Data")), StandardCharsets.UTF_8));
	}

	/**
	 * Always decrypts with the SMC-B's private key; the MIME type marks the data as enveloped
	 * data.
	 */
	private HttpResponse<String> decryptDocument(String cipherText) throws Exception {
		return call("encryptionservice", ENC + "#DecryptDocument", "<enc:DecryptDocument" + NAMESPACES + ">"
				+ CONTEXT + "<enc:PrivateKeyOnCard><cc:CardHandle>" + smcbHandle + "</cc:CardHandle></enc:PrivateKeyOnCard>"
				+ "<cc:Document ID='d1'><dss:Base64Data MimeType='enveloped-data'>" + cipherText + "</dss:Base64Data></cc:Document>"
				+ "</enc:DecryptDocument>");
	}

	@Test
	void aTamperedDocumentVerifiesInvalid() throws Exception {
		// Signs one dosage and then verifies the signature against another.
		HttpResponse<String> signed = sign(smcbHandle, CONTEXT, "urn:ietf:rfc:5652", data("text/plain", "Dosis 1 mg".getBytes(StandardCharsets.UTF_8)));
		String signatureObject = "<dss:SignatureObject><dss:Base64Signature Type='urn:ietf:rfc:5652'>" + element(signed.body(), "Base64Signature")
				+ "</dss:Base64Signature></dss:SignatureObject>";

		HttpResponse<String> verified = verifyDocument(data("text/plain", "Dosis 9 mg".getBytes(StandardCharsets.UTF_8)), signatureObject);
		// A signature that does not match is a normal verification result, HTTP 200 with INVALID,
		// not a fault.
		assertEquals(200, verified.statusCode(), verified.body());
		assertEquals("INVALID", element(verified.body(), "HighLevelResult"));
	}

	@Test
	void aDocumentWithoutASignatureVerifiesInvalid() throws Exception {
		// An XML document with no signature and no signature object is reported INVALID rather
		// than as a fault.
		HttpResponse<String> verified = verifyDocument(xml("<Brief ID='B1'><Text>Hallo</Text></Brief>".getBytes(StandardCharsets.UTF_8)), "");
		assertEquals(200, verified.statusCode(), verified.body());
		assertEquals("INVALID", element(verified.body(), "HighLevelResult"), verified.body());
	}

	@Test
	void answersWithTheErrorTheCardIsSetTo() throws Exception {
		// The card's QES data selects which error each operation answers with.
		QesData qesData = new QesData();
		qesData.setExternalAuthenticate(ExternalAuthenticate.E4085);
		qesData.setDecryptDocument(DecryptDocument.E4107);
		((SMCB) card(smcbHandle).getCard()).setQesData(qesData);

		// Thirty-two zero bytes serve as the hash; the configured E4085 is what the test expects
		// back.
		assertFault(ConError.E4085_ACCESS_NOT_ALLOWED, externalAuthenticate(new byte[32]));
		// A one-byte cipher text is sent, and the configured E4107 is what the test expects back.
		assertFault(ConError.E4107_HYBRID_DECRYPTION_NOT_POSSIBLE, decryptDocument(base64(new byte[] { 1 })));
	}

	@Test
	void signsWithTheAnswerTheQesCardIsChangedTo() throws Exception {
		String id = card(hbaHandle).getCard().getId();
		// Reads the HBA as JSON over REST; retain keeps only the named fields and drops all others
		// from the object.
		ObjectNode hba = (ObjectNode) new ObjectMapper().readTree(connector.rest("GET", "qes/" + id, null).body());
		hba.retain("id", "label", "cardHolderName", "iccsn", "initialPinStatus", "certExpirationDate", "cardType", "application");
		// LAST_CHANCE is set as the QES PIN status, and E4023 as the answer to SignDocument.
		hba.put("qesPinStatus", "LAST_CHANCE").putObject("qesData").put("signDocument", "E4023");
		assertEquals(200, connector.rest("PUT", "qes/" + id, hba.toString()).statusCode());

		// Reading the card again shows both changes were stored, and the signing below shows the
		// running service uses them.
		String shown = connector.rest("GET", "qes/" + id, null).body();
		assertTrue(shown.contains("\"qesPinStatus\":\"LAST_CHANCE\"") && shown.contains("\"signDocument\":\"E4023\""), shown);
		assertFault(ConError.E4023_ERROR_ON_SIGN, sign(hbaHandle, USER_CONTEXT, null, data("text/plain", new byte[] { 1 })));
	}

	@Test
	void stopSignatureEndsARunningJob() throws Exception {
		// the PIN entry of the job takes two seconds
		CompletableFuture<HttpResponse<String>> job = CompletableFuture.supplyAsync(() -> {
			try {
				return signDocument(smcbHandle, CONTEXT, "PUP-900", null, data("text/plain", new byte[] { 1 }));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// 700 ms lies inside the two seconds of PIN entry, so the job is still running when it is
		// stopped.
		Thread.sleep(700);
		HttpResponse<String> stopped = call("signatureservice", SIG + "#StopSignature", "<sig:StopSignature" + NAMESPACES + ">" + CONTEXT
				+ "<sig:JobNumber>PUP-900</sig:JobNumber></sig:StopSignature>");
		assertEquals(200, stopped.statusCode(), stopped.body());
		assertEquals("OK", element(stopped.body(), "Result"));

		// The stopped job still ends with HTTP 200 but without a SignResponse start tag; the
		// trailing space in the search text matches the tag only when it carries attributes.
		HttpResponse<String> signed = job.get();
		assertEquals(200, signed.statusCode(), signed.body());
		assertFalse(signed.body().contains("SignResponse "), signed.body());

		// a job that was never started cannot be stopped
		assertFault(ConError.E4243, call("signatureservice", SIG + "#StopSignature", "<sig:StopSignature" + NAMESPACES + ">" + CONTEXT
				+ "<sig:JobNumber>PUP-901</sig:JobNumber></sig:StopSignature>"));
	}

	@Test
	void aJobThatFailedCannotBeStopped() throws Exception {
		// Removing the C.SIG certificate from the SMC-B's store makes the signing fail with E4149.
		card(smcbHandle).getCard().getCertStore().getCertificates().remove(CertRefEnum.C_SIG.value());
		assertFault(ConError.E4149_INVALID_CERT_REFERENCE, signDocument(smcbHandle, CONTEXT, "PUP-902", null, data("text/plain", new byte[] { 1 })));

		// The failed job PUP-902 is over, so StopSignature answers E4243, as for a job that never
		// started.
		assertFault(ConError.E4243, call("signatureservice", SIG + "#StopSignature", "<sig:StopSignature" + NAMESPACES + ">" + CONTEXT
				+ "<sig:JobNumber>PUP-902</sig:JobNumber></sig:StopSignature>"));
	}

	@Test
	void aCmsSignatureWithoutSignedAttributesVerifiesValid() throws Exception {
		byte[] text = "Arztbrief".getBytes(StandardCharsets.UTF_8);
		// Uses the C.SIG certificate and private key of the SMC-B itself, so the connector can
		// check the result against the card.
		X509Certificate certificate = CardCertificates.getCertificate(card(smcbHandle), CertRefEnum.C_SIG).get().getCertificate();
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// setDirectSignature(true) signs the content directly, without signed attributes, which is
		// the case under test.
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).setDirectSignature(true)
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(CardCertificates.getPrivateKey(card(smcbHandle), CertRefEnum.C_SIG)), certificate));
		generator.addCertificate(new JcaX509CertificateHolder(certificate));
		// false leaves the content out, giving a detached signature like the service produces.
		byte[] signature = generator.generate(new CMSProcessableByteArray(text), false).getEncoded();

		assertValid(verifyDocument(data("text/plain", text), "<dss:SignatureObject><dss:Base64Signature Type='urn:ietf:rfc:5652'>"
				+ base64(signature) + "</dss:Base64Signature></dss:SignatureObject>"));
	}

	@Test
	void aCardWithoutTheSigningKeyAnswersWithTheFault() throws Exception {
		// Without the C.SIG certificate the SMC-B has nothing to sign with, and SignDocument
		// answers E4149.
		card(smcbHandle).getCard().getCertStore().getCertificates().remove(CertRefEnum.C_SIG.value());

		assertFault(ConError.E4149_INVALID_CERT_REFERENCE, sign(smcbHandle, CONTEXT, null, data("text/plain", new byte[] { 1 })));
	}

	@Test
	void theQesCardEndpointListsTheQesCardsAndTheirAnswers() throws Exception {
		// The list holds only QES cards: the HBA is in it, the SMC-B is not.
		HttpResponse<String> cards = connector.rest("GET", "qes/", null);
		assertEquals(200, cards.statusCode(), cards.body());
		assertTrue(cards.body().contains(card(hbaHandle).getCard().getId()), cards.body());
		assertFalse(cards.body().contains(TestConnector.SMCB_ID), cards.body());

		// The values a QES card can be set to answer SignDocument with, E4023 among them.
		HttpResponse<String> answers = connector.rest("GET", "qes/sign-document-values", null);
		assertTrue(answers.body().contains("\"E4023\""), answers.body());
	}
}
