/*
 * Starts the REST endpoints on a TestConnector built over a fresh temporary config directory, then
 * drives them over HTTP and checks both the JSON answers and what was persisted. Persisted state
 * is read through ConfigLocator or through the shared controller's registries. A new connector is
 * started before each test and closed after it, so each test begins from the same configuration.
 * Tests that expect an error status use connector.send rather than call, because call fails on
 * anything but 200.
 */
package de.prinotor.puppetry.rest;

import static de.prinotor.puppetry.TestConnector.CLIENT_ID;
import static de.prinotor.puppetry.TestConnector.EHC_ID;
import static de.prinotor.puppetry.TestConnector.SMCB_ID;
import static de.prinotor.puppetry.TestConnector.TERMINAL_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.log.LoggingMarker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * The REST API for the runtime state (cards in slots), service hooks, logs with the live journal
 * and backups, served by Jersey on Jetty as JettyService serves it, over a copy of the shipped conf/.
 */
class RuntimeEndpointsTest {
	/**
	 * Path of slot 1 of TERMINAL_ID for CLIENT_ID. Appending "/" plus a card id inserts that card,
	 * appending "/force/" plus an id replaces whatever card is there, and a PUT on the bare path
	 * ejects the card.
	 */
	private static final String SLOT_1 = "runtime/client/" + CLIENT_ID + "/terminal/" + TERMINAL_ID + "/1/card";

	/**
	 * JUnit gives each test a new directory, so label and runtime changes made by one test never
	 * reach the next.
	 */
	@TempDir
	Path configDir;

	/**
	 * Answers are parsed into trees, so the tests read fields by name without any DTO classes.
	 */
	private final ObjectMapper json = new ObjectMapper();
	/** counts the restarts the backup endpoint asks for */
	private final AtomicInteger restarts = new AtomicInteger();
	/**
	 * Replaced on every start(), including the second start inside
	 * restoresABackupOverAChangedClient.
	 */
	private TestConnector connector;

	/**
	 * All five endpoints share connector.controller, so a change made over HTTP is visible to
	 * direct registry reads in the tests, and a direct change is visible over HTTP.
	 */
	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		connector.rest(new BackupEndpoint(restarts::incrementAndGet, connector.controller), new ClientConfigEndpoint(connector.controller),
				new LogEndpoint(connector.controller), new RuntimeEndpoint(connector.controller), new ServiceHookConfigEndpoint(connector.controller))
				.start();
	}

	@AfterEach
	void stop() throws Exception {
		// When a test has called start() twice, this closes the second connector; the test closes
		// the first one itself.
		connector.close();
	}

	/**
	 * The supplier is evaluated only on failure, so a non-200 answer shows the server's error
	 * text. The body must be JSON.
	 */
	private JsonNode call(String method, String path, String body) throws Exception {
		HttpResponse<String> response = connector.rest(method, path, body);
		assertEquals(200, response.statusCode(), response::body);
		return json.readTree(response.body());
	}

	/**
	 * Reads the slots from the runtime data held by ConfigLocator rather than from a REST answer.
	 * The map is keyed by slot number and holds the card id as its value.
	 */
	private Map<Integer, String> savedSlots() {
		return ConfigLocator.getInstance().load(RuntimeData.class, RuntimeData.VERSION)
				.getOrAddClientById(CLIENT_ID).getOrAddTerminalById(TERMINAL_ID).getCardBySlot();
	}

	/**
	 * Builds a single-part multipart/form-data body by hand with boundary "b". The part is named
	 * "file", its headers end with a blank CRLF line, and the closing "--b--" marks the end of the
	 * body.
	 */
	private HttpResponse<byte[]> restore(byte[] backup) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"backup.puppetbox\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		body.write(backup);
		body.write("\r\n--b--\r\n".getBytes(StandardCharsets.US_ASCII));
		// send returns the status and the raw bytes, because the restore answers 204 with no JSON
		// body.
		return connector.send("PUT", "config/restore", "multipart/form-data; boundary=b", body.toByteArray());
	}

	@Test
	void insertsACardIntoASlotAndEjectsIt() throws Exception {
		// Slots appear under "cards" with the slot number as a string key, here "1".
		JsonNode inserted = call("PUT", SLOT_1 + "/" + EHC_ID, null).get("terminal");
		assertEquals(EHC_ID, inserted.get("cards").get("1").get("card").get("id").asText());

		JsonNode terminal = call("GET", "runtime/client/" + CLIENT_ID + "/terminal", null).get(0);
		// The listing must report the same card handle that the insert returned.
		assertEquals(inserted.get("cards").get("1").get("cardHandle"), terminal.get("cards").get("1").get("cardHandle"));
		assertEquals(EHC_ID, savedSlots().get(1));

		// An ejected slot leaves "cards" as an empty object, so the check is that it has no
		// fields.
		assertFalse(call("PUT", SLOT_1, null).get("terminal").get("cards").fields().hasNext());
		assertFalse(call("GET", "runtime/client/" + CLIENT_ID + "/terminal", null).get(0).get("cards").fields().hasNext());
		assertTrue(savedSlots().isEmpty());
	}

	@Test
	void insertsIntoAnOccupiedSlotOnlyByForce() throws Exception {
		call("PUT", SLOT_1 + "/" + EHC_ID, null);

		// Sent through send, because the expected 400 status would make call fail.
		HttpResponse<byte[]> refused = connector.send("PUT", SLOT_1 + "/" + SMCB_ID, null, null);
		assertEquals(400, refused.statusCode());
		assertEquals("Unable to insert card into terminal's slot. Reason: Slot 1 of terminal CT1 is occupied", new String(refused.body()));
		// A refused insert leaves the stored card in the slot.
		assertEquals(EHC_ID, savedSlots().get(1));

		call("PUT", SLOT_1 + "/force/" + SMCB_ID, null);
		assertEquals(SMCB_ID, savedSlots().get(1));
	}

	@Test
	void aForcedInsertOfTheSameCardStartsANewSession() throws Exception {
		String handle = call("PUT", SLOT_1 + "/" + EHC_ID, null).at("/terminal/cards/1/cardHandle").asText();
		// The PIN status is changed directly in the registry so that a reset is detectable after
		// the forced insert.
		connector.controller.getRuntimeRegistry().findCardByHandle(handle).get().setPinStatus(PINRef.EHC_BASIC, PINStatus.NO_ERROR);

		String again = call("PUT", SLOT_1 + "/force/" + EHC_ID, null).at("/terminal/cards/1/cardHandle").asText();
		assertNotEquals(handle, again);
		assertEquals(PINStatus.TRANSPORT_PIN, connector.controller.getRuntimeRegistry().findCardByHandle(again).get().getPinStatus(PINRef.EHC_BASIC));
	}

	@Test
	void addsAServiceHookToAClientAndReadsItBack() throws Exception {
		// The PUT answers with the saved hook, including the id the server assigned to it.
		JsonNode added = call("PUT", "runtime/client/" + CLIENT_ID + "/servicehook",
				"{\"serviceMethod\":\"VERIFY_PIN\",\"serviceError\":\"E4043_CARD_PIN_TIMEOUT\",\"delayBefore\":250}");
		String id = added.get("id").asText();

		JsonNode hooks = call("GET", "runtime/client/" + CLIENT_ID + "/servicehook", null);
		assertEquals(1, hooks.size());
		assertEquals(id, hooks.get(0).get("id").asText());
		// The label is derived from serviceMethod: VERIFY_PIN gives "CardService / VerifyPin".
		assertEquals("CardService / VerifyPin", hooks.get(0).get("label").asText());
		assertEquals(250, hooks.get(0).get("delayBefore").asLong());
		JsonNode hook = call("GET", "runtime/client/" + CLIENT_ID + "/servicehook/" + id, null);
		assertEquals("E4043_CARD_PIN_TIMEOUT", hook.get("serviceError").asText());
		assertEquals(id, ConfigLocator.getInstance().load(RuntimeData.class, RuntimeData.VERSION)
				.getOrAddClientById(CLIENT_ID).getServiceHooks().get(0).getId());
	}

	@Test
	void savesADuplicateHookWithItsWarning() throws Exception {
		String hook = "{\"serviceMethod\":\"VERIFY_PIN\"}";
		call("PUT", "runtime/client/" + CLIENT_ID + "/servicehook", hook);

		JsonNode duplicate = call("PUT", "runtime/client/" + CLIENT_ID + "/servicehook", hook);

		assertEquals("DUPLICATE", duplicate.get("validationResult").get("fieldWarnings").get("serviceMethod").get(0).get("id").asText());
		assertEquals(2, call("GET", "runtime/client/" + CLIENT_ID + "/servicehook", null).size());
	}

	@Test
	void restoresABackupOverAChangedClient() throws Exception {
		// Downloads the backup as a zip archive, whose entry names are collected below.
		HttpResponse<byte[]> backup = connector.send("GET", "config/before.puppetbox", null, null);
		assertEquals(200, backup.statusCode());
		List<String> entries = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(backup.body()))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.add(entry.getName());
			}
		}
		// containsAll allows extra entries, and the entry list is printed on failure.
		assertTrue(entries.containsAll(List.of("system.info", "mainConfig.xml", "runtimeData.xml", "testData.xml")), entries::toString);
		// The label contains an encoded space. The change is written into testData.xml, which
		// gives the restore something to undo.
		call("PUT", "client/" + CLIENT_ID + "/label/Mandant%20neu", null);
		assertTrue(Files.readString(configDir.resolve("testData.xml")).contains("Mandant neu"));

		assertEquals(204, restore(backup.body()).statusCode());

		// The restore asks for exactly one restart through the callback.
		assertEquals(1, restarts.get());
		// the services restart on the restored files
		connector.close();
		start();
		// After the restart the label is the one stored in the backup again.
		assertEquals("Mandant 1", call("GET", "client/" + CLIENT_ID, null).get("label").asText());
	}

	@Test
	void skipsRestoreEntriesOutsideTheConfigDirectory() throws Exception {
		// The target lies beside configDir, not inside it. The random name keeps it from matching
		// any other file there.
		Path outside = configDir.getParent().resolve("testData-" + UUID.randomUUID() + ".xml");
		ByteArrayOutputStream backup = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(backup)) {
			// The entry name climbs out of the config directory with "../".
			zip.putNextEntry(new ZipEntry("../" + outside.getFileName()));
			zip.write("<testData/>".getBytes(StandardCharsets.UTF_8));
		}

		// Skipping the entry still gives 204 and one restart request, but the file is never
		// created, as the next lines check.
		assertEquals(204, restore(backup.toByteArray()).statusCode());

		assertFalse(Files.exists(outside));
		assertEquals(1, restarts.get());
	}

	@Test
	void downloadsALogLineByItsType() throws Exception {
		// The random suffix ensures the matched line comes from this test and not from earlier log
		// output.
		String line = "LDAP-Suche " + UUID.randomUUID();
		LoggerFactory.getLogger(RuntimeEndpoint.class).info(LoggingMarker.VZD, line);

		HttpResponse<byte[]> log = connector.send("GET", "log/vzd", null, null);

		assertEquals(200, log.statusCode());
		// The log is served as an attachment named puppetry-vzd.log.
		assertEquals("attachment; filename=puppetry-vzd.log", log.headers().firstValue("Content-Disposition").get());
		assertTrue(new String(log.body(), StandardCharsets.UTF_8).contains(line));
	}

	@Test
	void readsAJournalEntryAndAParameterOfTheCall() throws Exception {
		ContextType context = new ContextType();
		context.setMandantId("Mandant1");
		context.setClientSystemId("Primaersystem1");
		context.setWorkplaceId("Arbeitsplatz1");
		// Writes a request straight into the call journal. The argument array makes the context
		// parameter [0], the card handle [1] and "PIN.CH" [2].
		connector.controller.getCallJournal().logCallRequest(new CallContext(ConMethod.GET_PIN_STATUS, context, Optional.empty(),
				Optional.of("ch-1"), new Object[] { context, "ch-1", "PIN.CH" }));

		JsonNode entries = call("GET", "log/interface/live", null);
		assertEquals(1, entries.size());
		assertTrue(entries.get(0).get("message").asText().startsWith("Methode [CardService->GetPinStatus] wurde vom Primärsystem aufgerufen"));
		// The path is mandant/client system/workplace/method/request, followed by
		// "[0].workplaceId" with its brackets URL-encoded. It selects the workplaceId of the first
		// call argument.
		HttpResponse<byte[]> value = connector.send("GET", "log/interface/live/Mandant1/Primaersystem1/Arbeitsplatz1/GetPinStatus/request/%5B0%5D.workplaceId", null, null);
		assertEquals(200, value.statusCode(), () -> new String(value.body()));
		assertTrue(new String(value.body()).contains("Arbeitsplatz1"));
	}
}
