/*
 * Maps REST paths under testcaseset/ onto the TestCaseController: it lists test case sets and test
 * cases as JSON maps, resets stored reports, drives one active test run step by step, accepts file
 * uploads during a run, and serves logs, reports and summaries as single files or ZIP streams.
 * Most endpoints run the licence feature check first and then delegate to the controller. Every
 * failure is logged and turned into a WebApplicationException with a plain-text message: 400 for
 * data and run operations, 500 for uploads and file delivery, and 404 when a requested file is
 * absent. The testrun endpoints carry no set or test case id and act on whatever run the
 * controller holds, moving through next, execute, validate and comment to complete or cancel; a
 * failing step cancels that run. The only state is the two controllers taken from the
 * PuppetryController at construction.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.UserProfileHolder;
import de.prinotor.puppetry.controller.testcase.ActiveTestCase;
import de.prinotor.puppetry.controller.TestCaseController;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;
import de.prinotor.puppetry.domain.config.testcase.TestCases;
import de.prinotor.puppetry.domain.config.testcase.TestCasesSummary;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.runtime.testcase.TestCase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.configuration.ConfigurationException;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/testcaseset/")
public class TestCaseEndpoint {
	
	private static final Logger LOG = LoggerFactory.getLogger(TestCaseEndpoint.class);
	
	/**
	 * Both controllers come from the PuppetryController given to the constructor and are shared by
	 * every request this instance serves.
	 */
	private final TestCaseController testCaseController;
	private final UserProfileHolder profileController;

	public TestCaseEndpoint(final PuppetryController puppetryController) {
		this.testCaseController = puppetryController.getTestCaseController();
		this.profileController = puppetryController.getUserProfileHolder();
	}
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Map<String, Object>> getTestCaseSets(@PathParam("setid") final String setId) {
		try {
			final List<Map<String, Object>> list = new ArrayList<>();
			
			// The feature check runs before any controller access, so without the test-case
			// feature nothing is read, and the LicenceException is answered with 400 carrying its
			// message.
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
            
            // Each set is converted by the private getTestCaseSet, which fetches one summary per
            // set, so the list costs one summary lookup for every set.
            for (final TestCases testCases: testCaseController.getTestCaseSets()) {
            	list.add(getTestCaseSet(testCases));
            }
			
			return list;
		}
		catch (RuntimeException | LicenceException e) {
			LOG.error("Unable get test cases. Reason: " + e.getMessage(), e);
			// The client gets this 400 response with the exception message as a text/plain body
			// instead of a return value; the other handlers below follow the same pattern.
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	@GET
	@Path("{setid}")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, Object> getTestCaseSet(@PathParam("setid") final String setId) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
			
			// The lookup sits inside the try, so whatever the controller throws for an unknown set
			// id is also reported as 400.
			final TestCases testCases = testCaseController.getTestCaseSet(setId);
            
            return getTestCaseSet(testCases);
		} catch (final RuntimeException | LicenceException e) {
			LOG.error("Unable to get TestCase. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
		
	}

	/**
	 * Builds the JSON shape shared by the list and single-set endpoints; label simply repeats the
	 * id, and the whole summary object is embedded as well.
	 */
	private Map<String, Object> getTestCaseSet(final TestCases testCases) {
		final Map<String, Object> testcase = new HashMap<>();
		
		testcase.put("id"			, testCases.getId());
		testcase.put("label"		, testCases.getId());
		testcase.put("protected"	, testCases.isProtected());
		
		final TestCasesSummary summary = testCaseController.getTestCasesSummary(testCases.getId());
		// result is true only when the success count equals the number of test cases: 5 of 5 gives
		// true, 4 of 5 gives false, and a summary with no test cases and 0 successes also gives
		// true.
		testcase.put("result"		, summary.getSuccessful() == summary.getTestCases().size());
		testcase.put("summary"		, summary);
		
		return testcase;
	}

	@GET
	@Path("{setid}/testcase")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Map<String, Object>> getTestCases(@PathParam("setid") final String setId) {
		try {
			final List<Map<String, Object>> list = new ArrayList<>();
			
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
            
            // Each definition is expanded through the private getTestCase, which looks up the log
            // file, the metadata and the report file for every test case.
            for (final TestCaseDefinition testCaseDefinition: testCaseController.getTestCases(setId)) {
            	list.add(getTestCase(setId, testCaseDefinition));
            }
			
			return list;
		}
		catch (RuntimeException | LicenceException e) {
			LOG.error("Unable get test cases. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}

	@GET
	@Path("{setid}/testcase/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, Object> getTestCase(@PathParam("setid") final String setId, @PathParam("id") final String id) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());

            return getTestCase(setId, testCaseController.getTestCase(setId, id));
		}
		catch (RuntimeException | LicenceException e) {
			LOG.error("Unable to get TestCase. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}

    /**
     * Merges the static definition with run data: hasLog and hasReport come from file existence at
     * request time, and lastResult, lastRun and unsupported come from the stored metadata.
     */
    private Map<String, Object> getTestCase(final String setId, final TestCaseDefinition testCaseDefinition) {
        final Map<String, Object> testcase = new HashMap<>();

        testcase.put("id", testCaseDefinition.getId());
        testcase.put("label", testCaseDefinition.getName());
        testcase.put("name", testCaseDefinition.getName());
        testcase.put("shortDescription", testCaseDefinition.getShortDescription());
        testcase.put("description", testCaseDefinition.getDescription());
        testcase.put("optional", testCaseDefinition.isOptional());
        testcase.put("steps", testCaseDefinition.getSteps());

        final File log = testCaseController.getLogFile(setId, testCaseDefinition);
        testcase.put("hasLog", log.exists());

        final MetaData data = testCaseController.getMetaData(setId, testCaseDefinition);
        testcase.put("lastResult", data.isResult());
        testcase.put("lastRun", data.getExecutionTime());
        testcase.put("unsupported", data.isUnsupportedFlag());
        
        // The report file is resolved from the metadata, and a null result counts as a missing
        // file, so hasReport is false in both cases.
        final File report = testCaseController.getReportFile(data, testCaseDefinition);
        testcase.put("hasReport", report != null && report.exists());

        return testcase;
    }

    @DELETE
	@Path("{setid}/testcase/reports")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, Object> resetTestCases(@PathParam("setid") final String setId) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());

			// The reset runs before the re-read, so the returned set map, including its summary
			// and result flag, already reflects the cleared reports.
			testCaseController.resetTestCases(setId);
			
			return getTestCaseSet(setId);
		}
		catch (RuntimeException | LicenceException e) {
			LOG.error("Unable to get TestCase. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	@DELETE
	@Path("{setid}/testcase/{id}/report")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, Object> resetTestCase(@PathParam("setid") final String setId, @PathParam("id") final String id) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());

			// As for the whole set, the test case is read again after the reset, so fields such as
			// lastResult and hasReport show the new state.
			testCaseController.resetTestCase(setId, id);

			return getTestCase(setId, id);
		}
		catch (RuntimeException | LicenceException e) {
			LOG.error("Unable to get TestCase. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	@PUT
	@Path("{setid}/testcase/{id}/unsupported/{flag}")
	public void setUnsupportedFlag(@PathParam("setid") final String setId, @PathParam("id") final String id, @PathParam("flag") final boolean flag) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
		
		
			final MetaData data;
			
			// The two MetaData instances differ only in the third constructor argument, which
			// carries the flag; the set id is passed along and the remaining fields are null or
			// false.
			if (flag) {
				data = new MetaData(null, false, true, setId, null, null, null);
							
			}
			else {
				data = new MetaData(null, false, false, setId, null, null, null);
				
			}
			
			testCaseController.updateMetaData(setId, id, data);
			
			return;
		}
		catch (RuntimeException | LicenceException e) {
			LOG.error("Unable to set unsupported flag. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}

	@POST
	@Path("{setid}/testcase/{id}/start")
	public TestCase startTestCase(@PathParam("setid") final String setId, @PathParam("id") final String id) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
			
			return testCaseController.startTestCase(setId, id);
		}
		catch (RuntimeException | ConfigurationException | LicenceException e) {
			LOG.error("Unable to start test case. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	/**
	 * Returns null when the controller has no active test case, which JAX-RS sends as 204 No
	 * Content; otherwise the test case is paired with the controller's current run info.
	 */
	@GET
	@Path("testrun/active")
	@Produces(MediaType.APPLICATION_JSON)
	public ActiveTestCase getActiveTestCase() {
		try {
			final TestCase tc = testCaseController.getActiveTestCase();
			
			if (tc == null) {
				return null;
			}
			
			return new ActiveTestCase(tc, testCaseController.getActiveRunInfo());
		} catch (final RuntimeException e) {
			LOG.error("Unable to get active TestCase. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}

	@POST
	@Path("testrun/complete")
	public Map<String, Object> completeTestCase() {
		try {
			// The current user profile is handed to the controller to complete the run; the method
			// returns null, so the client receives an empty response.
			final UserProfile profile = profileController.getProfile();
			
			testCaseController.completeTestCase(profile);
			
			return null;
		}
		catch (RuntimeException | ConfigurationException e) {
			LOG.error("Unable to complete test case. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	@POST
	@Path("testrun/cancel")
	public Map<String, Object> cancelTestCase() {
		try {
			// Also called from the step endpoints' error handlers; if cancelling fails there, this
			// method's own 400 exception propagates out of those handlers in place of the step's
			// error.
			testCaseController.cancelTestCase();
			
			return null;
		}
		catch (RuntimeException e) {
			LOG.error("Unable to cancel test case. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	@POST
	@Path("testrun/next")
	public TestCase nextTestCaseStep() {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
			
			return testCaseController.nextStep();
		}
		catch (final Exception e) {
			LOG.error("Unable to go to next test case step. Reason: " + e.getMessage(), e);
			cancelTestCase();
			
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}

	@POST
	@Path("testrun/execute")
	public TestCase executeTestCaseStep() {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
			
			return testCaseController.executeStep();
		}
		catch (final Exception e) {
			LOG.error("Unable to execute test case step. Reason: " + e.getMessage(), e);
			// Same handling as nextTestCaseStep: the run is cancelled and the error is reported as
			// 400.
			cancelTestCase();
			
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	@POST
	@Path("testrun/validate")
	public TestCase validateTestCaseStep() {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
			
			return testCaseController.validateStep();
		}
		catch (final Exception e) {
			LOG.error("Unable to execute test case step. Reason: " + e.getMessage(), e);
			cancelTestCase();
			
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}
	
	@POST
	@Path("testrun/comment")
	public TestCase commentTestCaseStep(final ValidationResult result) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
			
			return testCaseController.commentStep(result);
		}
		catch (final Exception e) {
			LOG.error("Unable to execute test case step. Reason: " + e.getMessage(), e);
			cancelTestCase();
			
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}

	@PUT
	@Path("testrun/{id}/step/{step}")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public void uploadFile(@PathParam("id") final String id, @PathParam("step") final int step,
	                       @FormDataParam("file") final InputStream uploadedInputStream,
	                       @FormDataParam("file") final FormDataContentDisposition fileDetail) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
				
			// Only the last path component of the client-supplied name is used, so ../x.xml or
			// C:\temp\x.xml are both passed on as x.xml, and a null name stays null.
			testCaseController.uploadFile(baseFileName(fileDetail.getFileName()), uploadedInputStream);

			return;
		} catch (final RuntimeException | IOException  | LicenceException  e) {
			
			// On any failure the controller's upload is aborted before the error response is
			// built, and the response status is 500, unlike the 400 used by the run endpoints.
			testCaseController.abortUpload();
			
			final String errorMessage = "Die Datei [" + fileDetail.getFileName() + "] konnte nicht hochgeladen werden: " + e.getMessage();
			
			LOG.error(errorMessage, e);
			
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).type(MediaType.TEXT_PLAIN).build());
		}
    }

	/**
	 * Cuts at whichever separator comes last: for a\b/c.txt the backslash is at 1 and the slash at
	 * 3, so the result starts at 4 and is c.txt; with no separator max(-1,-1)+1 is 0 and the name
	 * stays whole.
	 */
	private static String baseFileName(final String name) throws IOException {
		if (name == null) {
			return null;
		}

		final String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);

		// After cutting, . and .. are the only names that still denote a directory level, so they
		// are rejected with an IOException, which uploadFile answers with 500.
		if (".".equals(base) || "..".equals(base)) {
			throw new IOException("Invalid file name [" + name + "]");
		}

		return base;
	}
	
	@GET
	@Path("{setid}/testcase/{id}-logs.zip")
	@Produces("application/zip")
	public StreamingOutput getLogFile(@PathParam("setid") final String setId, @PathParam("id") final String id) {
		// All three log files are resolved before streaming starts, but only the base log has to
		// exist; without it the request fails with 404 and no archive is produced.
		final TestCaseDefinition definition = testCaseController.getTestCase(setId, id);
		
		final File baseLog = testCaseController.getLogFile(setId, definition);
		final File soapLog = testCaseController.getSoapLogFile(setId, definition);
		final File interfaceLog = testCaseController.getInterfaceLogFile(setId, definition);
		
		if (!baseLog.exists()) {
			final String s = Formatter.format("Log file [{}] does not exists!", new Object[]{baseLog});
			
			LOG.error(s);
			
			throw new WebApplicationException(Response.status(Status.NOT_FOUND).entity(s).type(MediaType.TEXT_PLAIN).build());
		}

		try {
			// The container calls write after this method has returned, so the surrounding try
			// only sees errors raised while the object is built; errors from reading and zipping
			// arise inside write.
			return new StreamingOutput() {
				
				@Override 
				public void write(final OutputStream os) throws IOException {

					try {
						final ZipOutputStream zipOutputStream = new ZipOutputStream(os);
						
						// Each entry carries a type prefix, so a base log named tc.log becomes
						// Base-tc.log; the SOAP and interface logs are optional and are skipped
						// when they are null or absent.
						addFileToZip(baseLog		, "Base"		, zipOutputStream);
						addFileToZip(soapLog		, "SOAP"		, zipOutputStream);
						addFileToZip(interfaceLog	, "Interface"	, zipOutputStream);
						
						zipOutputStream.flush();
						 
						// Closing the ZipOutputStream writes the archive's central directory and
						// also closes the response stream os.
						zipOutputStream.close();
					}
					catch (final RuntimeException e) {
						final String s = "Unable to return logfile. Reason: " + e.getMessage();
						LOG.error(s, e);
						throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
					}				
				}

				// Missing files are skipped; the entry name is prefixed with the log type.
				protected void addFileToZip(final File file, final String reportName, final ZipOutputStream zipOutputStream) throws IOException {
					if (file == null || !file.exists()) {
						return;
					}
					
					final ZipEntry zipEntry = new ZipEntry(reportName + "-" + file.getName());
					
					zipOutputStream.putNextEntry(zipEntry);
					// readAllBytes loads each whole file into memory before it is written to the
					// entry.
					zipOutputStream.write(Files.readAllBytes(file.toPath()));
					zipOutputStream.closeEntry();
				}
			};			
		}
		catch (final RuntimeException e) {
			final String s = "Unable to get logfiles. Reason: " + e.getMessage();
			LOG.error(s, e);
			
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
		}
	}
	
	@GET
	@Path("{setid}/testcase/{id}/report")
	@Produces("application/octet-stream")
	public Response getProtocolFile(@PathParam("setid") final String setId, @PathParam("id") final String id) {
		// The report is located through the stored metadata of this test case; a null or missing
		// file falls through to the 404 below.
		final TestCaseDefinition definition = testCaseController.getTestCase(setId, id);
		final MetaData data = testCaseController.getMetaData(setId, definition);
		
		final File reportFile = testCaseController.getReportFile(data, definition);
						
		if (reportFile != null && reportFile.exists()) { 
			
			try {
				final byte[] bytes = Files.readAllBytes(reportFile.toPath());
		
				final ResponseBuilder response = Response.ok(bytes);
				// The attachment keeps the report file's own name, sent unquoted in
				// Content-Disposition.
				response.header("Content-Disposition", "attachment; filename=" + reportFile.getName());
				
				return response.build();
			}
			catch (RuntimeException | IOException e) {
				final String s = "Unable to get logfiles. Reason: " + e.getMessage();
				LOG.error(s, e);
				
				throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
			}					
		}
		
		final String s = Formatter.format("Report file [{}] does not exists!", new Object[]{reportFile});
		
		LOG.error(s);
		
		throw new WebApplicationException(Response.status(Status.NOT_FOUND).entity(s).type(MediaType.TEXT_PLAIN).build());
	}
	
	@GET
	@Path("{setid}/testcase/report/pdf")
	@Produces("application/octet-stream")
	public Response getPDFReport(@PathParam("setid") final String setId) {
		try {
			final UserProfile user = profileController.getProfile();

			// The PDF report is obtained for the current profile and delivered through getSummary,
			// so a missing file gives 404 and a read failure 500.
			final File reportFile = testCaseController.getPdfReport(setId, user); 
			
			return getSummary(reportFile);
		}
		catch (final RuntimeException e) {
			final String s = e.getMessage();
			LOG.error(s, e);
			
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("{setid}/testcase/pslist")
	@Produces(MediaType.APPLICATION_JSON)
	public Set<String> getPSNamesAndVersionsList(@PathParam("setid") final String setId) {
		try {
			LicenceManager.getInstance().checkFeature("de.prinotor.puppetry", ProductInfo.Features.TEST_CASE.code());
			
			// A set keeps equal name and version labels from several test cases only once; a
			// HashSet gives no defined order in the JSON array.
			final Set<String> namesVersions = new HashSet<>();
			
			for (final TestCaseDefinition testCaseDefinition : testCaseController.getTestCases(setId)) {
				final MetaData data = testCaseController.getMetaData(setId, testCaseDefinition);
				final String psNameVersion;
				
				// Test cases without an execution time have no run to report and are skipped.
				if (data.getExecutionTime() == null) {
					continue;
				}
				
				// A missing or empty part is replaced by fixed text: name X with an empty version
				// gives X Version k.A., and neither part gives k.A. alone.
				if (data.getReportPSName() != null && !data.getReportPSName().isEmpty() && data.getReportPSVersion() != null && !data.getReportPSVersion().isEmpty()) {
					psNameVersion = data.getReportPSName() + " " + data.getReportPSVersion();
				}
				else if (data.getReportPSName() != null && !data.getReportPSName().isEmpty()) {
					psNameVersion = data.getReportPSName() + " Version k.A.";
				}
				else if (data.getReportPSVersion() != null && !data.getReportPSVersion().isEmpty()) {
					psNameVersion = "Name k.A. " + data.getReportPSVersion();
				}
				else {
					psNameVersion = "k.A.";
				}
				
				namesVersions.add(psNameVersion);
			}
			
			// The profile's own name and version are added only when both are non-empty; for the
			// profile there is no fallback text.
			final UserProfile user = profileController.getProfile();

			if (user.getPsName() != null && !user.getPsName().isEmpty() && user.getPsVersion() != null && !user.getPsVersion().isEmpty()) {
				final String psNameVersion = user.getPsName() + " " + user.getPsVersion();
				namesVersions.add(psNameVersion);
			}

			return namesVersions;
		}
		catch (RuntimeException | LicenceException e) {
			LOG.error("Unable get test cases. Reason: " + e.getMessage(), e);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(e.getMessage()).type("text/plain").build());
		}
	}

	@GET
	@Path("{setid}/testcase/Testbericht.zip")
	@Produces("application/zip")
	public StreamingOutput getZIPReport(@PathParam("setid") final String setId) {
		// The PDF report and the reports directory are resolved for the current profile before
		// streaming; the files themselves are read only inside write.
		final UserProfile user = profileController.getProfile();

		final File pdfSummary = testCaseController.getPdfReport(setId, user);
		final File reportsDir = testCaseController.getReportsDirectory(setId);

		try {
			return new StreamingOutput() {

				@Override
				public void write(final OutputStream os) throws IOException {

					try {
						final ZipOutputStream zipOutputStream = new ZipOutputStream(os);

						// The PDF report goes to the archive root, and each subfolder of the
						// reports directory becomes a folder in the archive, such as
						// TC01/result.pdf; plain files lying directly in the reports directory are
						// not added.
						addFileToZip(null, pdfSummary, zipOutputStream);

						for (File folder : reportsDir.listFiles()) {
							
							final String descriptionShort = folder.getName();
							
							if (folder.isDirectory()) {
								for (final File report : folder.listFiles()) {
									addFileToZip(descriptionShort, report, zipOutputStream);
								}
							}
						}

						zipOutputStream.flush();

						zipOutputStream.close();
					} catch (final RuntimeException e) {
						final String s = "Unable to return reports. Reason: " + e.getMessage();
						LOG.error(s, e);
						throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
					}
				}

				// Only existing PDF files are added, optionally inside a sub folder.
				protected void addFileToZip(final String descriptionShort, final File file, final ZipOutputStream zipOutputStream) throws IOException {
					if (file == null || !file.exists() || !file.getName().endsWith(".pdf")) {
						return;
					}

					final ZipEntry zipEntry = new ZipEntry((descriptionShort != null ? descriptionShort + "/" : "") + file.getName());

					zipOutputStream.putNextEntry(zipEntry);
					zipOutputStream.write(Files.readAllBytes(file.toPath()));
					zipOutputStream.closeEntry();
				}
			};
		} catch (final RuntimeException e) {
			final String s = "Unable to get logfiles. Reason: " + e.getMessage();
			LOG.error(s, e);

			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("{setid}/testcase/Testuebersicht.zip")
	@Produces("application/zip")
	public StreamingOutput getZIPSummary(@PathParam("setid") final String setId) {
		// Unlike the report archive, this one also takes the spreadsheet summary and uses the PDF
		// summary in place of the PDF report.
		final File xlsSummary = testCaseController.getXlsSummary(setId);
		final UserProfile user = profileController.getProfile();
		final File pdfSummary = testCaseController.getPdfSummary(setId, user);
		final File reportsDir = testCaseController.getReportsDirectory(setId);

		try {
			return new StreamingOutput() {

				@Override
				public void write(final OutputStream os) throws IOException {

					try {
						final ZipOutputStream zipOutputStream = new ZipOutputStream(os);

						// The spreadsheet summary gets past the PDF name filter in addFileToZip
						// only because it equals xlsSummary, and it lands at the archive root.
						addFileToZip(null, xlsSummary, zipOutputStream);
						addFileToZip(null, pdfSummary, zipOutputStream);

						for (File folder : reportsDir.listFiles()) {
							final String descriptionShort = folder.getName();
							if (folder.isDirectory()) {
								for (final File report : folder.listFiles()) {
									addFileToZip(descriptionShort, report, zipOutputStream);
								}
							}
						}

						zipOutputStream.flush();

						zipOutputStream.close();
					} catch (final RuntimeException e) {
						final String s = "Unable to return reports. Reason: " + e.getMessage();
						LOG.error(s, e);
						throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
					}
				}

				// Only existing PDF files and the spreadsheet summary are added, optionally inside a sub folder.
				protected void addFileToZip(final String descriptionShort, final File file, final ZipOutputStream zipOutputStream) throws IOException {
					// endsWith is case-sensitive, so apart from the spreadsheet summary only names
					// ending in lower-case ".pdf" are added.
					if (file == null || !file.exists() || (!file.getName().endsWith(".pdf") && !file.equals(xlsSummary))) {
						return;
					}

					final ZipEntry zipEntry = new ZipEntry((descriptionShort != null ? descriptionShort + "/" : "") + file.getName());

					zipOutputStream.putNextEntry(zipEntry);
					zipOutputStream.write(Files.readAllBytes(file.toPath()));
					zipOutputStream.closeEntry();
				}
			};
		} catch (final RuntimeException e) {
			final String s = "Unable to get logfiles. Reason: " + e.getMessage();
			LOG.error(s, e);

			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("{setid}/testcase/summary/xls")
	@Produces("application/octet-stream")
	public Response getXLSSummary(@PathParam("setid") final String setId) {
		// The spreadsheet summary is delivered as an attachment through getSummary; a null or
		// missing file from the controller gives 404.
		return getSummary(testCaseController.getXlsSummary(setId));
	}

	@GET
	@Path("{setid}/testcase/summary/pdf")
	@Produces("application/octet-stream")
	public Response getPDFSummary(@PathParam("setid") final String setId) {
		final UserProfile user = profileController.getProfile();

		return getSummary(testCaseController.getPdfSummary(setId, user));		
	}

	/**
	 * Shared delivery for the summaries and the PDF report: the whole file is read into memory and
	 * returned as an attachment under its own name, null or nonexistent files give 404, and read
	 * errors give 500.
	 */
	private Response getSummary(final File file) {
		if (file != null && file.exists()) { 
			
			try {
				final byte[] bytes = Files.readAllBytes(file.toPath());
		
				final ResponseBuilder response = Response.ok(bytes);
				response.header("Content-Disposition", "attachment; filename=" + file.getName());
				
				return response.build();
			}
			catch (RuntimeException | IOException e) {
				final String s = "Unable to get logfiles. Reason: " + e.getMessage();
				LOG.error(s, e);
				
				throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).entity(s).type(MediaType.TEXT_PLAIN).build());
			}					
		}
		
		final String s = Formatter.format("Report file [{}] does not exists!", new Object[]{file});
		
		LOG.error(s);
		
		throw new WebApplicationException(Response.status(Status.NOT_FOUND).entity(s).type(MediaType.TEXT_PLAIN).build());
	}
}
