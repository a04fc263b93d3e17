/*
 * Drives the AMTS SOAP service end to end through TestConnector. Each test starts a connector on a
 * fresh temporary configuration directory and configures an SMC-B and an eGK before plugging them
 * in. It then publishes the service with its card REST endpoint and sends SOAP requests built by
 * call. The helpers data, writeConsent, writeMP and readMP wrap payloads in Base64 elements, and
 * decoded, assertOk and assertFault check the status and the fault Code. The amts and smcb fields
 * stay live during a test and the service reads them on later calls, so the order of setter calls
 * and requests decides each outcome.
 */
package de.prinotor.puppetry.connector.amts;

import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.domain.config.card.Admission;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.amts.AMTS;
import de.prinotor.puppetry.domain.config.card.amts.AMTSSperrstatus;
import de.prinotor.puppetry.domain.config.card.amts.AmtsAntwortverhalten;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.rest.AMTSCardEndpoint;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AMTS service, published as ApplicationEndpoints.AmtsEndpoints publishes it, called as a
 * client system calls it, over a copy of the shipped conf/ with the SMC-B (admission: doctor) in
 * slot 1 and the eGK (PIN unlocked, eMP/AMTS active, no PIN entry) in slot 2 of CT1.
 */
class AmtsServiceTest {
	/**
	 * Namespace bound to the amts prefix of every request; data and the UsingPIN elements use that
	 * prefix so they belong to the operation's namespace.
	 */
	private static final String AMTS_SERVICE = "http://ws.dranovia.de/conn/amts/AMTSService/v1.0";
	/**
	 * Minimal consent: an empty root in the consent namespace. keepsThePlanBehindAValidConsent
	 * shows that a root outside it is refused with E6060.
	 */
	private static final String CONSENT = "<Einwilligung xmlns='http://ws.dranovia.de/fa/amtss/AMTS_Einwilligung_Document/v1.0'/>";
	/**
	 * The egk attribute must match the plugged eGK: the rejection test swaps it for another ID and
	 * expects E6057. The read tests compare the stored plan character for character, so the
	 * service must hand it back unchanged.
	 */
	private static final String PLAN = "<MP xmlns='http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4' v='026'"
			+ " U='0123456789ABCDEF0123456789ABCDEF' l='de-DE' llcs='ISO 639-1' lccs='ISO 3166-1' iv='1.0' on='eMP/AMTS' so='eGK'>"
			+ "<P g='Max' f='Mustermann' egk='X110000001' b='1980-01-01' s='M'/>"
			+ "<A t='2024-01-02T10:00:00' n='Dr. Muster' lanr='123456789'/>"
			+ "<S><M p='1234567' ps='1.2.276.0.76.4.6' m='1' ied='2024-01-02' bmp='true' hi='false'/></S></MP>";

	/**
	 * JUnit makes a new directory per test, so configuration written by one test never reaches the
	 * next.
	 */
	@TempDir
	Path configDir;

	private TestConnector connector;
	/**
	 * Kept so tests can change the AMTS settings after the card is plugged;
	 * reportsTheSperrstatusAndAnswersAsTheCardIsConfigured shows the service picks up such changes
	 * on the next call.
	 */
	private AMTS amts;
	/**
	 * Kept so a test can switch the admission; writing needs the doctor admission, reading does
	 * not.
	 */
	private SMCB smcb;
	/**
	 * Filled by insertCard and sent by call in every request;
	 * aNewAmtsEgkHasTheDefaultConfiguration reassigns ehcHandle to address a different card.
	 */
	private String hpcHandle;
	private String ehcHandle;

	@BeforeEach
	void start() throws Exception {
		// The cards are configured before insertCard, so the plugged cards start with these PIN
		// states and AMTS settings.
		connector = new TestConnector(configDir);
		EHC ehc = connector.controller.getCardController().getEhc(TestConnector.EHC_ID);
		ehc.setInitialPinStatus(PINStatus.NO_ERROR);
		amts = new AMTS();
		amts.setAnwendungsstatus(true);
		amts.setAntwortverhalten(AmtsAntwortverhalten.ERFOLGSFALL);
		amts.setSperrstatus(AMTSSperrstatus.OFFLINEPRUEFUNG_GUELTIG);
		amts.setMrpin(false);
		ehc.setAmts(amts);
		smcb = connector.controller.getCardController().getSmcb(TestConnector.SMCB_ID);
		smcb.setInitialPinStatus(PINStatus.NO_ERROR);
		smcb.setAdmission(Admission.ARZT);
		// Plugged as SMC-B in slot 1 and eGK in slot 2 of the terminal.
		hpcHandle = connector.insertCard(1, TestConnector.SMCB_ID);
		ehcHandle = connector.insertCard(2, TestConnector.EHC_ID);
		// as ApplicationEndpoints.AmtsEndpoints.connectorContexts publishes it
		connector.publish("amtsservice", new AmtsService(connector.controller), "/conn/amtss/AMTSService_SOAP.xsd")
				.rest(new AMTSCardEndpoint(connector.controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		// Shuts the connector down so every test runs against its own instance.
		connector.close();
	}

	/**
	 * Builds the operation element with both card handles and the shared CONTEXT, followed by the
	 * operation's own parameters; the SOAPAction is the WSDL namespace plus "#" plus the
	 * operation. For ReadConsent with empty parameters, only the handles and the context are sent.
	 */
	private HttpResponse<String> call(String operation, String parameters) throws Exception {
		return connector.soap("amtsservice", "http://ws.dranovia.de/conn/amtss/AMTSService/WSDL/v1.0#" + operation,
				"<amts:" + operation + " xmlns:amts='" + AMTS_SERVICE + "' xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0'>"
						+ "<cc:EhcHandle>" + ehcHandle + "</cc:EhcHandle><cc:HpcHandle>" + hpcHandle + "</cc:HpcHandle>" + CONTEXT
						+ parameters + "</amts:" + operation + ">");
	}

	private static String data(String element, String xml) {
		// Encodes as ISO-8859-1 bytes, the same charset decoded uses, so a round trip compares
		// equal for text within that charset.
		return "<amts:" + element + ">" + Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.ISO_8859_1)) + "</amts:" + element + ">";
	}

	private HttpResponse<String> writeConsent(String consent) throws Exception {
		return call("WriteConsent", data("ConsentData", consent));
	}

	private HttpResponse<String> writeMP(String plan) throws Exception {
		// Always names AMTS-PIN, so writes are checked against the AMTS PIN and not the
		// representative PIN.
		return call("WriteMP", data("MPData", plan) + "<amts:UsingPIN>AMTS-PIN</amts:UsingPIN>");
	}

	private HttpResponse<String> readMP(String pin) throws Exception {
		return call("ReadMP", "<amts:UsingPIN>" + pin + "</amts:UsingPIN>");
	}

	private static String decoded(HttpResponse<String> response, String element) {
		// Checking the status first makes a fault fail with its body as the message, instead of
		// failing on a missing element.
		assertEquals(200, response.statusCode(), response.body());
		return new String(Base64.getDecoder().decode(element(response.body(), element)), StandardCharsets.ISO_8859_1);
	}

	private static void assertOk(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("OK", element(response.body(), "Result"));
	}

	/**
	 * A fault is matched by HTTP 500 plus the ConError's numeric code inside a Code element.
	 */
	private static void assertFault(ConError error, HttpResponse<String> response) {
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("<Code>" + error.getCode() + "</Code>"), response.body());
	}

	@Test
	void writesAndReadsTheConsentAndThePlanAndDeletesBoth() throws Exception {
		// Full life cycle: after DeleteConsent, reading the consent, reading the plan and deleting
		// again all answer E6061, so removing the consent also locks the plan.
		assertOk(writeConsent(CONSENT));
		assertEquals(CONSENT, decoded(call("ReadConsent", ""), "ConsentData"));

		assertOk(writeMP(PLAN));
		HttpResponse<String> read = readMP("AMTS-PIN");
		assertEquals(PLAN, decoded(read, "MPData"));
		assertEquals("true", element(read.body(), "EGKValid"));
		// no usage configured for the card
		assertEquals("20", element(read.body(), "EGKUsage"));

		assertOk(call("DeleteConsent", ""));
		assertFault(ConError.E6061, call("ReadConsent", ""));
		assertFault(ConError.E6061, readMP("AMTS-PIN"));
		assertFault(ConError.E6061, call("DeleteConsent", ""));
	}

	@Test
	void aNewAmtsEgkHasTheDefaultConfiguration() throws Exception {
		// Takes the endpoint's default new card and keeps only the fields the PUT accepts. It adds
		// an unlocked PIN and mrpin false so the card can be used without PIN entry.
		ObjectNode card = (ObjectNode) new ObjectMapper().readTree(connector.rest("GET", "amts/new", null).body());
		card.retain("label", "iccsn", "cardType", "data", "status", "amts");
		card.put("initialPinStatus", "NO_ERROR").withObject("/amts").put("mrpin", false);
		HttpResponse<String> added = connector.rest("PUT", "amts", card.toString());
		assertEquals(200, added.statusCode(), added.body());
		assertEquals(200, connector.rest("POST", "amts/warnings", card.toString()).statusCode());

		// The id answered by the PUT plugs the stored card into slot 3; a default card holds no
		// consent, so reading it answers E6061.
		ehcHandle = connector.insertCard(3, new ObjectMapper().readTree(added.body()).get("id").asText());
		assertFault(ConError.E6061, call("ReadConsent", ""));
	}

	@Test
	void rejectsAPlanAgainstTheSchemaTheRulesOrOfAnotherPatientAndKeepsTheStoredOne() throws Exception {
		// A plan is stored first; the final read shows that each refused write left it in place.
		assertOk(writeConsent(CONSENT));
		assertOk(writeMP(PLAN));

		// an attribute the schema does not know
		assertFault(ConError.E6058, writeMP(PLAN.replace("s='M'", "s='M' x='1'")));
		// valid against the schema, but not in German
		assertFault(ConError.E6058, writeMP(PLAN.replace("l='de-DE'", "l='en-GB'")));
		// the plan of another insured person
		assertFault(ConError.E6057, writeMP(PLAN.replace("X110000001", "X110000002")));

		assertEquals(PLAN, decoded(readMP("AMTS-PIN"), "MPData"));
	}

	@Test
	void keepsThePlanBehindAValidConsent() throws Exception {
		// Without a consent, both plan operations answer E6061. Once a consent is stored, reading
		// before any plan was written answers E6068.
		assertFault(ConError.E6061, readMP("AMTS-PIN"));
		assertFault(ConError.E6061, writeMP(PLAN));
		assertFault(ConError.E6060, writeConsent("<Consent/>"));

		assertOk(writeConsent(CONSENT));
		assertFault(ConError.E6068, readMP("AMTS-PIN"));
	}

	@Test
	void usingPinSelectsTheAmtsPinOrTheRepresentativePin() throws Exception {
		// Sets PIN states on the plugged card at runtime: the AMTS PIN is enabled but wrong, and
		// the representative PIN is enabled and unlocked, so UsingPIN decides which check fails.
		PluggedCard ehc = connector.controller.getRuntimeRegistry().findCardByHandle(ehcHandle).get();
		ehc.setPinEnabled(PINRef.EHC_AMTS_G2, true);
		ehc.setPinStatus(PINRef.EHC_AMTS_G2, PINStatus.WRONG_PIN);
		ehc.setPinEnabled(PINRef.EHC_AMTS_REP, true);
		ehc.setPinStatus(PINRef.EHC_AMTS_REP, PINStatus.NO_ERROR);

		// Naming AMTS-PIN hits the wrong PIN and answers E6056 instead of the consent fault.
		assertFault(ConError.E6056, readMP("AMTS-PIN"));
		// the representative PIN is verified; then the missing consent answers
		assertFault(ConError.E6061, readMP("Vertreter-PIN"));
	}

	@Test
	void reportsTheSperrstatusAndAnswersAsTheCardIsConfigured() throws Exception {
		// EGKValid follows the configured Sperrstatus: a valid offline check gives true, an
		// invalid online check gives false.
		assertEquals("true", element(writeConsent(CONSENT).body(), "EGKValid"));
		amts.setSperrstatus(AMTSSperrstatus.ONLINEPRUEFUNG_UNGUELTIG);
		assertEquals("false", element(writeConsent(CONSENT).body(), "EGKValid"));

		amts.setAntwortverhalten(AmtsAntwortverhalten.E6057);
		// The forced answer E6057 is replaced by E6064 once the application status is off, so the
		// status check wins over the configured answer.
		assertFault(ConError.E6057, call("ReadConsent", ""));
		amts.setAnwendungsstatus(false);
		assertFault(ConError.E6064, call("ReadConsent", ""));
		// Both settings are restored so they don't mask the admission and PIN checks that follow.
		amts.setAnwendungsstatus(true);
		amts.setAntwortverhalten(AmtsAntwortverhalten.ERFOLGSFALL);

		// reading needs no admission, writing does
		smcb.setAdmission(Admission.VERSICHERTER);
		assertOk(call("ReadConsent", ""));
		assertFault(ConError.E4085_ACCESS_NOT_ALLOWED, writeConsent(CONSENT));

		// Sets the configured card's initial PIN status to TRANSPORT_PIN; the next read then
		// answers E6049.
		connector.controller.getCardController().getEhc(TestConnector.EHC_ID).setInitialPinStatus(PINStatus.TRANSPORT_PIN);
		assertFault(ConError.E6049, call("ReadConsent", ""));
	}
}
