/*
 * Runs the connector's card, event, card-terminal and certificate SOAP services over real HTTP for
 * each test, against a fresh temporary configuration that holds an SMC-B and an eGK. Each test
 * builds a request body, wraps it in a SOAP 1.1 envelope through the post helper and reads single
 * elements out of the reply text. Some tests change the runtime card state or add service hooks
 * through the controller between calls, and the answers show those changes. The REST log endpoint
 * and the plain service directory are checked beside the SOAP calls.
 */
package de.prinotor.puppetry.connector;

import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.security.CardCertificates;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.rest.LogEndpoint;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connector's SOAP services, published as ConnectorServices.publishEndpoint publishes them,
 * called over HTTP as a client system calls them, over a copy of the shipped conf/ with the SMC-B
 * in slot 1 and the eGK in slot 2 of CT1.
 */
class ConnectorSoapServicesTest {
	/**
	 * Card service namespace, used both as the element namespace and, with "#" and the operation
	 * name, as the SOAP action.
	 */
	private static final String CARD_SERVICE = "http://ws.dranovia.de/conn/CardService/v8.1";
	/**
	 * Content type sent with every well-formed request; refusesARequestWithoutUtf8Charset shows
	 * that dropping the charset parameter gets a 415 answer.
	 */
	private static final String UTF8_XML = "text/xml; charset=UTF-8";

	/**
	 * JUnit creates a new directory for each test and deletes it afterwards, so configuration
	 * files written by one test never reach the next.
	 */
	@TempDir
	Path configDir;

	private TestConnector connector;
	private PuppetryController controller;
	/**
	 * Handles returned by insertCard in start; tests use them to address the SMC-B in slot 1 and
	 * the eGK in slot 2.
	 */
	private String smcbHandle;
	private String ehcHandle;

	@BeforeEach
	void start() throws Exception {
		// Cards are inserted before the services are published and started, so the handles exist
		// before the first request can arrive.
		connector = new TestConnector(configDir);
		controller = connector.controller;
		smcbHandle = connector.insertCard(1, TestConnector.SMCB_ID);
		ehcHandle = connector.insertCard(2, TestConnector.EHC_ID);
		// Each SOAP service is published with its own XSD, and
		// validatesEachRequestAgainstTheServicesSchema relies on that. The card service gets an
		// explicit Version(8, 1, 2). The LogEndpoint REST resource serves the live-journal counts
		// read in theLiveJournalCountsAndClearsTheCallsOfAContextBesideARefusedRequest.
		connector.publish("cardservice", new CardServiceEndpoint(controller, new Version(8, 1, 2)), "/conn/CardService_SOAP.xsd")
				.publish("eventservice", new EventServiceEndpoint(controller), "/conn/EventService_SOAP.xsd")
				.publish("cardterminalservice", new CardTerminalEndpoint(controller), "/conn/CardTerminalService_SOAP.xsd")
				.publish("certificateservice", new CertificateEndpoint(controller), "/conn/CertificateService_SOAP.xsd")
				.rest(new LogEndpoint(controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		// Closing the connector after each test frees its port, so the next test's instance can
		// start.
		connector.close();
	}

	/**
	 * Wraps the body element in a SOAP 1.1 envelope with no header and hands the action and
	 * content type on to connector.post. Callers pass a bare body such as "<x/>" when only the
	 * transport answer matters.
	 */
	private HttpResponse<String> post(String service, String action, String body, String contentType) throws Exception {
		return connector.post(service, contentType, action, "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>");
	}

	/**
	 * Builds a card-service request for any operation that takes a card handle and a PIN type. It
	 * always sends PinTyp PIN.SMC, so a call with the eGK handle reaches a card whose type does
	 * not match. The handle text is inserted unescaped, which lets
	 * validatesEachRequestAgainstTheServicesSchema add extra elements through it.
	 */
	private HttpResponse<String> pinCall(String operation, String cardHandle) throws Exception {
		return post("cardservice", CARD_SERVICE + "#" + operation, "<cs:" + operation + " xmlns:cs='" + CARD_SERVICE + "'"
				+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0' xmlns:csc='http://ws.dranovia.de/conn/CardServiceCommon/v2.0'>"
				+ CONTEXT + "<cc:CardHandle>" + cardHandle + "</cc:CardHandle><csc:PinTyp>PIN.SMC</csc:PinTyp></cs:" + operation + ">", UTF8_XML);
	}

	/**
	 * A refused call must come back as HTTP 500 with the ConError's numeric code inside a Code
	 * element. The check is a substring match on the raw body, not a parse of the fault.
	 */
	private static void assertFault(ConError error, HttpResponse<String> response) {
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("<Code>" + error.getCode() + "</Code>"), response.body());
	}

	@Test
	void getCardsListsTheInsertedCardWithItsHandleAndJournalsTheMessages() throws Exception {
		HttpResponse<String> response = post("eventservice", "http://ws.dranovia.de/conn/EventService/v7.2#GetCards",
				"<evt:GetCards xmlns:evt='http://ws.dranovia.de/conn/EventService/v7.2' mandant-wide='false'>" + CONTEXT + "</evt:GetCards>",
				UTF8_XML);
		// The response body is passed as the failure message, so a failed check prints the whole
		// envelope.
		assertEquals(200, response.statusCode(), response.body());
		// the SMC-B's entry, from its handle on: type, ICCSN and slot follow the handle
		int entry = response.body().indexOf("CardHandle>" + smcbHandle + "<");
		// The test requires a match past index 0. The reply always begins with the envelope, so a
		// handle found at index 0 would not be inside a card entry anyway.
		assertTrue(entry > 0, response.body());
		// Cutting the body at the handle makes the element lookups below start at the SMC-B's
		// entry instead of at any card listed before it.
		String smcbCard = response.body().substring(entry);
		assertEquals("SMC-B", element(smcbCard, "CardType"));
		assertEquals("80276001011699910001", element(smcbCard, "Iccsn"));
		assertEquals("1", element(smcbCard, "SlotId"));

		// the journal entry of the call holds the request and the response envelopes
		CallContext call = controller.getCallJournal().findCallsSince("GetCards", new java.util.Date(0)).iterator().next();
		assertTrue(call.getDisplayName().contains("GetCards") && call.getDisplayName().contains("Envelope"), call.getDisplayName());
		assertTrue(call.getDescription().contains("GetCardsResponse") && call.getDescription().contains(smcbHandle), call.getDescription());
	}

	@Test
	void verifiesTheSmcbPinAndReportsItVerified() throws Exception {
		// the shipped SMC-B has its PIN status: transport PIN
		assertEquals("TRANSPORT_PIN", element(pinCall("GetPinStatus", smcbHandle).body(), "PinStatus"));
		// Reaches past the SOAP layer to the plugged card object, so the PIN state can be set
		// directly without a PIN-change operation.
		PluggedCard smcb = controller.getRuntimeRegistry().findCardByHandle(smcbHandle).get();
		// The card starts in TRANSPORT_PIN, and with that state VerifyPin answers TRANSPORT_PIN
		// (see answersVerifyPinAsThePinStateSays). Setting RETRY_COUNTER is what lets the
		// verification below answer OK.
		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.RETRY_COUNTER);

		HttpResponse<String> verified = pinCall("VerifyPin", smcbHandle);
		assertEquals(200, verified.statusCode(), verified.body());
		assertEquals("OK", element(verified.body(), "PinResult"));

		// A successful verification changes the state GetPinStatus reports, so the two calls share
		// state on the plugged card.
		HttpResponse<String> status = pinCall("GetPinStatus", smcbHandle);
		assertEquals("VERIFIED", element(status.body(), "PinStatus"));
	}

	@Test
	void checkCertificateExpirationAnswersForTheShippedCards() throws Exception {
		// The same request is checked for both cards; the assertion only requires a validity
		// element in each answer.
		for (String handle : new String[] { smcbHandle, ehcHandle }) {
			HttpResponse<String> response = post("certificateservice", "http://ws.dranovia.de/conn/CertificateService/v6.0#CheckCertificateExpiration",
					"<crt:CheckCertificateExpiration xmlns:crt='http://ws.dranovia.de/conn/CertificateService/v6.0'"
							+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0'><cc:CardHandle>" + handle + "</cc:CardHandle>" + CONTEXT
							+ "</crt:CheckCertificateExpiration>", UTF8_XML);
			assertEquals(200, response.statusCode(), response.body());
			assertTrue(response.body().contains("validity>"), response.body());
		}
	}

	@Test
	void answersVerifyPinAsThePinStateSays() throws Exception {
		PluggedCard smcb = controller.getRuntimeRegistry().findCardByHandle(smcbHandle).get();
		// WRONG_PIN makes each VerifyPin count as a failed attempt. Decreasing the retry counter
		// once before the first call leaves exactly one try after that rejected call, which the
		// LeftTries value of 1 confirms.
		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.WRONG_PIN);
		smcb.decreasePinRetryCounter(smcb.getBasicPINRef());

		HttpResponse<String> rejected = pinCall("VerifyPin", smcbHandle);
		assertEquals("REJECTED", element(rejected.body(), "PinResult"));
		assertEquals("1", element(rejected.body(), "LeftTries"));
		// The next failed attempt uses the last try and answers NOWBLOCKED. Any attempt after that
		// answers WASBLOCKED, so the order of these three calls matters.
		assertEquals("NOWBLOCKED", element(pinCall("VerifyPin", smcbHandle).body(), "PinResult"));
		assertEquals("WASBLOCKED", element(pinCall("VerifyPin", smcbHandle).body(), "PinResult"));

		// Switching the state to TRANSPORT_PIN changes the answer even on a blocked counter, so
		// the PIN status is evaluated before the blocking result.
		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.TRANSPORT_PIN);
		assertEquals("TRANSPORT_PIN", element(pinCall("VerifyPin", smcbHandle).body(), "PinResult"));
	}

	@Test
	void refusesAnUnknownCardHandleAndACardOfTheWrongType() throws Exception {
		// The checks run in this order: an unknown handle is refused with E4047 before the card
		// type is looked at. The eGK handle is valid but fails E4209 because pinCall asks for
		// PIN.SMC.
		assertFault(ConError.E4047_CARD_HANDLE_INVALID, pinCall("VerifyPin", "unknown-handle"));
		assertFault(ConError.E4209_CARD_TYPE_INVALID, pinCall("VerifyPin", ehcHandle));
	}

	@Test
	void answersWithTheErrorOfAnActiveServiceHook() throws Exception {
		// A hook bound to GET_PIN_STATUS with a service error replaces the normal answer with that
		// error for calls from TestConnector.CLIENT_ID.
		ServiceHook hook = new ServiceHook();
		hook.setServiceMethod(ConMethod.GET_PIN_STATUS);
		hook.setServiceError(ConError.E4093_CARD_OCCUPIED);
		controller.getServiceHookController().addServiceHook(TestConnector.CLIENT_ID, hook);

		assertFault(ConError.E4093_CARD_OCCUPIED, pinCall("GetPinStatus", smcbHandle));
	}

	@Test
	void answersAPlainRequestNormallyWhenTheActiveHookHasOnlyAMimeFile() throws Exception {
		ServiceHook hook = new ServiceHook();
		hook.setServiceMethod(ConMethod.GET_PIN_STATUS);
		// A hook that carries only a MIME file does not change a plain text/xml request; the
		// normal PIN status still comes back.
		hook.setMimefile("antwort.xop");
		controller.getServiceHookController().addServiceHook(TestConnector.CLIENT_ID, hook);

		assertEquals("TRANSPORT_PIN", element(pinCall("GetPinStatus", smcbHandle).body(), "PinStatus"));
	}

	@Test
	void validatesEachRequestAgainstTheServicesSchema() throws Exception {
		// Baseline first: the same operation, well formed, passes validation, so the two faults
		// below come from the changes made to the request.
		assertEquals(200, pinCall("GetPinStatus", smcbHandle).statusCode());
		// an element the request does not have, and a body element the service does not know
		assertFault(ConError.E4000_SYNTAX, pinCall("GetPinStatus", smcbHandle + "</cc:CardHandle><cc:Unknown/><cc:CardHandle>" + smcbHandle));
		// The action names GetPinStatus but the body element is one the schema does not declare,
		// and this is also refused with E4000.
		assertFault(ConError.E4000_SYNTAX, post("cardservice", CARD_SERVICE + "#GetPinStatus", "<cs:Unknown xmlns:cs='" + CARD_SERVICE + "'/>", UTF8_XML));
	}

	@Test
	void theLiveJournalCountsAndClearsTheCallsOfAContextBesideARefusedRequest() throws Exception {
		// One valid call within the CONTEXT's mandant, client system and workplace, and one
		// refused call that carries no context.
		pinCall("GetPinStatus", smcbHandle);
		assertFault(ConError.E4000_SYNTAX, post("cardservice", CARD_SERVICE + "#GetPinStatus", "<cs:Unknown xmlns:cs='" + CARD_SERVICE + "'/>", UTF8_XML));
		String live = "log/interface/live/Mandant1/Primaersystem1/Arbeitsplatz1";
		// The live path is keyed by mandant, client system and workplace. Only the valid call is
		// counted there, so the count is 1 and not 2.
		assertEquals("1", connector.rest("GET", live + "/count", null).body());
		assertEquals("1", connector.rest("GET", live + "/GetPinStatus/count", null).body());

		// DELETE on the context path answers "true" and empties only that context's part of the
		// journal.
		assertEquals("true", connector.rest("DELETE", live, null).body());
		assertEquals("0", connector.rest("GET", live + "/count", null).body());
		// the refused call, without a context, stays in the whole journal
		assertEquals("1", connector.rest("GET", "log/interface/live/count", null).body());
	}

	@Test
	void refusesARequestWithoutUtf8Charset() throws Exception {
		// The body is never parsed: the missing charset alone is refused with status 415.
		assertEquals(415, post("cardservice", CARD_SERVICE + "#GetPinStatus", "<x/>", "text/xml").statusCode());
	}

	@Test
	void requestCardFindsTheCardInTheSlot() throws Exception {
		// TimeOut 1 keeps the wait short; the SMC-B already sits in slot 1 of CT1, so the answer
		// reports it as already inserted with its existing handle.
		HttpResponse<String> response = post("cardterminalservice", "http://ws.dranovia.de/conn/CardTerminalService/v1.1#RequestCard",
				"<ct:RequestCard xmlns:ct='http://ws.dranovia.de/conn/CardTerminalService/v1.1'"
						+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0' xmlns:csc='http://ws.dranovia.de/conn/CardServiceCommon/v2.0'>"
						+ CONTEXT + "<ct:Slot><cc:CtId>CT1</cc:CtId><csc:SlotId>1</csc:SlotId></ct:Slot><ct:TimeOut>1</ct:TimeOut></ct:RequestCard>",
				UTF8_XML);
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("true", element(response.body(), "AlreadyInserted"));
		assertEquals(smcbHandle, element(response.body(), "CardHandle"));
		assertEquals("SMC-B", element(response.body(), "CardType"));
	}

	@Test
	void ejectCardWaitsTheTimeOutInSecondsForTheCardToBeTaken() throws Exception {
		// The EjectCard call blocks while it waits, so it runs on the common pool.
		// IllegalStateException carries the checked exception out of the supplier, and it surfaces
		// again at ejected.get().
		CompletableFuture<HttpResponse<String>> ejected = CompletableFuture.supplyAsync(() -> {
			try {
				return post("cardterminalservice", "http://ws.dranovia.de/conn/CardTerminalService/v1.1#EjectCard",
						"<ct:EjectCard xmlns:ct='http://ws.dranovia.de/conn/CardTerminalService/v1.1' xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0'>"
								+ CONTEXT + "<cc:CardHandle>" + ehcHandle + "</cc:CardHandle><ct:TimeOut>5</ct:TimeOut></ct:EjectCard>", UTF8_XML);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// the call still waits after a second, when the user takes the card
		Thread.sleep(1000);
		assertFalse(ejected.isDone());
		// Taking the eGK out of slot 2 through the terminal controller ends the wait, and the
		// pending SOAP call then answers OK.
		controller.getTerminalController().ejectCard(TestConnector.CLIENT_ID, TestConnector.TERMINAL_ID, 2);

		HttpResponse<String> response = ejected.get();
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("OK", element(response.body(), "Result"));
	}

	@Test
	void readCardCertificateReturnsTheCardsCertificate() throws Exception {
		HttpResponse<String> response = post("certificateservice", "http://ws.dranovia.de/conn/CertificateService/v6.0#ReadCardCertificate",
				"<crt:ReadCardCertificate xmlns:crt='http://ws.dranovia.de/conn/CertificateService/v6.0'"
						+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0' xmlns:cmn='http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0'>"
						+ "<cc:CardHandle>" + smcbHandle + "</cc:CardHandle>" + CONTEXT
						+ "<crt:CertRefList><cmn:CertRef>C.AUT</cmn:CertRef></crt:CertRefList></crt:ReadCardCertificate>",
				UTF8_XML);
		assertEquals(200, response.statusCode(), response.body());

		PluggedCard smcb = controller.getRuntimeRegistry().findCardByHandle(smcbHandle).get();
		// The expected value is the C.AUT certificate taken from the card's own data and
		// DER-encoded. Its Base64 text must equal the X509Certificate element exactly.
		byte[] expected = CardCertificates.getCertificate(smcb, CertRefEnum.C_AUT).map(CertificateConverter::getCertificate).get().getEncoded();
		assertEquals(Base64.getEncoder().encodeToString(expected), element(response.body(), "X509Certificate"));
	}

	@Test
	void serviceDirectoryListsThePublishedServices() throws Exception {
		// A plain GET with no SOAP envelope, sent straight to the connector's port for the service
		// directory.
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + connector.port
				+ "/connector.sds")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), response.body());
		// Every service published in start must appear in the directory as a Name attribute.
		for (String service : new String[] { "CardService", "CardTerminalService", "CertificateService", "EventService" }) {
			assertTrue(response.body().contains("Name=\"" + service + "\""), response.body());
		}
		assertTrue(response.body().contains("https://127.0.0.1:80/eventservice"), response.body());
	}
}
