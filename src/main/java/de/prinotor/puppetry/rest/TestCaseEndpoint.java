/*
 * Exposes the test case controller over JAX-RS under /testcaseset/. It lists test case sets and
 * test cases as view models, resets their reports, drives the active test run step by step,
 * accepts uploads for a step, and delivers logs, reports and summaries either as single files or
 * as streamed ZIP archives. Most handlers first check a licence feature, then delegate to
 * TestCaseController, and to UserProfileManager where the user profile is needed. They turn caught
 * exceptions into a WebApplicationException whose plain-text body is the message: 400 by default,
 * 500 for file delivery and 404 when a required file is absent. The testrun handlers act on
 * whatever run the controller holds as active, so a start call must come before next, execute,
 * validate, comment or complete.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.TestCaseController;
import de.prinotor.puppetry.controller.UserProfileManager;
import de.prinotor.puppetry.controller.testcase.ActiveTestCaseInfo;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;
import de.prinotor.puppetry.domain.config.testcase.TestCases;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.helper.test.TestCasesSummary;
import de.prinotor.puppetry.domain.runtime.testcase.TestCase;
import de.prinotor.puppetry.rest.model.TestCaseData;
import de.prinotor.puppetry.rest.model.TestCaseSetData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang3.EnumUtils;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>REST endpoint for test cases. Parent path is /testcaseset.</p>
 * 
 */
@Path("/testcaseset/")
public class TestCaseEndpoint {

    /**
     * Message prefixes for logged errors. The execute-step prefix is shared by the execute,
     * validate and comment handlers.
     */
    private static final String UNABLE_TO_EXECUTE_TEST_CASE_STEP_REASON = "Unable to execute test case step. Reason: ";
    private static final String UNABLE_TO_GET_TEST_CASE_REASON = "Unable to get TestCase. Reason: ";
    private static final String UNABLE_GET_TEST_CASES_REASON = "Unable get test cases. Reason: ";
    private static final String UNABLE_TO_GET_LOGFILES_REASON = "Unable to get logfiles. Reason: ";
    private static final Logger LOG = LoggerFactory.getLogger(TestCaseEndpoint.class);

    /**
     * Both controllers are taken once from the PuppetryController given to the constructor. Apart
     * from them the endpoint keeps no per-request state.
     */
    private final TestCaseController testCaseController;
    private final UserProfileManager profileController;

    public TestCaseEndpoint(final PuppetryController aPuppetryController) {
        testCaseController = aPuppetryController.getTestCaseController();
        profileController = aPuppetryController.getUserProfileManager();
    }

    /**
     * <p>Returns all configured test cases sets, which are filtered by passed <code>context</code>.
     *
     * @param context
     *            {@link Application} to filter TestCaseSets.
     *
     * @return all configured test cases
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<TestCaseSetData> getTestCaseSets(@QueryParam("context") final String context) {
        try {
            final List<TestCaseSetData> testCaseSetList = new ArrayList<>();
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // EnumUtils.getEnum returns null for a null or unknown name, so a missing or
            // misspelled context falls back to VSDM below. For example, context=null or
            // context=foo lists only the VSDM sets.
            final Optional<Application> applicationContext = Optional.ofNullable(EnumUtils.getEnum(Application.class,
                    context));
            for (final TestCases testCaseSet : testCaseController.getTestCaseSets()) {
                // Objects.equals never matches a set whose application is null, because the
                // fallback is never null.
                if (Objects.equals(testCaseSet.getApplication(), applicationContext.orElse(Application.VSDM))) {
                    testCaseSetList.add(getTestCaseSet(testCaseSet));
                }
            }
            return testCaseSetList;
        } catch (RuntimeException | LicenceException exception) {
            // Licence and runtime failures both reach the client as 400 with the exception message
            // as plain text.
            final String errorMessage = UNABLE_GET_TEST_CASES_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }

    /**
     * <p>Returns the test case set with the passed set id.
     *
     * @return the test case set
     */
    @GET
    @Path("{setid}")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCaseSetData getTestCaseSet(@PathParam("setid") final String setId) {
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // The private overload of the same name turns the controller's TestCases into the JSON
            // view, including a freshly computed summary.
            return getTestCaseSet(testCaseController.getTestCaseSet(setId));
        } catch (RuntimeException | LicenceException exception) {
            final String errorMessage = UNABLE_TO_GET_TEST_CASE_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }

    /**
     * The set id is used as both id and label. The controller computes the summary per set on each
     * call.
     */
    private TestCaseSetData getTestCaseSet(final TestCases aTestCases) {
        final TestCaseSetData testCaseData = new TestCaseSetData();
        testCaseData.setId(aTestCases.getId());
        testCaseData.setLabel(aTestCases.getId());
        testCaseData.setProtectedTestCaseSet(aTestCases.isProtected());
        final TestCasesSummary summary = testCaseController.getTestCasesSummary(aTestCases.getId());
        // The result is true only when every test case in the summary succeeded. For example, 5 of
        // 5 gives true and 4 of 5 gives false; an empty set gives 0 == 0 and so counts as
        // successful.
        testCaseData.setResult(summary.getSuccessful() == summary.getTestCases().size());
        testCaseData.setSummary(summary);
        return testCaseData;
    }

    /**
     * <p>Returns all configured test cases.
     *
     * @return all configured test cases
     */
    @GET
    @Path("{setid}/testcase")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TestCaseData> getTestCases(@PathParam("setid") final String setId) {
        try {
            final List<TestCaseData> testCaseList = new ArrayList<>();
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // Each definition is mapped by the private getTestCase overload, which asks the
            // controller for the log file, metadata and report file of every case. The cost
            // therefore grows with the size of the set.
            for (final TestCaseDefinition testCase : testCaseController.getTestCases(setId)) {
                testCaseList.add(getTestCase(setId, testCase));
            }
            return testCaseList;
        } catch (RuntimeException | LicenceException exception) {
            final String errorMessage = UNABLE_GET_TEST_CASES_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }

    /**
     * <p>Returns the test case with the passed test case id.
     *
     * @return the test case
     */
    @GET
    @Path("{setid}/testcase/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCaseData getTestCase(@PathParam("setid") final String setId, @PathParam("id") final String testCaseId) {
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            return getTestCase(setId, testCaseController.getTestCase(setId, testCaseId));
        } catch (RuntimeException | LicenceException exception) {
            final String errorMessage = UNABLE_TO_GET_TEST_CASE_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }

    /**
     * Builds the view of one definition. The name doubles as label, the last result, last run time
     * and unsupported flag come from the stored metadata, and the log and report flags reflect
     * whether those files currently exist on disk.
     */
    private TestCaseData getTestCase(final String setId, final TestCaseDefinition aTestCase) {
        final TestCaseData testCaseData = new TestCaseData();
        testCaseData.setId(aTestCase.getId());
        testCaseData.setLabel(aTestCase.getName());
        testCaseData.setName(aTestCase.getName());
        testCaseData.setShortDescription(aTestCase.getShortDescription());
        testCaseData.setDescription(aTestCase.getDescription());
        testCaseData.setOptional(aTestCase.isOptional());
        testCaseData.setSteps(aTestCase.getSteps());
        testCaseData.setHasLog(testCaseController.getLogFile(setId, aTestCase).exists());
        final MetaData metaDataNext = testCaseController.getMetaData(setId, aTestCase);
        testCaseData.setLastResult(metaDataNext.isResult());
        testCaseData.setLastRun(metaDataNext.getExecutionTime());
        testCaseData.setUnsupported(metaDataNext.isUnsupportedFlag());
        // The report file is resolved from the metadata and may be null, which is why the next
        // line checks for null before exists().
        final File reportFile = testCaseController.getReportFile(metaDataNext, aTestCase);
        testCaseData.setHasReport(reportFile != null && reportFile.exists());
        return testCaseData;
    }

    @DELETE
    @Path("{setid}/testcase/reports")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCaseSetData resetTestCases(@PathParam("setid") final String setId) {
        // Clears the stored reports of the whole set, then re-reads the set so the response
        // carries the summary after the reset. Reading first would return the stale results.
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            testCaseController.resetTestCases(setId);
            // The public getTestCaseSet repeats the licence check. A WebApplicationException it
            // throws is itself a RuntimeException, so it is caught below and wrapped again as a
            // 400 whose text is that exception's message.
            return getTestCaseSet(setId);
        } catch (RuntimeException | LicenceException exception) {
            final String errorMessage = UNABLE_TO_GET_TEST_CASE_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }

    @DELETE
    @Path("{setid}/testcase/{id}/report")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCaseData resetTestCase(@PathParam("setid") final String setId, @PathParam("id") final String testCaseId) {
        // Same pattern as the set reset, but for one test case, returning its refreshed view.
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            testCaseController.resetTestCase(setId, testCaseId);
            return getTestCase(setId, testCaseId);
        } catch (RuntimeException | LicenceException exception) {
            final String errorMessage = UNABLE_TO_GET_TEST_CASE_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }

    @PUT
    @Path("{setid}/testcase/{id}/unsupported/{flag}")
    public void setUnsupportedFlag(@PathParam("setid") final String setId, @PathParam("id") final String testCaseId,
            @PathParam("flag") final boolean isUnsupported) {
        try {
            // JAX-RS converts the flag segment with Boolean.valueOf, so only "true"
            // (case-insensitive) sets the flag and any other text clears it.
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            MetaData metaData;
            // The two MetaData values differ only in the third argument, which carries the flag.
            // Both pass false as the second argument and null for every argument other than setId.
            if (isUnsupported) {
                metaData = new MetaData(null, false, true, setId, null, null, null);
            } else {
                metaData = new MetaData(null, false, false, setId, null, null, null);
            }
            testCaseController.setMetaData(setId, testCaseId, metaData);
        } catch (final RuntimeException| LicenceException exception) {
            final String errorMessage = "Unable to set unsupported flag. Reason: " + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }
    

    /**
     * <p>Starts a new test case.
     *
     * @param testCaseId
     *            test case to start
     *
     * @return currently active test case
     */
    @POST
    @Path("{setid}/testcase/{id}/start")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCase startTestCase(@PathParam("setid") final String setId, @PathParam("id") final String testCaseId) {
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // Returns the TestCase the controller starts. Configuration and licence failures are
            // caught separately but both end as 400.
            return testCaseController.startTestCase(setId, testCaseId);
        } catch (RuntimeException | ConfigurationException e) {
            final String errorMessage = "Unable to start test case. Reason: " + e.getMessage(); //$NON-NLS-1$
            LOG.error(errorMessage, e);
            throw createWebAppException(e);
        } catch (LicenceException e) {
            LOG.error("Unable to start test case. Reason: " + e.getMessage(), e); //$NON-NLS-1$
            throw createWebAppException(e);
        }
    }

    /**
     * <p>Returns the current active test case or null, if no test case is running.
     *
     * @return current active test case
     */
    @GET
    @Path("testrun/active")
    @Produces(MediaType.APPLICATION_JSON)
    public ActiveTestCaseInfo getActiveTestCase() {
        try {
            // No licence check is made here. When no run is active, the null return makes JAX-RS
            // answer with 204 No Content.
            final TestCase tc = testCaseController.getActiveTestCase();
            if (tc == null) {
                return null;
            }
            // The state is read in a separate controller call after the test case itself.
            return new ActiveTestCaseInfo(tc, testCaseController.getActiveTestCaseState());
        } catch (final RuntimeException exception) {
            final String errorMessage = "Unable to get active TestCase. Reason: " + exception.getMessage(); //$NON-NLS-1$
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }

    /**
     * <p>Completes the current active test case.
     *
     * @return always <code>null</code>
     */
    @POST
    @Path("testrun/complete")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCaseData completeTestCase() {
    	// The response body is null whether or not completion succeeds.
    	final TestCaseData testCaseData = null;
        try {
            // The current user profile is fetched first and handed to the controller's completion
            // step.
            final UserProfile userProfile = profileController.getUserProfile();

            testCaseController.completeTestCase(userProfile);
        } catch (final RuntimeException | ConfigurationException exception) {
            final String errorMessage = "Unable to complete test case. Reason: " + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
        return testCaseData;
    }

    /**
     * <p>Cancels current active test case.
     *
     * @return always <code>null</code>
     */
    @POST
    @Path("testrun/cancel")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCaseData cancelTestCase() {
    	final TestCaseData testCaseData = null;
        try {
            // Also called by the step handlers below to abort the active run after a failure.
            testCaseController.cancelTestCase();
        } catch (final RuntimeException exception) {
            final String errorMessage = "Unable to cancel test case. Reason: " + exception.getMessage(); //$NON-NLS-1$
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
        return testCaseData;
    }

    /**
     * <p>Switch to next teststep in the currenlty active testcase.
     *
     * @return test step configuration
     */
    @POST
    @Path("testrun/next")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCase nextTestCaseStep() {
        try {
            // Like the other step handlers, this catches every Exception, including the licence
            // check failing.
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            return testCaseController.nextTestCaseStep();
        } catch (final Exception exception) {
            final String errorMessage = "Unable to go to next test case step. Reason: " + exception.getMessage();
            LOG.error(errorMessage, exception);
            // The active run is cancelled before the 400 is thrown. If cancelling fails, its own
            // WebApplicationException propagates instead of the original error.
            cancelTestCase();
            throw createWebAppException(exception);
        }
    }

    /**
     * <p>Executes the current teststep in the currently active testcase.
     *
     * @return test step configuration
     */
    @POST
    @Path("testrun/execute")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCase executeTestCaseStep() {
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // Same error handling as nextTestCaseStep: log, cancel the active run, answer 400.
            return testCaseController.executeTestCaseStep();
        } catch (final Exception exception) {
            LOG.error(UNABLE_TO_EXECUTE_TEST_CASE_STEP_REASON + exception.getMessage(), exception);
            cancelTestCase();
            throw createWebAppException(exception);
        }
    }

    /**
     * <p>Validates the current teststep in the currently active testcase.
     *
     * @return test step configuration
     */
    @POST
    @Path("testrun/validate")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCase validateTestCaseStep() {
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // Same error handling as nextTestCaseStep: log, cancel the active run, answer 400.
            return testCaseController.validateTestCaseStep();
        } catch (final Exception exception) {
            LOG.error(UNABLE_TO_EXECUTE_TEST_CASE_STEP_REASON + exception.getMessage(), exception);
            cancelTestCase();
            throw createWebAppException(exception);
        }
    }

    /**
     * <p>Comments the current teststep in the currently active testcase.
     *
     * @return test step configuration
     */
    @POST
    @Path("testrun/comment")
    @Produces(MediaType.APPLICATION_JSON)
    public TestCase commentTestCaseStep(final ValidationResult validationResult) {
        // The ValidationResult is the unmarshalled request body. A failure while storing the
        // comment also cancels the whole active run.
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            return testCaseController.commentTestCaseStep(validationResult);
        } catch (final Exception exception) {
            LOG.error(UNABLE_TO_EXECUTE_TEST_CASE_STEP_REASON + exception.getMessage(), exception);
            cancelTestCase();
            throw createWebAppException(exception);
        }
    }

    /**
     * The overloads chain exception, then status plus exception, then status plus text. With no
     * explicit status the default is 400 Bad Request.
     */
    protected WebApplicationException createWebAppException(final Exception exception) {
        return createWebAppException(Response.Status.BAD_REQUEST, exception);
    }

    protected WebApplicationException createWebAppException(final Response.Status aStatus, final Exception exception) {
        return createWebAppException(aStatus, exception.getMessage());
    }

    /**
     * Builds the response carrying the text as a plain-text entity. A null message gives an empty
     * body.
     */
    private WebApplicationException createWebAppException(final Response.Status status, final String rc) {
        return new WebApplicationException(Response.status(status).entity(rc).type(MediaType.TEXT_PLAIN).build());
    }

    /**
     * Strips any directory part, whichever separator appears last. lastIndexOf yields -1 when a
     * separator is absent, so max+1 becomes 0 and the whole name is kept. Examples:
     * "C:\\tmp\\a.txt" gives "a.txt", "d/s\\x.pdf" gives "x.pdf", "a.txt" stays "a.txt", and null
     * stays null.
     */
    private static String baseName(final String fileName) {
        if (fileName == null) {
            return null;
        }
        return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
    }

    @PUT
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("testrun/{id}/step/{step}")
    public void uploadFile(@PathParam("id") final String testCaseId, @PathParam("step") final int step,
            @FormDataParam("file") final InputStream uploadedInputStream,
            @FormDataParam("file") final FormDataContentDisposition fileDetail) {
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // The stored name is a random UUID directly followed by the base name, with no
            // separator, e.g. "<uuid>a.txt". Repeated uploads of one file therefore get distinct
            // names.
            testCaseController.uploadFile(
                    UUID.randomUUID().toString() + baseName(fileDetail.getFileName()), uploadedInputStream);
        } catch (final RuntimeException | IOException | LicenceException exception) {
            // On any failure the controller's uploads are cleaned up before answering 500.
            testCaseController.cleanUpUploads();
            // This German text is only logged; the 500 response body carries the bare exception
            // message instead.
            final String errorMessage = "Die Datei [" + fileDetail.getFileName()
                    + "] konnte nicht hochgeladen werden: " + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, exception);
        }
    }

    @GET
    @Produces({"application/zip"})
    @Path("{setid}/testcase/{id}-logs.zip")
    public StreamingOutput getLogFile(@PathParam("setid") final String setId, @PathParam("id") final String testCaseId) {
        // These lookups run before the try blocks, so their runtime exceptions are not mapped to a
        // WebApplicationException by this method.
        final TestCaseDefinition testCase = testCaseController.getTestCase(setId, testCaseId);
        final File logFile = testCaseController.getLogFile(setId, testCase);
        final File interfaceLogFile = testCaseController.getInterfaceLogFile(setId, testCase);

        final File soapLogFile;
        final File ldapLogFile;
        final File mailLogFile;
        // Set ids containing "KIM" get the LDAP and mail logs and no SOAP log; every other id,
        // including null, gets only the SOAP log. A null entry is skipped when zipping.
        if (setId != null && setId.contains("KIM")) {
            soapLogFile = null;
            ldapLogFile = testCaseController.getLdapLogFile(setId, testCase);
            mailLogFile = testCaseController.getMailLogFile(setId, testCase);
        } else {
            soapLogFile = testCaseController.getSoapLogFile(setId, testCase);
            ldapLogFile = null;
            mailLogFile = null;
        }

        final File reportDir = testCaseController.getTestCaseReportDirectory(setId, testCase);

        // Only the base log is required, and the check runs before the StreamingOutput is
        // returned, because write runs later while the response body is being sent. The other
        // files are skipped silently when null or missing.
        if (!logFile.exists()) {
            final String errorMessage = Formatter.format("Log file [{}] does not exists!", logFile);
            LOG.error(errorMessage);
            throw createWebAppException(Response.Status.NOT_FOUND, errorMessage);
        }

        // This try covers only the creation of the anonymous class. Errors while zipping occur
        // later inside write and are handled by the inner catch there.
        try {
            return new StreamingOutput() {
                @Override
                public void write(final OutputStream output) throws IOException {
                    try (final ZipOutputStream zout = new ZipOutputStream(output)) {
                        // Entry names are the prefix, a hyphen and the file name. For example,
                        // run.log becomes "Base-run.log" and a report file x.pdf becomes
                        // "Report-x.pdf".
                        addFile(logFile, "Base", zout); //$NON-NLS-1$
                        addFile(interfaceLogFile, "Interface", zout); //$NON-NLS-1$
                        if (soapLogFile != null) {
                            addFile(soapLogFile, "SOAP", zout); //$NON-NLS-1$
                        }
                        if (ldapLogFile != null) {
                            addFile(ldapLogFile, "LDAP", zout); //$NON-NLS-1$
                        }
                        if (mailLogFile != null) {
                            addFile(mailLogFile, "MAIL", zout); //$NON-NLS-1$
                        }
                        addDirectory(reportDir, "Report", zout); //$NON-NLS-1$
                        zout.flush();
                        zout.close();
                    } catch (final RuntimeException exception) {
                        final String errorMessage = "Unable to return logfile. Reason: " + exception.getMessage(); //$NON-NLS-1$
                        LOG.error(errorMessage, exception);
                        throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
                    }
                }

				// listFiles is not recursive, so only the direct children of the report directory
				// are visited, each under the same prefix.
				protected void addDirectory(final File aReportDirectory, final String aSubDirectory,
						final ZipOutputStream aZoutputStream) throws IOException {
					if (aReportDirectory == null || !aReportDirectory.exists()) {
						return;
					}

					final File[] listFiles = aReportDirectory.listFiles();
					for (final File file : listFiles) {
						addFile(file, aSubDirectory, aZoutputStream);
					}
				}

                // Each file is read fully into memory before it is written as one entry.
                protected void addFile(final File aOutputFile, final String prefix,
                        final ZipOutputStream aZoutputStream) throws IOException {
                    if (aOutputFile == null || !aOutputFile.exists()) {
                        return;
                    }
                    final ZipEntry zipEntry = new ZipEntry(prefix + "-" + aOutputFile.getName()); //$NON-NLS-1$
                    aZoutputStream.putNextEntry(zipEntry);
                    final byte[] aData = Files.readAllBytes(aOutputFile.toPath());
                    aZoutputStream.write(aData);
                    aZoutputStream.closeEntry();
                }
            };
        } catch (final RuntimeException exception) {
            final String errorMessage = UNABLE_TO_GET_LOGFILES_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
        }

    }

    @GET
    @Produces("application/octet-stream")
    @Path("{setid}/testcase/{id}/report")
    public Response getProtocolFile(@PathParam("setid") final String setId, @PathParam("id") final String testCaseId) {
        // Resolves the report through the same metadata route as the hasReport flag in the test
        // case view, so the two agree.
        final TestCaseDefinition testCase = testCaseController.getTestCase(setId, testCaseId);
        final MetaData metaDataNext = testCaseController.getMetaData(setId, testCase);
        final File reportFile = testCaseController.getReportFile(metaDataNext, testCase);
        if (reportFile != null && reportFile.exists()) {
            try {
                final ResponseBuilder response = Response.ok(Files.readAllBytes(reportFile.toPath()));
                final String fileName = reportFile.getName();
                // The file name is sent unquoted in the attachment header.
                response.header("Content-Disposition", "attachment; filename=" + fileName);
                return response.build();
            } catch (RuntimeException | IOException exception) {
                final String errorMessage = UNABLE_TO_GET_LOGFILES_REASON + exception.getMessage();
                LOG.error(errorMessage, exception);
                throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
            }
        } else {
            // The {} placeholder is filled with the file, which may be null here.
            final String errorMessage = Formatter.format("Report file [{}] does not exists!", reportFile);
            LOG.error(errorMessage);
            throw createWebAppException(Response.Status.NOT_FOUND, errorMessage);
        }
    }
    
    @GET
    @Path("{setid}/testcase/report/pdf")
    @Produces("application/octet-stream")
    public Response getPDFReport(@PathParam("setid") final String setId) {
        try {
            // No licence check is made here. A 404 from getSummary is also a RuntimeException, so
            // it is caught below and resent as 500 with the same text.
            final UserProfile userProfile = profileController.getUserProfile();
            final File reportFile = testCaseController.getPDFReportFile(setId, userProfile);
            return getSummary(reportFile);
        } catch (final RuntimeException exception) {
            final String errorMessage = exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
        }
    }

    @GET
    @Path("{setid}/testcase/pslist")
    @Produces(MediaType.APPLICATION_JSON)
    public Set<String> getPSNamesAndVersionsList(@PathParam("setid") final String setId) {
        try {
            LicenceManager.getInstance().checkFeature("de.prinotor.kops.v3.1", ProductInfo.Features.TEST_CASE.code());
            // A HashSet drops duplicate labels and has no fixed order.
            final Set<String> psList = new HashSet<>();
            for (final TestCaseDefinition testCase : testCaseController.getTestCases(setId)) {
                final MetaData metaDataNext = testCaseController.getMetaData(setId, testCase);
                // Only executed test cases (execution time set) contribute a label.
                if (metaDataNext.getExecutionTime() != null) {
                    // Label rules: name and version give "name version"; name only gives "name
                    // Version k.A."; version only gives "Name k.A. version"; neither gives "k.A.".
                    // For example, two runs with X and 1.0 plus one empty run give {"X 1.0",
                    // "k.A."}.
                    if (metaDataNext.getReportPSName() != null && !metaDataNext.getReportPSName().isEmpty() && metaDataNext.getReportPSVersion() != null && !metaDataNext.getReportPSVersion().isEmpty()) {
                        psList.add(metaDataNext.getReportPSName() + " " + metaDataNext.getReportPSVersion());
                    } else if (metaDataNext.getReportPSName() != null && !metaDataNext.getReportPSName().isEmpty()) {
                        psList.add(metaDataNext.getReportPSName() + " Version k.A.");
                    } else if (metaDataNext.getReportPSVersion() != null && !metaDataNext.getReportPSVersion().isEmpty()) {
                        psList.add("Name k.A. " + metaDataNext.getReportPSVersion());
                    } else {
                        psList.add("k.A.");
                    }
                }
            }
            //zusätzlich das PS aus dem UserProfil hinzufügen
            final UserProfile userProfile = profileController.getUserProfile();
            // The profile entry is added only when both its name and version are non-empty. A
            // label equal to one taken from metadata is kept once.
            if (userProfile.getPsName() != null && !userProfile.getPsName().isEmpty() && userProfile.getPsVersion() != null && !userProfile.getPsVersion().isEmpty()) {
            	psList.add(userProfile.getPsName() + " " + userProfile.getPsVersion());
            }
            return psList;
        } catch (RuntimeException | LicenceException exception) {
            final String errorMessage = UNABLE_GET_TEST_CASES_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(exception);
        }
    }
    @GET
    @Produces("application/zip")
    @Path("{setid}/testcase/Testbericht_BestKonfPS.zip")
    public StreamingOutput getZIPReport(@PathParam("setid") final String setId) {
        // The profile and file lookups happen before the try, so their runtime exceptions
        // propagate unmapped.
        final UserProfile userProfile = profileController.getUserProfile();
        final File reportFile = testCaseController.getPDFReportFile(setId, userProfile);
        final File reportDir = testCaseController.getReportDirectory(setId);
        
        try {
            return new StreamingOutput() {
                @Override
                public void write(final OutputStream output) throws IOException {
                    try (final ZipOutputStream zout = new ZipOutputStream(output)) {
                        // A null subdirectory puts the overall PDF report at the archive root.
                        addPdf(null, reportFile, zout);
                        // listFiles returns null when reportDir is not a readable directory; the
                        // empty-array fallback then yields an archive with only the root report.
                        for (final File file : Optional.ofNullable(reportDir.listFiles()).orElse(new File[0])) {
                            final String aSubDirectory = file.getName();
                            // Only PDFs exactly one level down are collected; plain files directly
                            // in reportDir are skipped, and deeper levels are not searched.
                            if (file.isDirectory()) {
                                for (final File dfile : file.listFiles()) {
                                    addPdf(aSubDirectory, dfile, zout);
                                }
                            }
                        }
                        
                        zout.flush();
                        zout.close();
                    } catch (final RuntimeException exception) {
                        final String errorMessage = "Unable to return reports. Reason: " + exception.getMessage(); //$NON-NLS-1$
                        LOG.error(errorMessage, exception);
                        throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
                    }
                }

				protected void addPdf(final String aSubDirectory, final File aOutputFile,
						final ZipOutputStream aZoutputStream) throws IOException {
                    // The suffix test is case-sensitive, so "A.PDF" is skipped.
                    if (aOutputFile == null || !aOutputFile.exists() || !aOutputFile.getName().endsWith(".pdf")) { //$NON-NLS-1$
                        return;
                    }
                    // For example, subdirectory "TC1" and file "r.pdf" give the entry "TC1/r.pdf".
                    final ZipEntry zipEntry = new ZipEntry((aSubDirectory != null ? aSubDirectory + "/" : "") + aOutputFile.getName()); //$NON-NLS-1$
                    aZoutputStream.putNextEntry(zipEntry);
                    final byte[] aData = Files.readAllBytes(aOutputFile.toPath());
                    aZoutputStream.write(aData);
                    aZoutputStream.closeEntry();
				}
            };
        } catch (final RuntimeException exception) {
            final String errorMessage = UNABLE_TO_GET_LOGFILES_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, exception);
        }
    }

    
    
    @GET
    @Produces("application/zip")
    @Path("{setid}/testcase/Testuebersicht_informell.zip")
    public StreamingOutput getZIPSummary(@PathParam("setid") final String setId) {
        // Same layout as the ZIP report, but the root holds the XLS summary and the PDF summary,
        // and both .pdf and .xls files are accepted.
        final File summaryFile = testCaseController.getXLSSummaryFile(setId);
        final UserProfile userProfile = profileController.getUserProfile();
        final File summaryPdfFile = testCaseController.getPDFSummaryFile(setId, userProfile);
        final File reportDir = testCaseController.getReportDirectory(setId);
        
        try {
            return new StreamingOutput() {
                @Override
                public void write(final OutputStream output) throws IOException {
                    try (final ZipOutputStream zout = new ZipOutputStream(output)) {
                        addPdfOrXls(null, summaryFile, zout);
                        addPdfOrXls(null, summaryPdfFile, zout);
                        // Unlike the ZIP report, this checks existence and a non-null listing
                        // before iterating.
                        if (reportDir.exists() && reportDir.listFiles() != null) {
                            for (final File file : reportDir.listFiles()) {
                                final String aSubDirectory = file.getName();
                                if (file.isDirectory()) {
                                    for (final File dfile : file.listFiles()) {
                                        addPdfOrXls(aSubDirectory, dfile, zout);
                                    }
                                }
                            }
                        }                        
                        zout.flush();
                        zout.close();
                    } catch (final RuntimeException exception) {
                        final String errorMessage = "Unable to return reports. Reason: " + exception.getMessage(); //$NON-NLS-1$
                        LOG.error(errorMessage, exception);
                        throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
                    }
                }

				protected void addPdfOrXls(final String aSubDirectory, final File aOutputFile,
						final ZipOutputStream aZoutputStream) throws IOException {
                    // endsWith(".xls") is false for "x.xlsx", so newer spreadsheet files are left
                    // out, as are upper-case suffixes.
                    if (aOutputFile == null || !aOutputFile.exists() || !(aOutputFile.getName().endsWith(".pdf") || aOutputFile.getName().endsWith(".xls"))) { //$NON-NLS-1$
                        return;
                    }
                    final ZipEntry zipEntry = new ZipEntry((aSubDirectory != null ? aSubDirectory + "/" : "") + aOutputFile.getName()); //$NON-NLS-1$
                    aZoutputStream.putNextEntry(zipEntry);
                    final byte[] aData = Files.readAllBytes(aOutputFile.toPath());
                    aZoutputStream.write(aData);
                    aZoutputStream.closeEntry();
				}
            };
        } catch (final RuntimeException exception) {
            final String errorMessage = UNABLE_TO_GET_LOGFILES_REASON + exception.getMessage();
            LOG.error(errorMessage, exception);
            throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
        }
    }

    @GET
    @Path("{setid}/testcase/summary/xls")
    @Produces("application/octet-stream")
    public Response getXLSSummary(@PathParam("setid") final String setId) {
        // No try block is needed here: getSummary maps missing and unreadable files itself.
        final File reportFile = testCaseController.getXLSSummaryFile(setId);
        return getSummary(reportFile);
    }

    @GET
    @Path("{setid}/testcase/summary/pdf")
    @Produces("application/octet-stream")
    public Response getPDFSummary(@PathParam("setid") final String setId) {
        final UserProfile userProfile = profileController.getUserProfile();
        final File reportFile = testCaseController.getPDFSummaryFile(setId, userProfile);
        return getSummary(reportFile);
    }

    /**
     * Shared by the single-file downloads. It answers 200 with the whole file in memory and an
     * attachment header, 500 when reading fails, and 404 when the file is null or absent.
     */
    private Response getSummary(final File reportFile) {
        if (reportFile != null && reportFile.exists()) {
            try {
                final ResponseBuilder response = Response.ok(Files.readAllBytes(reportFile.toPath()));
                response.header("Content-Disposition", "attachment; filename=" + reportFile.getName());
                return response.build();
            } catch (final RuntimeException | IOException exception) {
                final String errorMessage = UNABLE_TO_GET_LOGFILES_REASON + exception.getMessage();
                LOG.error(errorMessage, exception);
                throw createWebAppException(Response.Status.INTERNAL_SERVER_ERROR, errorMessage);
            }
        } else {
            final String errorMessage = Formatter.format("Report file [{}] does not exists!", reportFile);
            LOG.error(errorMessage);
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity(errorMessage)
                    .type(MediaType.TEXT_PLAIN).build());
        }
    }

}
