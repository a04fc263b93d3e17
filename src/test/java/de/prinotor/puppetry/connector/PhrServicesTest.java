/*
 * Drives the ePA management and document services as a client system would, with SOAP 1.2
 * envelopes and WS-Addressing headers, against an eGK whose ePA data is configured in start.
 * Answers depend on the configured account state, home community ID, response pattern and
 * expiration date, and on the state held on the plugged card, which ActivateAccount and
 * RequestFacilityAuthorization change. A CETP listener is only set up by tests that subscribe to
 * FM_EPA events. The /epa REST resource is checked for reading, updating and validating the same
 * ePA data.
 */
package de.prinotor.puppetry.connector;

import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.dranovia.ws.conn.eventservice.v7.Event;
import de.prinotor.dranovia.cetp.server.CetpServer;
import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.connector.phr.PhrManagementService;
import de.prinotor.puppetry.connector.phr.PhrService;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.epa.EPA;
import de.prinotor.puppetry.domain.config.card.epa.EpaRecordAccountState;
import de.prinotor.puppetry.domain.config.card.epa.EpaResponsePattern;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.rest.EPACardEndpoint;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ePA services, published as ApplicationEndpoints.EpaEndpoints publishes them (SOAP 1.2,
 * WS-Addressing required, strict parsing), and /epa registered as LicenceMonitor.addCardEndpoints
 * registers it, over a copy of the shipped conf/ whose eGK carries ePA data; the SMC-B sits in
 * slot 1, the eGK in slot 2 of CT1.
 */
class PhrServicesTest {
	/**
	 * Namespace of the management service. The SOAP 1.2 action is built as this namespace, then
	 * "/", then the operation.
	 */
	private static final String PHRM = "http://ws.dranovia.de/conn/phrs/PHRManagementService/v1.3";
	/**
	 * Namespace declarations added to every management operation element, so the cc: and phr:
	 * prefixes used in CONTEXT and the record identifier resolve.
	 */
	private static final String PHR_DATA = " xmlns:phrm='" + PHRM + "' xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0'"
			+ " xmlns:phr='http://ws.dranovia.de/fa/phr/v1.1'";
	/**
	 * The configured home community; a request naming any other, such as "urn:oid:1.2.3", is
	 * refused with E7206.
	 */
	private static final String HOME_COMMUNITY = "urn:oid:1.2.276.0.76.3.1.466";
	/**
	 * The insurant ID used in every record identifier; it comes back as the RecordID parameter of
	 * the FM_EPA events and as the extension attribute of authorization entries.
	 */
	private static final String KVNR = "X110000001";
	// the fields a client sends back; default Jackson rejects the read-only ones a GET returns
	private static final String[] EHC_FIELDS = { "id", "label", "iccsn", "initialPinStatus", "cardType", "data", "status", "epa" };

	@TempDir
	Path configDir;

	private final BlockingQueue<Event> received = new LinkedBlockingQueue<>();
	private TestConnector connector;
	private PuppetryController controller;
	private CetpServer listener;
	/**
	 * The eGK's ePA configuration, kept so tests can change the account state or response pattern
	 * after the card is inserted.
	 */
	private EPA epa;
	/**
	 * Handle of the eGK in slot 2; every management call that names a card sends it as EhcHandle.
	 */
	private String ehcHandle;

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		controller = connector.controller;
		// The shipped connector is switched off; turning it on lets events reach subscribers.
		controller.getRuntimeRegistry().getConnectorConfig().setOn(true);
		EHC ehc = controller.getCardController().getEhc(TestConnector.EHC_ID);
		ehc.setApplication(Application.EPA);
		// The eGK is given the EPA application and a NO_ERROR initial PIN status before it is
		// inserted.
		ehc.setInitialPinStatus(PINStatus.NO_ERROR);
		epa = new EPA();
		epa.setHomeCommunityId(HOME_COMMUNITY);
		epa.setRecordAccountState(EpaRecordAccountState.REGISTERED);
		epa.setResponsePattern(EpaResponsePattern.SUCCESS);
		// 30 days ahead in milliseconds. The long literal keeps the product from overflowing int:
		// 30 × 24 × 3600 × 1000 = 2,592,000,000, which is above 2,147,483,647.
		// theConfiguredAccountStateAndResponsePatternAnswerAsTheCodeSays expects this date as
		// ValidTo.
		epa.setExpirationDate(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		epa.getAuthorizationTypes().setLeDocs(true);
		ehc.setEpa(epa);

		connector.insertCard(1, TestConnector.SMCB_ID);
		ehcHandle = connector.insertCard(2, TestConnector.EHC_ID);
		connector.publish("eventservice", new EventServiceEndpoint(controller), "/conn/EventService_SOAP.xsd")
				.publish("phrmanagementservice", new PhrManagementService(controller), "/conn/phrs/PHRManagementService_SOAP.xsd", true)
				.publish("phrservice", new PhrService(controller), "/conn/phrs/PHRService_SOAP.xsd", true)
				.rest(new EPACardEndpoint(controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
		// The listener exists only when subscribeListener has run.
		if (listener != null) {
			listener.close();
		}
	}

	/** A SOAP 1.2 call with the WS-Addressing headers a client system sends; without them if addressing is false. */
	private HttpResponse<String> soap12(String service, String action, String header, String body, boolean addressing) throws Exception {
		// Action, a fresh urn:uuid MessageID and a To address that names this connector's port and
		// service. With addressing false none of them is sent, and the service answers with the
		// addressing fault.
		String wsa = addressing ? "<wsa:Action>" + action + "</wsa:Action><wsa:MessageID>urn:uuid:" + UUID.randomUUID() + "</wsa:MessageID>"
				+ "<wsa:To>http://127.0.0.1:" + connector.port + "/" + service + "</wsa:To>" : "";
		// SOAP 1.2 carries the action as a parameter of the content type, so no separate action is
		// passed to connector.post.
		return connector.post(service, "application/soap+xml; charset=UTF-8; action=\"" + action + "\"", null,
				"<soap:Envelope xmlns:soap='http://www.w3.org/2003/05/soap-envelope' xmlns:wsa='http://www.w3.org/2005/08/addressing'>"
						+ "<soap:Header>" + wsa + header + "</soap:Header><soap:Body>" + body + "</soap:Body></soap:Envelope>");
	}

	/**
	 * Management calls always carry the addressing headers and CONTEXT, and put content after the
	 * context inside the operation element.
	 */
	private HttpResponse<String> management(String operation, String content) throws Exception {
		return soap12("phrmanagementservice", PHRM + "/" + operation, "",
				"<phrm:" + operation + PHR_DATA + ">" + CONTEXT + content + "</phrm:" + operation + ">", true);
	}

	/**
	 * Builds the record identifier from the fixed KVNR and the given home community, so tests can
	 * vary only the community.
	 */
	private static String recordIdentifier(String homeCommunity) {
		return "<phrm:RecordIdentifier><phr:InsurantId root='1.2.276.0.76.4.8' extension='" + KVNR + "'/>"
				+ "<phr:HomeCommunityId>" + homeCommunity + "</phr:HomeCommunityId></phrm:RecordIdentifier>";
	}

	private HttpResponse<String> activateAccount(String homeCommunity) throws Exception {
		return management("ActivateAccount", "<cc:EhcHandle>" + ehcHandle + "</cc:EhcHandle>" + recordIdentifier(homeCommunity));
	}

	/**
	 * LocalDate prints as yyyy-MM-dd, the form the service answers back in ValidTo.
	 */
	private HttpResponse<String> requestFacilityAuthorization(LocalDate expiration) throws Exception {
		return management("RequestFacilityAuthorization", "<cc:EhcHandle>" + ehcHandle + "</cc:EhcHandle><phrm:AuthorizationConfiguration>"
				+ "<phrm:ExpirationDate>" + expiration + "</phrm:ExpirationDate></phrm:AuthorizationConfiguration>" + recordIdentifier(HOME_COMMUNITY));
	}

	/**
	 * Success means HTTP 200 and a Result element reading OK.
	 */
	private static void assertOk(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("OK", element(response.body(), "Result"), response.body());
	}

	private static void assertFault(ConError error, HttpResponse<String> response) {
		assertEquals(500, response.statusCode(), response.body());
		// Compares the whole Code element with the ConError's number, rather than looking for it
		// anywhere in the body.
		assertEquals(String.valueOf(error.getCode()), element(response.body(), "Code"), response.body());
	}

	private void subscribeListener(String topic) throws Exception {
		int listenerPort;
		// Port 0 picks a free port, which is released again for CetpServer to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			listenerPort = socket.getLocalPort();
		}
		listener = new CetpServer(new InetSocketAddress("127.0.0.1", listenerPort));
		listener.addListener(received::add);
		new Thread(() -> listener.checkedRun(), "cetp-listener").start();
		// Waits at most 100 × 20 ms = 2 s for the listener to start.
		for (int i = 0; i < 100 && !listener.isRunning(); i++) {
			Thread.sleep(20);
		}
		String evt = "http://ws.dranovia.de/conn/EventService/v7.2";
		// Subscribes through the plain event service, with the same CONTEXT as the ePA calls, so
		// the listener receives events raised for this client.
		HttpResponse<String> response = connector.soap("eventservice", evt + "#Subscribe", "<evt:Subscribe xmlns:evt='" + evt + "'>" + CONTEXT
				+ "<evt:Subscription><evt:EventTo>cetp://127.0.0.1:" + listenerPort + "</evt:EventTo><evt:Topic>" + topic
				+ "</evt:Topic></evt:Subscription></evt:Subscribe>");
		assertEquals(200, response.statusCode(), response.body());
	}

	private static String parameter(Event event, String key) {
		return event.getMessage().getParameter().stream().filter(p -> key.equals(p.getKey())).findFirst().get().getValue();
	}

	@Test
	void activatesTheAccountWithItsEventsAndListsTheGrantedAuthorization() throws Exception {
		subscribeListener("FM_EPA");
		// GetHomeCommunityID looks the community up by the insurant ID and answers the configured
		// one.
		HttpResponse<String> home = management("GetHomeCommunityID", "<phrm:InsurantID root='1.2.276.0.76.4.8' extension='" + KVNR + "'/>");
		assertOk(home);
		assertEquals(HOME_COMMUNITY, element(home.body(), "HomeCommunityID"));

		assertOk(activateAccount(HOME_COMMUNITY));
		// each event is sent in a thread of its own
		Set<String> topics = new TreeSet<>();
		// ActivateAccount raises a START and a FINISHED event. Each is sent in its own thread, so
		// their arrival order is not fixed, and the topics are collected into a sorted set before
		// the comparison.
		for (int i = 0; i < 2; i++) {
			Event event = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(event);
			assertEquals(KVNR, parameter(event, "RecordID"));
			topics.add(event.getTopic());
		}
		assertEquals(Set.of("FM_EPA/ACTIVATE_ACCOUNT/FINISHED", "FM_EPA/ACTIVATE_ACCOUNT/START"), topics);
		PluggedCard egk = controller.getRuntimeRegistry().findCardByHandle(ehcHandle).get();
		// The activation is stored on the plugged card: the account state moves from REGISTERED to
		// ACTIVATED.
		assertEquals(EpaRecordAccountState.ACTIVATED, egk.getRecordAccountState());

		// the account is active: the authorization is granted without activating it again
		LocalDate expiration = LocalDate.now().plusDays(90);
		assertOk(requestFacilityAuthorization(expiration));
		// No FM_EPA events follow within 300 ms, because the account is already active and is not
		// activated again.
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));

		HttpResponse<String> list = management("GetAuthorizationList", "");
		assertOk(list);
		// The lookups below start from the first AuthorizationEntry, so the fields are read from
		// the entry itself.
		String entry = list.body().substring(list.body().indexOf("AuthorizationEntry"));
		assertTrue(entry.contains("extension=\"" + KVNR + "\""), list.body());
		assertEquals(HOME_COMMUNITY, element(entry, "HomeCommunityId"));
		assertEquals(expiration.toString(), element(entry, "ValidTo"));
	}

	@Test
	void anAuthorizationReplacesTheOneOfTheActiveAccountInTheConfiguration() throws Exception {
		// Only the configuration says ACTIVATED here; the request's authorization takes the place
		// of the one the active account already holds.
		epa.setRecordAccountState(EpaRecordAccountState.ACTIVATED);
		LocalDate expiration = LocalDate.now().plusDays(90);
		assertOk(requestFacilityAuthorization(expiration));

		String list = management("GetAuthorizationList", "").body();
		// Each ValidTo element contributes an opening and a closing tag. With one entry, split
		// gives 3 parts and 3 / 2 = 1; with two entries, 5 parts and 5 / 2 = 2.
		assertEquals(1, list.split("ValidTo>").length / 2, list);
		assertEquals(expiration.toString(), element(list, "ValidTo"));
	}

	@Test
	void epaEndpointListsAndUpdatesTheEpaDataOfTheCard() throws Exception {
		ObjectMapper json = new ObjectMapper();
		JsonNode list = json.readTree(connector.rest("GET", "epa", null).body());
		assertEquals(1, list.size(), list.toString());
		assertEquals(TestConnector.EHC_ID, list.get(0).get("id").asText());
		// The record-account-state resource maps each state name to its display text; the text for
		// SUSPENDED names error code 7406.
		assertEquals("Aktenkonto suspendiert (Fehlercode 7406)",
				json.readTree(connector.rest("GET", "epa/record-account-state", null).body()).get("SUSPENDED").asText());

		JsonNode card = json.readTree(connector.rest("GET", "epa/" + TestConnector.EHC_ID, null).body());
		assertEquals(HOME_COMMUNITY, card.get("epa").get("homeCommunityId").asText());
		ObjectNode body = json.createObjectNode();
		// Builds the PUT body from only the client-writable fields of the card the GET returned.
		for (String field : EHC_FIELDS) {
			body.set(field, card.get(field));
		}
		((ObjectNode) body.get("epa")).put("recordAccountState", "SUSPENDED").put("homeCommunityId", "1.2.3");
		HttpResponse<String> updated = connector.rest("PUT", "epa/" + TestConnector.EHC_ID, body.toString());
		assertEquals(200, updated.statusCode(), updated.body());
		assertEquals("SUSPENDED", json.readTree(updated.body()).get("epa").get("recordAccountState").asText());
		// The update is written to testData.xml in the temporary configuration directory.
		assertTrue(Files.readString(configDir.resolve("testData.xml")).contains("SUSPENDED"));

		// the ePA data is checked beside the card's own
		JsonNode warnings = json.readTree(connector.rest("POST", "epa/warnings", body.toString()).body());
		// Warnings are keyed by field path; the changed home community comes back flagged INVALID.
		assertEquals("INVALID", warnings.get("fieldWarnings").get("epa.homeCommunityId").get(0).get("id").asText(), warnings.toString());
	}

	@Test
	void aCallWithoutTheAddressingHeadersAnswersTheAddressingFault() throws Exception {
		HttpResponse<String> response = soap12("phrmanagementservice", PHRM + "/GetAuthorizationList", "",
				"<phrm:GetAuthorizationList" + PHR_DATA + ">" + CONTEXT + "</phrm:GetAuthorizationList>", false);
		// Only an error status is required, not a specific code; the body must name
		// MessageAddressingHeaderRequired.
		assertTrue(response.statusCode() >= 400, response.body());
		assertTrue(response.body().contains("MessageAddressingHeaderRequired"), response.body());
	}

	@Test
	void theDocumentOperationsAnswerE7200AndWithoutContextHeaderE4000() throws Exception {
		String retrieve = "<xds:RetrieveDocumentSetRequest xmlns:xds='urn:ihe:iti:xds-b:2007'><xds:DocumentRequest>"
				+ "<xds:RepositoryUniqueId>1.2.3</xds:RepositoryUniqueId><xds:DocumentUniqueId>1.2.3.4</xds:DocumentUniqueId>"
				+ "</xds:DocumentRequest></xds:RetrieveDocumentSetRequest>";
		// The PHR service expects the context in a SOAP header rather than in the body.
		String contextHeader = "<phrs:ContextHeader xmlns:phrs='http://ws.dranovia.de/conn/phrs/PHRService/v1.3'>" + CONTEXT + "</phrs:ContextHeader>";
		// With the context header, retrieving a document is answered with E7200. Without it, the
		// same request fails earlier with E4000, so the header is checked first.
		assertFault(ConError.E7200, soap12("phrservice", "urn:ihe:iti:2007:RetrieveDocumentSet", contextHeader, retrieve, true));
		assertFault(ConError.E4000_SYNTAX, soap12("phrservice", "urn:ihe:iti:2007:RetrieveDocumentSet", "", retrieve, true));
	}

	@Test
	void theConfiguredAccountStateAndResponsePatternAnswerAsTheCodeSays() throws Exception {
		// a switched-off eGK PIN is not asked for
		PluggedCard egk = controller.getRuntimeRegistry().findCardByHandle(ehcHandle).get();
		egk.setPinEnabled(PINRef.EHC_BASIC, false);

		// An unknown home community is refused with E7206. Setting SUSPENDED on the plugged card
		// then turns the next activation into W7406.
		assertFault(ConError.E7206, activateAccount("urn:oid:1.2.3"));
		egk.setRecordAccountState(EpaRecordAccountState.SUSPENDED);
		assertFault(ConError.W7406, activateAccount(HOME_COMMUNITY));

		// a registered account is activated on the way; the date is checked after that
		egk.setRecordAccountState(EpaRecordAccountState.REGISTERED);
		// A date 541 days ahead is refused with E7400, yet the account is left ACTIVATED, so the
		// activation happens before the date is checked.
		assertFault(ConError.E7400, requestFacilityAuthorization(LocalDate.now().plusDays(541)));
		assertEquals(EpaRecordAccountState.ACTIVATED, egk.getRecordAccountState());

		// The E7209 response pattern makes both the lookup and the activation answer E7209,
		// whatever the account state.
		epa.setResponsePattern(EpaResponsePattern.E7209);
		assertFault(ConError.E7209, management("GetHomeCommunityID", "<phrm:InsurantID root='1.2.276.0.76.4.8' extension='" + KVNR + "'/>"));
		assertFault(ConError.E7209, activateAccount(HOME_COMMUNITY));

		// an account the configuration holds activated is authorized until its expiration date
		epa.setRecordAccountState(EpaRecordAccountState.ACTIVATED);
		HttpResponse<String> list = management("GetAuthorizationList", "");
		assertTrue(list.body().contains("extension=\"" + KVNR + "\""), list.body());
		// The authorization's ValidTo is the configured expiration date, 30 days from start.
		assertEquals(LocalDate.now().plusDays(30).toString(), element(list.body(), "ValidTo"));
	}
}
