/*
 * Each test starts a TestConnector over a fresh temporary config directory, exposes only the SMC-B
 * and eGK config endpoints over REST, and drives them as a client would. A card is fetched as a
 * template or clone, trimmed to its writable fields by pick, and stored with PUT. It is then read
 * back over REST, and its authentication certificate is also taken from the card the controller
 * holds. call requires status 200 and parses the JSON body, while requests expecting 204 or 400 go
 * through connector.rest directly. stop closes the connector after every test, and the slot test
 * closes and restarts it itself so it can edit runtimeData.xml in between.
 */
package de.prinotor.puppetry.rest;

import static de.prinotor.puppetry.TestConnector.SMCB_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.security.CertificateAuthority;
import de.prinotor.puppetry.domain.config.card.Card;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The card endpoints /healthcard (SMC-B) and /insuredcard (eGK), served by Jersey on Jetty as
 * JettyService serves them, over a copy of the shipped conf/.
 */
class CardEndpointsTest {
	// the settable fields; default Jackson rejects the read-only ones a GET returns
	private static final String[] SMCB_FIELDS = { "label", "cardHolderName", "iccsn", "initialPinStatus", "certExpirationDate", "cardType" };
	/**
	 * The eGK counterpart of SMCB_FIELDS. "data" and "status" are nested objects and are sent back
	 * whole, so a test can edit data in place before the PUT.
	 */
	private static final String[] EHC_FIELDS = { "label", "iccsn", "initialPinStatus", "cardType", "data", "status" };

	/**
	 * JUnit supplies a new empty directory for every test, so a card saved or removed by one test
	 * never reaches another.
	 */
	@TempDir
	Path configDir;

	private final ObjectMapper json = new ObjectMapper();
	private TestConnector connector;

	@BeforeEach
	void start() throws Exception {
		// start is also called again after close within a test, so the connector must read
		// whatever files are already in configDir instead of starting from scratch.
		connector = new TestConnector(configDir);
		// Only these two endpoints are registered, so the server answers no other resource paths.
		connector.rest(new HealthCardConfigEndpoint(connector.controller), new InsuredCardConfigEndpoint(connector.controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
	}

	/**
	 * Fails the test with the response body as its message when the status is not 200, which shows
	 * the server's error text. Only then does it parse the body as JSON.
	 */
	private JsonNode call(String method, String path, String body) throws Exception {
		HttpResponse<String> response = connector.rest(method, path, body);
		assertEquals(200, response.statusCode(), response::body);
		return json.readTree(response.body());
	}

	/**
	 * Builds a new object holding just the named fields of a GET response, in the order given, so
	 * that read-only fields never reach the PUT.
	 */
	private ObjectNode pick(JsonNode card, String... fields) {
		ObjectNode body = json.createObjectNode();
		for (String field : fields) {
			body.set(field, card.get(field));
		}
		return body;
	}

	/**
	 * Reads the "C.AUT" entry from the card's certificate store and parses its bytes as an X.509
	 * certificate. The get() call fails the test when there is no such entry.
	 */
	private static X509Certificate authCertificate(Card card) throws Exception {
		byte[] bytes = card.getCertStore().getCertificate("C.AUT").get().getBytes();
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));
	}

	/**
	 * Prints the name through Bouncy Castle's X500Name in the order of its encoding, with short
	 * labels such as SERIALNUMBER, GIVENNAME and SURNAME that the expected strings below use.
	 */
	private static String name(X500Principal principal) {
		return X500Name.getInstance(principal.getEncoded()).toString();
	}

	@Test
	void addsAnSmcbWithACertificateOfTheHumanCa() throws Exception {
		JsonNode template = call("GET", "healthcard/new", null);
		assertEquals("Neue SMCB", template.get("label").asText());
		assertTrue(template.get("iccsn").asText().startsWith("8027699111"));

		// The template fields are sent back with only cardHolderName changed. The id in the PUT
		// response is the key for the reads that follow.
		String id = call("PUT", "healthcard", pick(template, SMCB_FIELDS).put("cardHolderName", "Praxis Dr. Test").toString())
				.get("id").asText();

		JsonNode smcb = call("GET", "healthcard/" + id, null);
		assertEquals("Neue SMCB", smcb.get("label").asText());
		assertEquals("Praxis Dr. Test", smcb.get("cardHolderName").asText());
		assertEquals(template.get("iccsn"), smcb.get("iccsn"));
		// Read from the controller and not over REST, because the certificate sits in the card's
		// certificate store.
		X509Certificate certificate = authCertificate(connector.controller.getCardController().getSmcb(id));
		// The holder name from the PUT becomes the CN, and the new card id becomes the serial
		// number of the subject.
		assertEquals("CN=Praxis Dr. Test,SERIALNUMBER=" + id + ",O=Samplecorp GmbH,C=DE", name(certificate.getSubjectX500Principal()));
		assertTrue(name(certificate.getIssuerX500Principal()).startsWith("CN=C.SAMPLE.HUMAN-CA1 TEST-ONLY,"));
		// verify throws when the signature does not match the human CA key from the authentication
		// store, which fails the test.
		certificate.verify(CertificateAuthority.getHumanCa(connector.controller.getConfiguration().getAuthenticationStore())
				.getCertificate().get().getPublicKey());
	}

	@Test
	void clonesRenamesAndRemovesAnSmcb() throws Exception {
		// Cloning the shipped SMC-B proposes its label with " 2" appended. After the PUT the list
		// holds the original and the clone.
		JsonNode clone = call("GET", "healthcard/" + SMCB_ID + "/clone", null);
		assertEquals("SMC-B Praxis Dr. Muster 2", clone.get("label").asText());
		String cloneId = call("PUT", "healthcard", pick(clone, SMCB_FIELDS).toString()).get("id").asText();
		assertEquals(2, call("GET", "healthcard", null).size());

		// The new label travels as the last path segment with no body, and the updated card comes
		// back.
		assertEquals("Umbenannt", call("PUT", "healthcard/" + cloneId + "/label/Umbenannt", null).get("label").asText());
		// DELETE answers 204 with no body, so it bypasses call, which insists on 200.
		assertEquals(204, connector.rest("DELETE", "healthcard/" + cloneId, null).statusCode());

		JsonNode list = call("GET", "healthcard", null);
		assertEquals(1, list.size());
		assertEquals(SMCB_ID, list.get(0).get("id").asText());
	}

	@Test
	void addsAnEgkWithItsInsuranceData() throws Exception {
		JsonNode template = call("GET", "insuredcard/new", null);
		assertEquals("Neue eGK", template.get("label").asText());
		ObjectNode body = pick(template, EHC_FIELDS);
		((ObjectNode) body.get("data")).put("givenName", "Erika").put("surname", "Musterfrau");

		String id = call("PUT", "insuredcard", body.toString()).get("id").asText();

		JsonNode ehc = call("GET", "insuredcard/" + id, null);
		// The application is not among the sent fields, yet the stored eGK reports VSDM.
		assertEquals("VSDM", ehc.get("application").asText());
		JsonNode data = ehc.get("data");
		assertEquals("Erika", data.get("givenName").asText());
		assertEquals("Musterfrau", data.get("surname").asText());
		// The insurance values come from the template's data object, which was sent back unchanged
		// apart from the names.
		assertEquals("Beispiel-Krankenkasse", data.get("insuranceName").asText());
		assertEquals("999567890", data.get("insuranceId").asText());
		assertEquals("MEMBER", data.get("insuranceType").asText());
		// The subject combines both names, the server-assigned insuredId and the insuranceId, the
		// last two as OU entries.
		assertEquals("CN=Erika Musterfrau,GIVENNAME=Erika,SURNAME=Musterfrau,OU=" + data.get("insuredId").asText()
				+ ",OU=999567890,O=Samplecorp GmbH,C=DE", name(authCertificate(connector.controller.getCardController().getEhc(id)).getSubjectX500Principal()));
	}

	@Test
	void clonesRenamesAndRemovesAnEgk() throws Exception {
		// Fixed id of the eGK in the shipped test data. Its clone's label gets " 2" appended.
		JsonNode clone = call("GET", "insuredcard/382bb303-b75e-457f-ad4d-509493abefae/clone", null);
		assertEquals("eGK Max Mustermann 2", clone.get("label").asText());
		String cloneId = call("PUT", "insuredcard", pick(clone, EHC_FIELDS).toString()).get("id").asText();
		assertEquals(2, call("GET", "insuredcard", null).size());

		assertEquals("Umbenannt", call("PUT", "insuredcard/" + cloneId + "/label/Umbenannt", null).get("label").asText());
		assertEquals(204, connector.rest("DELETE", "insuredcard/" + cloneId, null).statusCode());

		assertEquals(1, call("GET", "insuredcard", null).size());
		// Reading a removed eGK answers 400 rather than 200.
		assertEquals(400, connector.rest("GET", "insuredcard/" + cloneId, null).statusCode());
	}

	@Test
	void warnsOfAnInvalidIccsnAndMissingInsuranceData() throws Exception {
		// The warnings endpoint validates a posted card and answers with its findings. Here the
		// five-digit iccsn is flagged INVALID under its field, and the absent data object causes a
		// general warning.
		JsonNode ehcWarnings = call("POST", "insuredcard/warnings",
				"{\"label\":\"eGK Test\",\"iccsn\":\"12345\",\"status\":{\"pn\":\"NO_UPDATES\"}}");
		assertEquals("INVALID", ehcWarnings.get("fieldWarnings").get("iccsn").get(0).get("id").asText());
		// the missing data is a warning of no field
		assertEquals(1, ehcWarnings.get("warnings").size());
		assertEquals("EMPTY", ehcWarnings.get("warnings").get(0).get("id").asText());

		// The SMC-B check flags a three-digit iccsn the same way.
		JsonNode smcbWarnings = call("POST", "healthcard/warnings", "{\"label\":\"SMC-B Test\",\"iccsn\":\"123\"}");
		assertEquals("INVALID", smcbWarnings.get("fieldWarnings").get("iccsn").get(0).get("id").asText());
	}

	@Test
	void removesACardInATerminalSlotOnlyWithForce() throws Exception {
		// The connector is closed first, and start() later builds a new one that reads the edited
		// file. If runtimeData.xml had no literal "<slots/>", the replace would change nothing and
		// the reference count below would be 0.
		connector.close();
		Path runtimeData = configDir.resolve("runtimeData.xml");
		Files.writeString(runtimeData, Files.readString(runtimeData)
				.replace("<slots/>", "<slots><slot number=\"1\">" + SMCB_ID + "</slot></slots>"));
		start();
		assertEquals(1, call("GET", "healthcard/" + SMCB_ID + "/references", null).size());

		HttpResponse<String> refused = connector.rest("DELETE", "healthcard/" + SMCB_ID, null);
		assertEquals(400, refused.statusCode());
		// The refusal comes as status 400 with a plain-text body, not JSON.
		assertEquals("Unable to remove referenced SMCB with id " + SMCB_ID, refused.body());

		// force=true deletes the card even though a slot still refers to it.
		assertEquals(204, connector.rest("DELETE", "healthcard/" + SMCB_ID + "?force=true", null).statusCode());
		assertEquals(0, call("GET", "healthcard", null).size());
		// The forced removal also clears the slot entry from the saved runtimeData.xml.
		assertFalse(Files.readString(runtimeData).contains(SMCB_ID));
	}
}
