package de.prinotor.puppetry.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.amts.json.MP;

import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The eGK endpoint of eMP/AMTS (/amts), registered as LicenceMonitor.addCardEndpoints registers
 * it, over a copy of the shipped conf/.
 */
class AMTSCardEndpointTest {
	@TempDir
	Path configDir;

	private final ObjectMapper json = new ObjectMapper();
	private TestConnector connector;

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		connector.rest(new AMTSCardEndpoint(connector.controller), new NFDMCardEndpoint(connector.controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
	}

	private JsonNode call(String method, String path, String body) throws Exception {
		HttpResponse<String> response = connector.rest(method, path, body);
		assertEquals(200, response.statusCode(), response::body);
		return json.readTree(response.body());
	}

	/** The settable fields of an eGK and the given ones, as the web client sends them back. */
	private ObjectNode pick(JsonNode card, String... fields) {
		ObjectNode body = json.createObjectNode();
		for (String field : new String[] { "label", "iccsn", "initialPinStatus", "cardType", "data", "status" }) {
			body.set(field, card.get(field));
		}
		for (String field : fields) {
			body.set(field, card.get(field));
		}
		return body;
	}

	@Test
	void addsAnAmtsEgkWithItsConfigurationAndServesTheOptions() throws Exception {
		ObjectNode body = pick(call("GET", "amts/new", null));
		body.putObject("amts").put("anwendungsstatus", true).put("antwortverhalten", "E6057")
				.put("sperrstatus", "ONLINEPRUEFUNG_UNGUELTIG").put("usage", 5);
		String id = call("PUT", "amts", body.toString()).get("id").asText();

		// the shipped eGK belongs to VSDM
		JsonNode list = call("GET", "amts", null);
		assertEquals(1, list.size());
		assertEquals(id, list.get(0).get("id").asText());
		assertEquals("EMP_AMTS", list.get(0).get("application").asText());
		JsonNode amts = call("GET", "amts/" + id, null).get("amts");
		assertEquals("E6057", amts.get("antwortverhalten").asText());
		assertEquals("ONLINEPRUEFUNG_UNGUELTIG", amts.get("sperrstatus").asText());
		assertEquals(5, amts.get("usage").asInt());

		// by code: success first
		JsonNode answers = call("GET", "amts/antwortverhalten", null);
		assertEquals("ERFOLGSFALL", answers.fieldNames().next());
		assertEquals("Erfolgsfall", answers.get("ERFOLGSFALL").asText());
		assertEquals(true, answers.get("E6058").asText().endsWith("(Fehlercode 6058)"), answers::toString);
		assertEquals("Offlineprüfung gültig", call("GET", "amts/sperrstatus", null).get("OFFLINEPRUEFUNG_GUELTIG").asText());
		assertEquals("[\"Eigenangabe\",\"ärztlich diagnostiziert\"]",
				json.writeValueAsString(call("GET", "amts/allergie-quelle-options", null).fieldNames()));
	}

	@Test
	void keepsThePlanTheConsentTheNfdAndTheDpeOverARestartAndTheNextSave() throws Exception {
		ObjectNode amts = pick(call("GET", "amts/new", null));
		amts.withObject("/amts/data").put("l", "de-DE");
		amts.withObject("/amts/einwilligung");
		String amtsId = call("PUT", "amts", amts.toString()).get("id").asText();
		ObjectNode nfdm = pick(call("GET", "nfdm/new", null), "nfdm");
		nfdm.withObject("/nfdm/nfdDetails").putObject("data").putObject("versicherter").put("vorname", "Max");
		nfdm.withObject("/nfdm/dpeDetails").putObject("data").putObject("versicherter").put("vorname", "Erika");
		String nfdmId = call("PUT", "nfdm", nfdm.toString()).get("id").asText();

		for (int save = 0; save < 2; save++) {
			connector.close();
			start();
			JsonNode card = call("GET", "amts/" + amtsId, null);
			assertEquals("de-DE", card.at("/amts/data/l").asText(), card::toString);
			assertTrue(card.at("/amts/einwilligung").isObject(), card::toString);
			call("PUT", "amts/" + amtsId, pick(card, "id", "amts").toString());
			card = call("GET", "nfdm/" + nfdmId, null);
			assertEquals("Max", card.at("/nfdm/nfdDetails/data/versicherter/vorname").asText(), card::toString);
			assertEquals("Erika", card.at("/nfdm/dpeDetails/data/versicherter/vorname").asText(), card::toString);
			call("PUT", "nfdm/" + nfdmId, pick(card, "id", "nfdm").toString());
		}
	}

	@Test
	void readsAnNfdThatDoesNotDecodeAsAnEmptyDataSet() throws Exception {
		ObjectNode nfdm = pick(call("GET", "nfdm/new", null), "nfdm");
		String id = call("PUT", "nfdm", nfdm.toString()).get("id").asText();
		nfdm.put("id", id).withObject("/nfdm/nfdDetails").put("encodedData", "AAAA").remove("data");
		call("POST", "nfdm/warnings", nfdm.toString());
		call("PUT", "nfdm/" + id, nfdm.toString());

		JsonNode data = call("GET", "nfdm/" + id, null).at("/nfdm/nfdDetails/data");
		assertTrue(data.isObject() && data.get("versicherter").isNull(), data::toString);
	}

	@Test
	void warnsOfTheMedicationPlanUnderBothKeys() throws Exception {
		JsonNode warnings = call("POST", "amts/warnings", "{\"label\":\"eGK Test\",\"iccsn\":\"80276001011699900001\","
				+ "\"status\":{\"pn\":\"NO_UPDATES\"},\"amts\":{\"data\":{\"l\":\"en-GB\",\"p\":{\"egk\":\"x1\"}}}}").get("fieldWarnings");
		for (String key : new String[] { "amts.mp", "amts.data" }) {
			assertEquals("INVALID", warnings.get(key + ".l").get(0).get("id").asText());
			assertEquals("EMPTY", warnings.get(key + ".v").get(0).get("id").asText());
			assertEquals("INVALID", warnings.get(key + ".p.egk").get(0).get("id").asText());
		}
	}

	@Test
	void editsTheMedicationPlanOfAnEgkAndSavesIt() throws Exception {
		ObjectNode body = pick(call("GET", "amts/new", null));
		body.putObject("amts").put("usage", 1);
		String id = call("PUT", "amts", body.toString()).get("id").asText();

		body.put("id", id).putObject("amts").put("usage", 2).putObject("data").put("l", "de-DE");
		call("PUT", "amts/" + id, body.toString());

		// the plan is saved with the configuration, which a restart reads
		EHC saved = new PuppetryController(new PuppetryInfo("3.1.0", "Praxissoftware GmbH", "4711"), () -> { }).getCardController().getEhc(id);
		assertEquals(2, saved.getAmts().getUsage());
		assertEquals("de-DE", ((MP) EhcEndpoint.stringToObject(saved.getAmts().getEncodedData())).getL());
	}
}
