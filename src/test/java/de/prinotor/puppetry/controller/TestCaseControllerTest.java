/*
 * Runs the shipped VSDM-01 test case end to end against a TestConnector that lives in a temporary
 * directory. start() publishes the VSD SOAP service and the test-case REST endpoint, then takes
 * the controller's TestCaseController. The tests drive steps on it in a fixed order: start, then
 * next and execute for each step, then the system under test's ReadVSD call, then validate. They
 * check the validation results, the card and online state that complete and cancel restore, and
 * the reports, summary sheet and log archive served over REST. stop() cancels any open run before
 * closing, so a failed assertion cannot leave a run, plugged cards or an online connector behind.
 */
package de.prinotor.puppetry.controller;

import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.EHC_ID;
import static de.prinotor.puppetry.TestConnector.SMCB_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.connector.VSDServiceEndpoint;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.testcase.TestCase;
import de.prinotor.puppetry.rest.TestCaseEndpoint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs of the shipped VSDM test case VSDM-01 (an SMC-B in slot 1 as initial state, the eGK
 * inserted by step 1, a ReadVSD with online check and receipt expected in step 2), with ReadVSD
 * published as ApplicationEndpoints.VsdmEndpoints publishes it and the test-case endpoint
 * registered as JettyService registers it. The steps are driven on the TestCaseController as
 * TestCaseEndpoint drives it after its licence check; the calls without that check (active run,
 * complete, cancel, downloads) go over REST.
 */
class TestCaseControllerTest {
	/**
	 * Namespace bound to the vsd prefix in the ReadVSD request body built below.
	 */
	private static final String VSD_SERVICE = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2";

	@TempDir
	Path configDir;

	/**
	 * One client for the binary downloads; JSON and status calls go through connector.rest
	 * instead.
	 */
	private final HttpClient http = HttpClient.newHttpClient();
	private TestConnector connector;
	private PuppetryController controller;
	private TestCaseController testCases;

	@BeforeEach
	void start() throws Exception {
		// The connector owns the controller, so the controller and the test-case controller are
		// always taken from it after it is built.
		connector = new TestConnector(configDir);
		controller = connector.controller;
		// Both endpoints are registered before start() so they are reachable as soon as the server
		// runs; aSchematronThatFailsToRun calls stop() and start() again to make the server read
		// edited files.
		connector.publish("vsdservice", new VSDServiceEndpoint(controller), "/conn/vsds/VSDService_SOAP.xsd")
				.rest(new TestCaseEndpoint(controller)).start();
		testCases = controller.getTestCaseController();
	}

	@AfterEach
	void stop() throws Exception {
		// Tests that already completed their run still pass through here, so cancelling also has
		// to work when no run is active; it comes before close so the run can give its state back
		// first.
		testCases.cancelTestCase();
		connector.close();
	}

	/**
	 * Starts VSDM-01, executes both steps, makes the system under test's ReadVSD and validates
	 * step 2.
	 */
	private TestCase runWithReadVsd(boolean performOnlineCheck) throws Exception {
		// Each step needs next before execute; the first pair runs step 1, which inserts the eGK,
		// and the second runs step 2, which waits for ReadVSD.
		TestCase run = testCases.startTestCase("VSDM", "VSDM-01");
		testCases.nextTestCaseStep();
		testCases.executeTestCaseStep();
		testCases.nextTestCaseStep();
		testCases.executeTestCaseStep();

		// The card handles only exist once the run has plugged the cards, so they are looked up
		// after the steps execute; the SMC-B's basic PIN is set to NO_ERROR before the call.
		PluggedCard smcb = controller.getCardStore().findCardById(SMCB_ID).get(0);
		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.NO_ERROR);
		String ehcHandle = controller.getCardStore().findCardById(EHC_ID).get(0).getCardHandle();
		// performOnlineCheck is the only value the tests vary: true matches the step's
		// expectation, false breaks its schematron rule; CONTEXT supplies the shared context
		// element.
		HttpResponse<String> response = connector.soap("vsdservice", "http://ws.dranovia.de/conn/vsds/VSDService/v5.2#ReadVSD",
				"<vsd:ReadVSD xmlns:vsd='" + VSD_SERVICE + "'><vsd:EhcHandle>" + ehcHandle + "</vsd:EhcHandle><vsd:HpcHandle>"
						+ smcb.getCardHandle() + "</vsd:HpcHandle><vsd:PerformOnlineCheck>" + performOnlineCheck
						+ "</vsd:PerformOnlineCheck><vsd:ReadOnlineReceipt>true</vsd:ReadOnlineReceipt>" + CONTEXT + "</vsd:ReadVSD>");
		// The response body is the failure message, so a SOAP fault is shown if the call is
		// refused.
		assertEquals(200, response.statusCode(), response.body());

		// Validation checks the call just recorded, so it must follow the SOAP request; called
		// earlier it would find no call.
		testCases.validateTestCaseStep();
		return run;
	}

	private byte[] download(String path) throws Exception {
		// The port is the one the test connector chose; every download path lies under
		// /KoPS/testcaseset/.
		HttpResponse<byte[]> response = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + connector.port + "/KoPS/testcaseset/" + path))
				.build(), HttpResponse.BodyHandlers.ofByteArray());
		// The supplier decodes the body only when the status is not 200.
		assertEquals(200, response.statusCode(), () -> new String(response.body(), StandardCharsets.UTF_8));
		return response.body();
	}

	private static String pdfText(byte[] pdf) throws Exception {
		// The document is closed by try-with-resources once all its text has been extracted for
		// the contains checks.
		try (PDDocument document = PDDocument.load(new ByteArrayInputStream(pdf))) {
			return new PDFTextStripper().getText(document);
		}
	}

	@Test
	void theExpectedCallPassesTheStepAndTheCompletedRunIsReported() throws Exception {
		TestCase run = runWithReadVsd(true);

		// the initial state plugged the SMC-B and took the connector online, step 1 the eGK
		assertTrue(controller.getConnectorConfigService().getConnector().isOnline());
		// Index 1 is step 2, the ReadVSD step; index 0 is the step that inserts the eGK.
		ValidationResult result = run.getSteps().get(1).getValidationResultList().get(0);
		assertTrue(result.isSuccess(), result.getMessage());
		assertEquals("Die Methode 'ReadVSD' wurde wie erwartet durch das Primärsystem aufgerufen.", result.getMessage());
		// While the run is open, the active-run call returns it as JSON with the case id.
		assertTrue(connector.rest("GET", "testcaseset/testrun/active", null).body().contains("\"id\":\"VSDM-01\""));

		// Completing is done over REST because it has no licence check, and it answers 204 with no
		// body.
		assertEquals(204, connector.rest("POST", "testcaseset/testrun/complete", null).statusCode());

		// the connector has its state back, the run its result, logs and report
		assertEquals(204, connector.rest("GET", "testcaseset/testrun/active", null).statusCode());
		// Completing unplugs both cards and takes the connector offline again, giving back the
		// state from before the initial state.
		assertTrue(controller.getCardStore().findCardById(SMCB_ID).isEmpty());
		assertTrue(controller.getCardStore().findCardById(EHC_ID).isEmpty());
		assertFalse(controller.getConnectorConfigService().getConnector().isOnline());
		assertTrue(testCases.getMetaData("VSDM", run.getDefinition()).isResult());

		// The run's own report contains the overall verdict, the step title and the validator's
		// message word for word.
		String report = pdfText(download("VSDM/testcase/VSDM-01/report"));
		assertTrue(report.contains("Der Testfall wurde erfolgreich ausgeführt."), report);
		assertTrue(report.contains("Schritt 2: Versichertenstammdaten lesen"), report);
		assertTrue(report.contains(result.getMessage()), report);

		try (HSSFWorkbook summary = new HSSFWorkbook(new ByteArrayInputStream(download("VSDM/testcase/summary/xls")))) {
			// Row 1 is read because the first data row follows a header row; cell 0 holds the case
			// id and cell 1 its verdict.
			Row row = summary.getSheetAt(0).getRow(1);
			assertEquals("VSDM-01", row.getCell(0).getStringCellValue());
			assertEquals("bestanden", row.getCell(1).getStringCellValue());
		}
		String setReport = pdfText(download("VSDM/testcase/report/pdf"));
		assertTrue(setReport.contains("Testbericht"), setReport);
		assertTrue(setReport.contains("Versichertenstammdaten mit Online-Prüfung lesen"), setReport);

		List<String> entries = new ArrayList<>();
		String interfaceLog = null;
		// readAllBytes on a ZipInputStream reads only the current entry, so the interface log is
		// read while the loop is positioned on it.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download("VSDM/testcase/VSDM-01-logs.zip")))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.add(entry.getName());
				if (entry.getName().equals("Interface-VSDM-01.log")) {
					interfaceLog = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		// The message suppliers build their text only when the assertion fails.
		assertTrue(entries.contains("Base-VSDM-01.log") && entries.contains("Report-Testergebnis_VSDM-01.pdf"), entries::toString);
		assertTrue(interfaceLog.contains("ReadVSD") && interfaceLog.contains("Der Testfall [VSDM-01] wurde erfolgreich abgeschlossen."), interfaceLog);
	}

	@Test
	void aWrongCallFailsTheStepWithTheValidatorsMessage() throws Exception {
		TestCase run = runWithReadVsd(false);

		// With the online check off, the step's schematron reports a rule violation, and its
		// message is stored on the step's first validation result.
		ValidationResult result = run.getSteps().get(1).getValidationResultList().get(0);
		assertFalse(result.isSuccess());
		assertTrue(result.getMessage().startsWith("Es wurde ein Verstoß gegen die Schematron-Regel gefunden."), result.getMessage());
		assertTrue(result.getMessage().contains("ReadVSD wird ohne Online-Prüfung aufgerufen"), result.getMessage());
		// The schematron report is written as SVRL into the run's report directory, named after
		// the checked operation.
		File caseFolder = testCases.getTestCaseReportDirectory("VSDM", run.getDefinition());
		assertTrue(new File(caseFolder, "ReadVSD.svrl").exists());

		// Completing after a failed validation stores a false result in the metadata and a failure
		// verdict in the report.
		testCases.completeTestCase(controller.getUserProfileManager().getUserProfile());
		assertFalse(testCases.getMetaData("VSDM", run.getDefinition()).isResult());
		assertTrue(pdfText(download("VSDM/testcase/VSDM-01/report")).contains("Der Testfall wurde mit Fehlern ausgeführt."));
	}

	@Test
	void aSchematronThatFailsToRunFailsTheStepWithItsError() throws Exception {
		// the step's rules are a stylesheet that stops with an error
		Path stylesheet = configDir.resolve("Abbruch.xsl");
		// error() aborts the transformation, so validation must turn the exception into a failed
		// result that carries the error text.
		Files.writeString(stylesheet, "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/'><xsl:sequence select=\"error((), 'Regeln nicht lesbar')\"/></xsl:template></xsl:stylesheet>");
		Path testCasesFile = configDir.resolve("VSDM/testCases.xml");
		// The rule reference in testCases.xml is replaced by a path relative to conf/schematron,
		// the directory these references are resolved against.
		Files.writeString(testCasesFile, Files.readString(testCasesFile).replace("ReadVSD.xsl",
				Paths.get("conf/schematron").toAbsolutePath().relativize(stylesheet).toString()));
		// Restarting makes the connector read the edited testCases.xml; a running instance would
		// keep the old rule.
		stop();
		start();

		ValidationResult result = runWithReadVsd(true).getSteps().get(1).getValidationResultList().get(0);
		assertFalse(result.isSuccess());
		assertTrue(result.getMessage().contains("Regeln nicht lesbar"), result.getMessage());
	}

	@Test
	void aRunCompletedWithAStepNotDoneFailsInItsReportAndMarkingItUnsupportedKeepsIt() throws Exception {
		// Step 2 is executed but never validated, and the run is completed anyway.
		TestCase run = testCases.startTestCase("VSDM", "VSDM-01");
		testCases.nextTestCaseStep();
		testCases.executeTestCaseStep();
		testCases.nextTestCaseStep();
		testCases.executeTestCaseStep();
		// step 2 is completed with its check open
		testCases.completeTestCase(controller.getUserProfileManager().getUserProfile());

		String report = pdfText(download("VSDM/testcase/VSDM-01/report"));
		assertTrue(report.contains("Der Testfall wurde mit Fehlern ausgeführt."), report);
		assertTrue(report.contains("Der Schritt 2 wurde vor dem Abschluss des Testfalls nicht ausgeführt und geprüft."), report);
		// each journal message once in the run's interface log
		List<String> messages = Files.readAllLines(testCases.getInterfaceLogFile("VSDM", run.getDefinition()).toPath()).stream()
				.map(line -> line.substring(line.indexOf(" - ") + 3)).collect(Collectors.toList());
		assertTrue(messages.contains("Der Testfall [VSDM-01] wurde mit Fehlern abgeschlossen."), messages::toString);
		// Equal sizes before and after distinct() mean no journal message was written twice.
		assertEquals(messages.size(), messages.stream().distinct().count(), messages::toString);

		// as the endpoint marks it after its licence check: the flag changes, the last run stays
		testCases.setMetaData("VSDM", "VSDM-01", new MetaData(null, false, true, "VSDM", null, null, null));
		// setMetaData changes only the unsupported flag, so the execution time, the PS name and
		// the report file of the last run are still there.
		MetaData metaData = testCases.getMetaData("VSDM", run.getDefinition());
		assertTrue(metaData.isUnsupportedFlag());
		assertNotNull(metaData.getExecutionTime());
		assertEquals(controller.getUserProfileManager().getUserProfile().getPsName(), metaData.getReportPSName());
		assertTrue(testCases.getReportFile(metaData, run.getDefinition()).exists());
	}

	@Test
	void aStepScreenshotThatIsNoImageLeavesTheReportWhole() throws Exception {
		testCases.startTestCase("VSDM", "VSDM-01");
		testCases.nextTestCaseStep();
		testCases.executeTestCaseStep();
		testCases.nextTestCaseStep();
		testCases.executeTestCaseStep();
		// Three bytes make no valid image; the report must still be built and list step 2.
		testCases.uploadFile("screenshot.png", new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		testCases.completeTestCase(controller.getUserProfileManager().getUserProfile());

		assertTrue(pdfText(download("VSDM/testcase/VSDM-01/report")).contains("Schritt 2: Versichertenstammdaten lesen"));
	}

	@Test
	void aRunKeepsItsStepsInOrderAndCancellingGivesTheStateBack() throws Exception {
		// the endpoint's licence check stays: without the TestCase feature nothing starts
		assertEquals(400, connector.rest("POST", "testcaseset/VSDM/testcase/VSDM-01/start", null).statusCode());
		assertNull(testCases.getActiveTestCase());

		testCases.startTestCase("VSDM", "VSDM-01");
		// Starting applies the initial state immediately, so the SMC-B is plugged before any step
		// runs.
		assertEquals(1, controller.getCardStore().findCardById(SMCB_ID).size());
		// A second start while a run is active is refused, and so is execute before next has
		// selected a step.
		assertThrows(IllegalStateException.class, () -> testCases.startTestCase("VSDM", "VSDM-01"));
		assertThrows(IllegalStateException.class, testCases::executeTestCaseStep);

		testCases.nextTestCaseStep();
		// validate before execute and a second next without finishing the current step both throw.
		assertThrows(IllegalStateException.class, testCases::validateTestCaseStep);
		assertThrows(IllegalStateException.class, testCases::nextTestCaseStep);
		testCases.executeTestCaseStep();
		// A step can be executed only once.
		assertThrows(IllegalStateException.class, testCases::executeTestCaseStep);
		testCases.nextTestCaseStep();
		testCases.executeTestCaseStep();
		// step 2 is executed but its check is open
		assertThrows(IllegalStateException.class, testCases::nextTestCaseStep);

		// The upload is stored in the run's report directory under the case id, the current step
		// number and the original name, giving VSDM-01_Schritt2_screenshot.png.
		testCases.uploadFile("screenshot.png", new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		File upload = new File(testCases.getTestCaseReportDirectory("VSDM", testCases.getActiveTestCase().getDefinition()),
				"VSDM-01_Schritt2_screenshot.png");
		assertTrue(upload.exists());

		// Cancelling ends the run without a result: it deletes the uploads, unplugs both cards and
		// records no execution time.
		assertEquals(204, connector.rest("POST", "testcaseset/testrun/cancel", null).statusCode());
		assertNull(testCases.getActiveTestCase());
		assertFalse(upload.exists());
		assertTrue(controller.getCardStore().findCardById(SMCB_ID).isEmpty());
		assertTrue(controller.getCardStore().findCardById(EHC_ID).isEmpty());
		assertNull(testCases.getMetaData("VSDM", testCases.getTestCase("VSDM", "VSDM-01")).getExecutionTime());
	}
}
