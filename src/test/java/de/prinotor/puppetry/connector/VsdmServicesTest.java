/*
 * Drives the card reading services end to end: ReadVSD, ReadKVK and GetCards over SOAP, and the
 * insured card REST endpoint, with the connector online and the SMC-B in slot 1 with its basic PIN
 * verified. Cards are prepared as a user would prepare them: an insured card is read over REST,
 * cut down to its editable fields by pick(), changed, written back and only then inserted into a
 * slot. The SOAP answers are then decoded, as gzip over Base64 or as the KVK byte template, and
 * compared with what was written.
 */
package de.prinotor.puppetry.connector;

import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.EHC_ID;
import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.rest.InsuredCardConfigEndpoint;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ReadVSD and ReadKVK, published as ApplicationEndpoints.VsdmEndpoints publishes them, over a copy
 * of the shipped conf/ with the connector online and the SMC-B, its PIN verified, in slot 1 of
 * CT1. The cards get their insured person through the eGK endpoint, as a user gives it.
 */
class VsdmServicesTest {
	private static final String VSD_SERVICE = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2";
	private static final String KVK_SERVICE = "http://ws.dranovia.de/conn/vsds/KvkService/v4.0";
	/**
	 * The fields copied into a card body for a PUT; anything else the GET returns is left out.
	 */
	private static final String[] EHC_FIELDS = { "id", "label", "iccsn", "initialPinStatus", "cardType", "data", "status", "xmlData" };

	@TempDir
	Path configDir;

	private final ObjectMapper json = new ObjectMapper();
	private TestConnector connector;
	private String smcbHandle;

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		PuppetryController controller = connector.controller;
		// Services are published and started before the SMC-B is inserted.
		connector.publish("vsdservice", new VSDServiceEndpoint(controller), "/conn/vsds/VSDService_SOAP.xsd")
				.publish("kvkservice", new KvkService(controller), "/conn/vsds/KvkService_SOAP.xsd")
				.publish("eventservice", new EventServiceEndpoint(controller), "/conn/EventService_SOAP.xsd")
				.rest(new InsuredCardConfigEndpoint(controller)).start();
		smcbHandle = connector.insertCard(1, TestConnector.SMCB_ID);
		PluggedCard smcb = controller.getRuntimeRegistry().findCardByHandle(smcbHandle).get();
		// Uses the card's own basic PIN reference instead of naming one.
		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.NO_ERROR);
		// Online, so that ReadVSD with PerformOnlineCheck produces a check result.
		controller.getRuntimeRegistry().getConnectorConfig().setOnline(true);
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
	}

	/**
	 * Any status other than 200 fails the test with the body, which the supplier builds only when
	 * the check fails.
	 */
	private JsonNode rest(String method, String path, String body) throws Exception {
		HttpResponse<String> response = connector.rest(method, path, body);
		assertEquals(200, response.statusCode(), response::body);
		return json.readTree(response.body());
	}

	/**
	 * Copies only the fields the card has, so a missing one is omitted instead of written as null.
	 */
	private ObjectNode pick(JsonNode card) {
		ObjectNode body = json.createObjectNode();
		for (String field : EHC_FIELDS) {
			if (card.has(field)) {
				body.set(field, card.get(field));
			}
		}
		return body;
	}

	/**
	 * Gives the shipped eGK its insurance and the PN setting through the eGK update, and inserts it
	 * into slot 2.
	 */
	private String insertEgk(String pn) throws Exception {
		// xmlData is left out of the update; only the data and status changes below are written.
		ObjectNode body = pick(rest("GET", "insuredcard/" + EHC_ID, null));
		body.remove("xmlData");
		((ObjectNode) body.get("data")).put("insuranceId", "999567890").put("insuranceName", "Beispiel-Krankenkasse");
		((ObjectNode) body.get("status")).put("pn", pn);
		rest("PUT", "insuredcard/" + EHC_ID, body.toString());
		// The card is inserted only after the update, so it is plugged with the new data.
		return connector.insertCard(2, EHC_ID);
	}

	/**
	 * Reads the eGK with the SMC-B as the authorizing card and requests both the online check and
	 * its receipt.
	 */
	private HttpResponse<String> readVsd(String ehcHandle) throws Exception {
		return connector.soap("vsdservice", "http://ws.dranovia.de/conn/vsds/VSDService/v5.2#ReadVSD", "<vsd:ReadVSD xmlns:vsd='" + VSD_SERVICE
				+ "'><vsd:EhcHandle>" + ehcHandle + "</vsd:EhcHandle><vsd:HpcHandle>" + smcbHandle + "</vsd:HpcHandle>"
				+ "<vsd:PerformOnlineCheck>true</vsd:PerformOnlineCheck><vsd:ReadOnlineReceipt>true</vsd:ReadOnlineReceipt>" + CONTEXT
				+ "</vsd:ReadVSD>");
	}

	/**
	 * ISO-8859-1 turns each byte into exactly one character, so element() can search the document
	 * whatever encoding it declares.
	 */
	private static String gunzip(String base64) throws Exception {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	private static void assertFault(ConError error, HttpResponse<String> response) {
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("<Code>" + error.getCode() + "</Code>"), response.body());
	}

	@Test
	void readVsdReturnsTheConfiguredVsdAndThePnTheCardSelects() throws Exception {
		HttpResponse<String> response = readVsd(insertEgk("NO_UPDATES"));
		assertEquals(200, response.statusCode(), response.body());

		// The personal data come from the shipped eGK; the insurance values below are the ones
		// insertEgk wrote.
		String pd = gunzip(element(response.body(), "PersoenlicheVersichertendaten"));
		assertEquals("X110000001", element(pd, "Versicherten_ID"));
		assertEquals("Max", element(pd, "Vorname"));
		assertEquals("Mustermann", element(pd, "Nachname"));
		String vd = gunzip(element(response.body(), "AllgemeineVersicherungsdaten"));
		assertEquals("999567890", element(vd, "Kostentraegerkennung"));
		assertEquals("Beispiel-Krankenkasse", element(vd, "Name"));
		// online, the check finds no update: Ergebnis 2 with the service's check digit
		String pn = gunzip(element(response.body(), "Pruefungsnachweis"));
		assertEquals("2", element(pn, "E"));
		assertTrue(pn.contains("PZ>"), pn);
		// The answer reports version 5.2.0 of the VSD service.
		assertEquals("5.2.0", element(response.body(), "Version"));
	}

	@Test
	void readVsdAnswersWithTheErrorThePnSettingSimulates() throws Exception {
		assertFault(ConError.E3001_INCONSISTENT_VSD, readVsd(insertEgk("INCONSISTENT_VSD")));
	}

	@Test
	void readVsdRefusesACardThatIsNoEgk() throws Exception {
		// The SMC-B is passed as the eGK, and the service answers E4209.
		assertFault(ConError.E4209_CARD_TYPE_INVALID, readVsd(smcbHandle));
	}

	@Test
	void anEgkRemovedDuringTheUpdateIsGoneFromGetCards() throws Exception {
		// With this PN setting, the eGK counts as pulled during the read, so ReadVSD faults E4008.
		String ehcHandle = insertEgk("CARD_REMOVED_DURING_UPDATE");
		assertFault(ConError.E4008_CARD_NOT_PLUGGED, readVsd(ehcHandle));

		// GetCards afterwards must list the SMC-B and no longer the eGK's handle.
		HttpResponse<String> cards = connector.soap("eventservice", "http://ws.dranovia.de/conn/EventService/v7.2#GetCards",
				"<evt:GetCards xmlns:evt='http://ws.dranovia.de/conn/EventService/v7.2' mandant-wide='false'>" + CONTEXT + "</evt:GetCards>");
		assertEquals(200, cards.statusCode(), cards.body());
		assertTrue(cards.body().contains(smcbHandle), cards.body());
		assertFalse(cards.body().contains(ehcHandle), cards.body());
	}

	@Test
	void readKvkReturnsTheDataOfTheKvk() throws Exception {
		// Starts from the template a new card gets and turns it into a KVK.
		ObjectNode kvk = pick(rest("GET", "insuredcard/new", null)).put("label", "KVK Erika Müller").put("cardType", "KVK");
		// Without an id, the PUT creates a new card, and its answer carries the id it was given.
		kvk.remove("id");
		((ObjectNode) kvk.get("data")).put("givenName", "Erika").put("surname", "Müller");
		JsonNode card = rest("PUT", "insuredcard", kvk.toString());
		String kvkHandle = connector.insertCard(3, card.get("id").asText());

		HttpResponse<String> response = connector.soap("kvkservice", KVK_SERVICE + "#ReadKVK", "<kvk:ReadKVK xmlns:kvk='" + KVK_SERVICE
				+ "'><kvk:KvkHandle>" + kvkHandle + "</kvk:KvkHandle>" + CONTEXT + "</kvk:ReadKVK>");
		assertEquals(200, response.statusCode(), response.body());
		byte[] data = Base64.getDecoder().decode(element(response.body(), "KVKData"));

		// the KVK template: one field per value, closed by the check sum over all bytes
		assertEquals(0x60, data[0]);
		// The insured ID is read from the PUT answer rather than from the request body.
		String insuredId = card.get("data").get("insuredId").asText();
		assertEquals(insuredId, field(data, 0x82));
		assertEquals("Erika", field(data, 0x85));
		// The ü of the surname is expected as the byte of '}' in the ASCII-decoded field.
		assertEquals("M}ller", field(data, 0x87));
		// XOR over every byte, including the last one, is 0 only if the last byte equals the XOR
		// of all the others; e.g. 0x60 and 0x01 need a closing 0x61.
		int checkSum = 0;
		for (byte b : data) {
			checkSum ^= b;
		}
		assertEquals(0, checkSum);
	}

	/** The value of the field of that tag in the KVK template. */
	private static String field(byte[] data, int tag) {
		// Walks tag, length, value triples from index 2: tag at i, length at i + 1, value from i +
		// 2, then steps 2 + length. A tag of 0x85 with length 5 for Erika moves i on by 7. The
		// last byte is never read as a tag because it holds the check sum, and an absent tag gives
		// null.
		for (int i = 2; i < data.length - 1; i += 2 + data[i + 1]) {
			if ((data[i] & 0xFF) == tag) {
				return new String(data, i + 2, data[i + 1], StandardCharsets.US_ASCII);
			}
		}
		return null;
	}

	@Test
	void theEgkWarningsCheckItsDocumentsAgainstTheirSchemas() throws Exception {
		// a new eGK gets its documents from its data
		ObjectNode egk = pick(rest("GET", "insuredcard/new", null));
		((ObjectNode) egk.get("xmlData")).put("pdOverride", true);
		// The untouched documents of a new card must raise no warning for pd, vd, gvd or pn.
		JsonNode warnings = rest("POST", "insuredcard/warnings", egk.toString()).get("fieldWarnings");
		for (String document : new String[] { "pd", "vd", "gvd", "pn" }) {
			assertNull(warnings.get(document), warnings::toString);
		}

		String pd = new String(Base64.getDecoder().decode(egk.get("xmlData").get("pd").asText()), StandardCharsets.ISO_8859_1);
		// Inserts an unknown first child into Versicherter, with or without a namespace prefix; $1
		// keeps the matched start tag.
		String unknownElement = pd.replaceFirst("(<(\\w+:)?Versicherter>)", "$1<Unbekannt/>");
		((ObjectNode) egk.get("xmlData")).put("pd", unknownElement.getBytes(StandardCharsets.ISO_8859_1));
		warnings = rest("POST", "insuredcard/warnings", egk.toString()).get("fieldWarnings");
		// The first warning for pd must be the schema violation.
		assertEquals("INVALID_SCHEMA", warnings.get("pd").get(0).get("id").asText(), warnings::toString);
	}
}
