/*
 * Each test starts a TestConnector over a fresh temporary config directory and registers the
 * client, terminal, client system, connector, licence, profile and system endpoints. Tests drive
 * them over REST and then check what was persisted, either in testData.xml inside configDir or
 * through objects loaded from ConfigLocator's shared instance. A test that needs prepared runtime
 * state closes the connector, edits and saves RuntimeData through ConfigLocator, and calls start
 * again, so the new connector reads that state. call requires status 200 and parses the body,
 * while expected 204 and 400 answers are read from connector.rest directly.
 */
package de.prinotor.puppetry.rest;

import static de.prinotor.puppetry.TestConnector.CLIENT_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The REST API for clients, terminals, client systems, connector settings, system info, profile and
 * licence info, served by Jersey on Jetty as JettyService serves it, over a copy of the shipped
 * conf/.
 */
class ConfigEndpointsTest {
	/**
	 * Id of a client system in the shipped test data, used as the owner of the generated
	 * truststore.
	 */
	private static final String CLIENT_SYSTEM_ID = "fda69a7c-1c7b-4816-aa52-79706965a8ad";

	@TempDir
	Path configDir;

	private final ObjectMapper json = new ObjectMapper();
	private TestConnector connector;

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		// LicenceEndpoint is the only endpoint built without the controller.
		connector.rest(new ClientConfigEndpoint(connector.controller), new ClientSystemConfigEndpoint(connector.controller),
				new ConnectorConfigEndpoint(connector.controller), new LicenceEndpoint(), new ProfileEndpoint(connector.controller),
				new SystemEndpoint(connector.controller), new TerminalConfigEndpoint(connector.controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
	}

	private JsonNode call(String method, String path, String body) throws Exception {
		HttpResponse<String> response = connector.rest(method, path, body);
		// Failing with the body as message shows the server's error text whenever the status is
		// not 200.
		assertEquals(200, response.statusCode(), response::body);
		return json.readTree(response.body());
	}

	@Test
	void createsAClientAndFindsItInTheList() throws Exception {
		// The template proposes "Client-System" as the client system id.
		JsonNode template = call("GET", "client/new", null);
		assertEquals("Client-System", template.get("clientSystemId").asText());

		// The JSON is written by hand and reuses the template's proposed principal and workplace
		// ids, so these two fields raise no duplicate warning.
		JsonNode added = call("PUT", "client", "{\"label\":\"Mandant 2\",\"principalId\":\"" + template.get("principalId").asText()
				+ "\",\"clientSystemId\":\"Client-System\",\"workplaceId\":\"" + template.get("workplaceId").asText() + "\"}");
		String id = added.get("id").asText();

		JsonNode client = call("GET", "client/" + id, null);
		assertEquals("Mandant 2", client.get("label").asText());
		// fields().hasNext() is false only when the fieldWarnings object has no entries at all.
		assertFalse(client.get("validationResult").get("fieldWarnings").fields().hasNext());
		JsonNode list = call("GET", "client", null);
		// The shipped client comes first and the new one second.
		assertEquals(2, list.size());
		assertEquals("Mandant 2", list.get(1).get("label").asText());
		// Adding a client saves it to testData.xml at once; the file is read straight from disk.
		assertTrue(Files.readString(configDir.resolve("testData.xml")).contains(id));
	}

	@Test
	void addsATerminalToAClient() throws Exception {
		// For the shipped client the template proposes ctId "CT2", next to the existing terminal.
		JsonNode template = call("GET", "client/" + CLIENT_ID + "/terminal/new", null);
		assertEquals("CT2", template.get("ctId").asText());

		JsonNode added = call("PUT", "client/" + CLIENT_ID + "/terminal",
				"{\"ctId\":\"CT2\",\"name\":\"" + template.get("name").asText() + "\",\"numberOfSlots\":4}");
		String id = added.get("id").asText();
		// Only ctId, name and numberOfSlots are sent, yet the answer carries an SMC-KT with an
		// iccsn.
		assertNotNull(added.get("smcKT").get("iccsn").asText());

		JsonNode terminal = call("GET", "client/" + CLIENT_ID + "/terminal/" + id, null);
		// The stored name is the one the template proposed.
		assertEquals("Kartenterminal 2", terminal.get("name").asText());
		assertEquals(2, call("GET", "client/" + CLIENT_ID + "/terminal", null).size());
	}

	@Test
	void generatesAndDownloadsATruststore() throws Exception {
		// The multipart body holds no parts, only the closing boundary of "b". On this request the
		// server generates a truststore and keeps it for the download below.
		HttpResponse<byte[]> generated = connector.send("POST", "clientsystem/" + CLIENT_SYSTEM_ID + "/authentication/truststore",
				"multipart/form-data; boundary=b", "--b--\r\n".getBytes());
		assertEquals(200, generated.statusCode(), () -> new String(generated.body()));

		HttpResponse<byte[]> download = connector.send("GET", "clientsystem/" + CLIENT_SYSTEM_ID + "/authentication/truststore", null, null);
		assertEquals(200, download.statusCode());
		// The download comes as an attachment with a fixed file name.
		assertEquals("attachment; filename=generated-truststore.p12", download.headers().firstValue("Content-Disposition").get());
		KeyStore truststore = KeyStore.getInstance("PKCS12");
		// The PKCS12 store is loaded with the password the server used; a wrong password makes
		// load throw.
		truststore.load(new ByteArrayInputStream(download.body()), "123456".toCharArray());
		X509Certificate certificate = (X509Certificate) truststore.getCertificate("Primaersystem1");
		assertEquals("CN=Primaersystem1", certificate.getSubjectX500Principal().getName());
		// The certificate is self-signed, so it verifies with its own public key.
		certificate.verify(certificate.getPublicKey());
		// The entry also holds a private key, not just a trusted certificate.
		assertTrue(truststore.isKeyEntry("Primaersystem1"));
	}

	@Test
	void updatesTheProfile() throws Exception {
		// Only the answer status is checked here. The saved values are checked both over REST and
		// in the saved profile.
		call("PUT", "profile", "{\"psName\":\"Praxis-PVS\",\"testerName\":\"Erika Mustermann\"}");

		assertEquals("Erika Mustermann", call("GET", "profile", null).get("testerName").asText());
		// Loading through ConfigLocator at UserProfile.VERSION reads the saved profile, which
		// proves the PUT was persisted and not only cached.
		UserProfile saved = ConfigLocator.getInstance().load(UserProfile.class, UserProfile.VERSION);
		assertEquals("Praxis-PVS", saved.getPsName());
	}

	@Test
	void readsTheSystemInfo() throws Exception {
		JsonNode info = call("GET", "system", null);

		// All three values come from the shipped configuration.
		assertEquals("3.1.0", info.get("productVersion").asText());
		assertEquals("Praxissoftware GmbH", info.get("psManufacturer").asText());
		assertEquals("4711", info.get("psReferencenumber").asText());
	}

	@Test
	void warnsOfMissingAndClashingValues() throws Exception {
		// "Mandant 1" repeats the shipped client's label, and the workplace id is empty.
		// principalId and clientSystemId pass, so exactly two fields carry warnings.
		JsonNode clientWarnings = call("POST", "client/warnings",
				"{\"label\":\"Mandant 1\",\"principalId\":\"Mandant2\",\"clientSystemId\":\"Primaersystem1\",\"workplaceId\":\"\"}")
				.get("fieldWarnings");
		assertEquals("DUPLICATE", clientWarnings.get("label").get(0).get("id").asText());
		assertEquals("EMPTY", clientWarnings.get("workplaceId").get(0).get("id").asText());
		assertEquals(2, clientWarnings.size());

		// "CT1" clashes with the shipped terminal, the name is empty, and six slots count as
		// INVALID. The MAC and IP addresses pass, which leaves three fields.
		JsonNode terminalWarnings = call("POST", "client/" + CLIENT_ID + "/terminal/warnings",
				"{\"ctId\":\"CT1\",\"name\":\"\",\"macAddress\":\"00:00:5E:00:53:01\",\"ipv4Address\":\"192.0.2.1\",\"ipv6Address\":\"2001:db8::1\",\"numberOfSlots\":6}")
				.get("fieldWarnings");
		assertEquals("DUPLICATE", terminalWarnings.get("ctId").get(0).get("id").asText());
		assertEquals("EMPTY", terminalWarnings.get("name").get(0).get("id").asText());
		assertEquals("INVALID", terminalWarnings.get("numberOfSlots").get(0).get("id").asText());
		assertEquals(3, terminalWarnings.size());
	}

	@Test
	void removesAClientWithItsRuntimeStateAndHooks() throws Exception {
		// The connector is closed first, so that the saved RuntimeData is what the restarted
		// connector reads. getOrAddClientById creates the client's runtime entry when it is
		// missing and adds a persistent hook to it.
		connector.close();
		RuntimeData runtimeData = ConfigLocator.getInstance().load(RuntimeData.class, RuntimeData.VERSION);
		runtimeData.getOrAddClientById(CLIENT_ID).getServiceHooks().add(ServiceHook.createPersistentServiceHook());
		ConfigLocator.getInstance().save(runtimeData);
		start();

		// no configured element refers to a client, so the active client with its hook goes
		assertEquals(0, call("GET", "client/" + CLIENT_ID + "/references", null).size());
		// With no references, the plain DELETE without force succeeds.
		assertEquals(204, connector.rest("DELETE", "client/" + CLIENT_ID, null).statusCode());

		assertEquals(0, call("GET", "client", null).size());
		HttpResponse<String> removed = connector.rest("GET", "client/" + CLIENT_ID, null);
		assertEquals(400, removed.statusCode());
		// A removed client answers 400 with a plain-text message.
		assertEquals("Client with id " + CLIENT_ID + " does not exist", removed.body());
		// The runtime entry of the client, with its hook, is also gone from the saved RuntimeData.
		assertTrue(ConfigLocator.getInstance().load(RuntimeData.class, RuntimeData.VERSION).getClients().isEmpty());
		// its client system is used by no other client and goes with it; the standard one stays
		assertEquals(1, call("GET", "clientsystem", null).size());
	}
}
