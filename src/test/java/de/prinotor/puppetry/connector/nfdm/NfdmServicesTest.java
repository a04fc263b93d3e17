/*
 * Exercises the NFD and DPE SOAP services and the NFDM card REST endpoint end to end through
 * TestConnector. start plugs an SMC-B and an eGK and keeps their PluggedCard objects. It unlocks
 * the SMC-B's basic PIN, switches off the eGK's NFD and DPE PINs, then publishes both services and
 * the endpoint. call routes each request to nfdmservice or dpeservice by the first three letters
 * of the service name, adding read flags for Read operations and a Base64 document when one is
 * given. Tests change card settings between calls, so data written by earlier calls in a test
 * stays on the plugged card for later ones.
 */
package de.prinotor.puppetry.connector.nfdm;

import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.Admission;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.nfd.NfdmAntwortverhalten;
import de.prinotor.puppetry.domain.config.card.nfd.VerificationResult;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.rest.NFDMCardEndpoint;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NFD and DPE services, published as ApplicationEndpoints.NfdmEndpoints publishes them, and the
 * card endpoint /nfdm, registered as LicenceMonitor.addCardEndpoints registers it, over a copy of
 * the shipped conf/ with the SMC-B (a doctor's, unlocked) in slot 1 and the eGK in slot 2 of CT1.
 */
class NfdmServicesTest {
	/**
	 * Namespace of the insured-person block shared by NFD and DPE documents.
	 */
	private static final String COMMON = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0";
	/**
	 * Template with one %s for the insured ID. An ID other than the plugged eGK's, as X110000002
	 * in the refusal test, is answered with E5008.
	 */
	private static final String INSURED = "<c:Versicherter xmlns:c='" + COMMON + "'><c:Versicherten_ID>%s</c:Versicherten_ID>"
			+ "<c:Geburtsdatum>19700101</c:Geburtsdatum><c:Vorname>Max</c:Vorname><c:Nachname>Mustermann</c:Nachname>"
			+ "<c:Geschlecht>M</c:Geschlecht></c:Versicherter>";
	/**
	 * Update timestamp attributes for the NFD root; the DPE test reuses them by replacing NFD with
	 * DPE in the attribute names.
	 */
	private static final String DATED = " NFD_letzte_Aktualisierung_date='2026-01-01' NFD_letzte_Aktualisierung_time='10:00:00'";

	@TempDir
	Path configDir;

	private TestConnector connector;
	private PuppetryController controller;
	/**
	 * PluggedCard objects, not handles, so tests can change PIN states and settings of the running
	 * cards directly; call reads the handles from them.
	 */
	private PluggedCard smcb;
	private PluggedCard ehc;

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		controller = connector.controller;
		// findCardByHandle returns an Optional; get makes setup fail at once if the inserted card
		// is not registered.
		smcb = controller.getRuntimeRegistry().findCardByHandle(connector.insertCard(1, TestConnector.SMCB_ID)).get();
		ehc = controller.getRuntimeRegistry().findCardByHandle(connector.insertCard(2, TestConnector.EHC_ID)).get();
		((SMCB) smcb.getCard()).setAdmission(Admission.ARZT);
		// Sets the SMC-B's basic PIN to NO_ERROR on the plugged card itself, not in its
		// configuration.
		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.NO_ERROR);
		// without the MR-PINs switched on, no PIN entry is simulated
		for (PINRef pin : new PINRef[] { PINRef.EHC_NFD, PINRef.EHC_NFD_READ, PINRef.EHC_DPE, PINRef.EHC_DPE_READ }) {
			ehc.setPinEnabled(pin, false);
		}
		// Both SOAP services run on one connector under different names; call picks between them.
		connector.publish("nfdmservice", new NfdmService(controller), "/conn/nfds/NFDService_SOAP.xsd")
				.publish("dpeservice", new DpeService(controller), "/conn/nfds/DPEService_SOAP.xsd")
				.rest(new NFDMCardEndpoint(controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
	}

	/**
	 * Builds a minimal NFD for the given insured ID. medication is inserted as raw XML after the
	 * consent block, and an empty string adds no medication entry.
	 */
	private static String nfd(String insuredId, String medication) {
		return "<NFD_Document xmlns='http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3' NFD_Version='1.4.0'>"
				+ "<Notfalldaten ID='N1' ID_NFD='NFD1'" + DATED + "><NFD_Versicherter>" + String.format(INSURED, insuredId)
				+ "</NFD_Versicherter><NFD_Versicherter_Einwilligung><NFD_VE_Arzt_Nachname>Muster</NFD_VE_Arzt_Nachname>"
				+ "</NFD_Versicherter_Einwilligung>" + medication + "</Notfalldaten><SignatureArzt/></NFD_Document>";
	}

	private HttpResponse<String> call(String service, String operation, String document) throws Exception {
		String ns = "http://ws.dranovia.de/conn/nfds/" + service + "/v1.0";
		// NFDService gives type NFD, so the document element is NFD_Document and the target is
		// nfdmservice; DPEService gives DPE_Document on dpeservice.
		String type = service.substring(0, 3);
		// Read operations also carry EmergencyIndicator and UpdateIndicator, both false. A null
		// document sends no document element, as the Read and Erase calls do.
		return connector.soap(type.equals("NFD") ? "nfdmservice" : "dpeservice", "http://ws.dranovia.de/conn/nfds/" + service + "/WSDL/v1.0#" + operation,
				"<n:" + operation + " xmlns:n='" + ns + "' xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0'>" + CONTEXT
						+ "<cc:EhcHandle>" + ehc.getCardHandle() + "</cc:EhcHandle><cc:HpcHandle>" + smcb.getCardHandle() + "</cc:HpcHandle>"
						+ (operation.startsWith("Read") ? "<n:EmergencyIndicator>false</n:EmergencyIndicator><n:UpdateIndicator>false</n:UpdateIndicator>" : "")
						+ (document == null ? "" : "<n:" + type + "_Document>"
								+ Base64.getEncoder().encodeToString(document.getBytes(StandardCharsets.UTF_8)) + "</n:" + type + "_Document>")
						+ "</n:" + operation + ">");
	}

	private static void assertOk(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("OK", element(response.body(), "Result"));
	}

	private static void assertFault(ConError error, HttpResponse<String> response) {
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("<Code>" + error.getCode() + "</Code>"), response.body());
	}

	private static String decoded(HttpResponse<String> response, String localName) {
		// Decodes with UTF-8, the charset call encodes with, so a written document compares equal
		// to the one read back. It does not check the status, so callers run assertOk first.
		return new String(Base64.getDecoder().decode(element(response.body(), localName)), StandardCharsets.UTF_8);
	}

	@Test
	void writesReadsAndErasesTheEmergencyData() throws Exception {
		// Insured ID X110000001 matches the plugged eGK, and no medication entry is added.
		String document = nfd("X110000001", "");
		assertOk(call("NFDService", "WriteNFD", document));

		HttpResponse<String> read = call("NFDService", "ReadNFD", null);
		assertOk(read);
		assertEquals(document, decoded(read, "NFD_Document"));
		// A plain read reports the valid detail in ResultMajor.
		assertEquals("urn:oasis:names:tc:dss:1.0:detail:valid", element(read.body(), "ResultMajor"));

		// the data set stays on the plugged card: the card plugged anew, with the NFDM settings the
		// service gave it, has none
		controller.getTerminalController().ejectCard(TestConnector.CLIENT_ID, TestConnector.TERMINAL_ID, 2);
		assertTrue(controller.getRuntimeRegistry().findCardByHandle(ehc.getCardHandle()).isEmpty());
		ehc = controller.getRuntimeRegistry().findCardByHandle(connector.insertCard(2, TestConnector.EHC_ID)).get();
		// The fresh card starts with its default PIN settings, so the NFD PIN is switched off
		// again before reading.
		ehc.setPinEnabled(PINRef.EHC_NFD, false);
		assertFault(ConError.E5021_NO_NFD_ON_CARD, call("NFDService", "ReadNFD", null));

		assertOk(call("NFDService", "WriteNFD", document));
		// Erasing returns the card to the state where a read answers E5021.
		assertOk(call("NFDService", "EraseNFD", null));
		assertFault(ConError.E5021_NO_NFD_ON_CARD, call("NFDService", "ReadNFD", null));
	}

	@Test
	void aNewNfdmEgkHasTheDefaultSettings() throws Exception {
		// Takes the endpoint's default new card and keeps the fields the PUT accepts. It stores
		// the card and checks that the warnings endpoint accepts it too.
		ObjectNode card = (ObjectNode) new ObjectMapper().readTree(connector.rest("GET", "nfdm/new", null).body());
		card.retain("label", "iccsn", "initialPinStatus", "cardType", "data", "status", "nfdm");
		HttpResponse<String> added = connector.rest("PUT", "nfdm", card.toString());
		assertEquals(200, added.statusCode(), added.body());
		assertEquals(200, connector.rest("POST", "nfdm/warnings", card.toString()).statusCode());

		// The stored card's id plugs it into slot 3. With its NFD read PIN off, a read answers
		// E5021, so a default card carries no NFD.
		ehc = controller.getRuntimeRegistry().findCardByHandle(connector.insertCard(3, new ObjectMapper().readTree(added.body()).get("id").asText())).get();
		ehc.setPinEnabled(PINRef.EHC_NFD_READ, false);
		assertFault(ConError.E5021_NO_NFD_ON_CARD, call("NFDService", "ReadNFD", null));
	}

	@Test
	void writesReadsAndErasesThePersonalDeclarations() throws Exception {
		String document = "<DPE_Document xmlns='http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0' DPE_Version='1.1.0'>"
				+ "<Persoenliche_Erklaerungen ID_DPE='DPE1'" + DATED.replace("NFD", "DPE") + "><DPE_Versicherter>"
				+ String.format(INSURED, "X110000001") + "</DPE_Versicherter></Persoenliche_Erklaerungen></DPE_Document>";
		// Same write, read and erase cycle as for the NFD, but through the DPE service.
		assertOk(call("DPEService", "WriteDPE", document));

		HttpResponse<String> read = call("DPEService", "ReadDPE", null);
		assertOk(read);
		assertEquals(document, decoded(read, "DPE_Document"));

		assertOk(call("DPEService", "EraseDPE", null));
		// The write after it strips the insured block with a greedy pattern. Since the document is
		// a single line, this removes everything from the first opening to the last closing
		// DPE_Versicherter tag.
		assertFault(ConError.E5121_NO_DPE_ON_CARD, call("DPEService", "ReadDPE", null));
		// the DPE schema asks for the insured person
		assertFault(ConError.E5114_INVALID_DPE, call("DPEService", "WriteDPE", document.replaceAll("<DPE_Versicherter>.*</DPE_Versicherter>", "")));
	}

	@Test
	void refusesAnNfdThatBreaksTheSchemaTheRulesOrTheInsuredId() throws Exception {
		// Dropping NFD_Version breaks the schema and gives E5017; the rule check below gives the
		// same code, while a wrong insured ID has its own code, E5008.
		assertFault(ConError.E5017_INVALID_NFD, call("NFDService", "WriteNFD", nfd("X110000001", "").replace(" NFD_Version='1.4.0'", "")));
		// a medication entry may not give both f and fd
		assertFault(ConError.E5017_INVALID_NFD, call("NFDService", "WriteNFD",
				nfd("X110000001", "<NFD_Medikationseintrag><M f='Tabl' fs='BMP' fd='Tabletten'/></NFD_Medikationseintrag>")));
		assertFault(ConError.E5008_WRONG_INSURANT_ID_IN_NFD, call("NFDService", "WriteNFD", nfd("X110000002", "")));
		// nothing of it reached the card
		assertFault(ConError.E5021_NO_NFD_ON_CARD, call("NFDService", "ReadNFD", null));

		((SMCB) smcb.getCard()).setAdmission(Admission.APOTHEKER);
		// With the SMC-B's admission set to pharmacist, even a valid document is refused with
		// E5002.
		assertFault(ConError.E5002_WRONG_ADMISSION, call("NFDService", "WriteNFD", nfd("X110000001", "")));
	}

	@Test
	void answersAsTheCardsNfdmSettingsSay() throws Exception {
		// Stores an NFD so the reads below have data to return.
		assertOk(call("NFDService", "WriteNFD", nfd("X110000001", "")));

		// With the verification result set to INVALID the read still answers, but with Result
		// Warning and code 5501.
		ehc.getEHC().getNfdm().setVerificationResult(VerificationResult.INVALID);
		HttpResponse<String> read = call("NFDService", "ReadNFD", null);
		assertEquals("Warning", element(read.body(), "Result"));
		assertTrue(read.body().contains("<Code>5501</Code>"), read.body());

		ehc.getEHC().getNfdm().setAntwortverhalten(NfdmAntwortverhalten.FEHLER_BEIM_LESEN_VON_DATEN_DER_EGK);
		// This answer setting forces E111 on reads of both services, so one NFDM setting governs
		// NFD and DPE alike.
		assertFault(ConError.E111_EHC_READ_ERROR, call("NFDService", "ReadNFD", null));
		assertFault(ConError.E111_EHC_READ_ERROR, call("DPEService", "ReadDPE", null));

		// With the NFD application status off, even erasing answers E5020.
		ehc.getEHC().getNfdm().getNfdDetails().setAnwendungsstatus(false);
		assertFault(ConError.E5020_NFD_HIDDEN, call("NFDService", "EraseNFD", null));
	}

	@Test
	void warnsOfAnInvalidNfdOfTheCard() throws Exception {
		// Posts card JSON straight to the warnings endpoint. The answer maps field paths to
		// warnings: INVALID for this insured ID, and an entry for geburtsdatum, which the JSON
		// leaves out.
		HttpResponse<String> response = connector.rest("POST", "nfdm/warnings", "{\"label\":\"eGK NFDM\",\"iccsn\":\"80276001011699900002\","
				+ "\"application\":\"NFDM\",\"nfdm\":{\"nfdDetails\":{\"data\":{\"versicherter\":{\"versichertenID\":\"X111100001\","
				+ "\"vorname\":\"Max\",\"nachname\":\"Mustermann\"}}},\"dpeDetails\":{}}}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"nfd.data.versicherter.versichertenID\":[{\"id\":\"INVALID\""), response.body());
		assertTrue(response.body().contains("\"nfd.data.versicherter.geburtsdatum\""), response.body());
	}
}
