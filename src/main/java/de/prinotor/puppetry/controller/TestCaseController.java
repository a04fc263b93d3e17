package de.prinotor.puppetry.controller;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.dranovia.connector.event.EventDefinition;
import de.prinotor.puppetry.controller.config.ConfigXmlUtils;
import de.prinotor.puppetry.controller.testcase.pdf.TestCaseReportGenerator;
import de.prinotor.puppetry.controller.testcase.pdf.TestCaseSummaryReport;
import de.prinotor.puppetry.controller.testcase.validation.CallRecognizer;
import de.prinotor.puppetry.controller.testcase.validation.EventSubscriptionRecognizer;
import de.prinotor.puppetry.controller.testcase.validation.LDAPCommandValidator;
import de.prinotor.puppetry.controller.testcase.validation.MailCommandValidator;
import de.prinotor.puppetry.controller.testcase.validation.PinStatusValidator;
import de.prinotor.puppetry.controller.testcase.validation.TestCaseStepValidator;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.testcase.ClientState;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.config.testcase.TerminalState;
import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;
import de.prinotor.puppetry.domain.config.testcase.TestCaseState;
import de.prinotor.puppetry.domain.config.testcase.TestCases;
import de.prinotor.puppetry.domain.config.testcase.step.AuthenticationMechanismStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.ConnectTerminalStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.EjectCardStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.FireEventStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.InsertCardStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.OnStatusStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.OnlineStatusStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.RaiseServiceHookStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.SdsStatusStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.SuppressEventsStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.TestCaseStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.step.ValidatorDefinition;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.helper.test.TestCaseSummary;
import de.prinotor.puppetry.domain.helper.test.TestCasesSummary;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.prinotor.puppetry.domain.runtime.testcase.TestCase;
import de.prinotor.puppetry.domain.runtime.testcase.step.TestCaseStep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.xml.bind.JAXBException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the test cases of the applications' test-case sets and keeps what their runs leave: the
 * result of each test case's last run, its logs, the evidence the tester uploaded and its report,
 * and the summaries of a set as PDF and XLS.
 * <p>
 * One test case runs at a time. Starting it saves the state of the simulated connector and sets
 * the test case's initial state; the tester then takes its steps one by one: next (to the step),
 * execute (the step's change of the simulated connector, or the tester's action), validate (the
 * step's checks of what the system under test did since the step was executed), comment. A step
 * must be done (executed and, if it has checks, validated) before the next. Completing the run
 * keeps its result, logs and report; completing and cancelling give the connector its state back.
 * <p>
 * Under the data directory: reports/&lt;set&gt;/ the summaries, reports/&lt;set&gt;/&lt;test
 * case&gt;/ the report and the evidence of the last run; testruns/&lt;set&gt;/&lt;test case&gt;/
 * the result of the last run (metaData.xml) and its logs by type.
 */
public class TestCaseController {

    private static final Logger logger = LoggerFactory.getLogger(TestCaseController.class);

    private static final String REPORT_FOLDER = "reports";
    private static final String RUN_FOLDER = "testruns";
    private static final String METADATA_FILE = "metaData.xml";

    /**
     * The log files logback writes (see logback.xml), of which a run keeps the part written while
     * it ran.
     */
    private enum LogFile {
        BASE("base", "base"), SOAP("soap", "soap"), INTERFACE("interface", "interface"), LDAP("ldap/vzd", "vzd"), MAIL("kim", "kim");

        private final File source;
        private final String folder;

        LogFile(String sourceFolder, String type) {
            this.source = new File("logs/" + sourceFolder, "puppetry-" + type + ".log");
            this.folder = name().toLowerCase();
        }
    }

    private final PuppetryController controller;
    private final Map<LogFile, Long> logOffsets = new EnumMap<>(LogFile.class);
    private final List<File> uploads = new ArrayList<>();
    private volatile TestCase activeTestCase;
    private Connector connectorBackup;
    private Date runStart;

    public TestCaseController(PuppetryController controller) {
        this.controller = controller;
    }

    /**
     * The test-case set of each application that has one: &lt;application folder&gt;/testCases.xml
     * in the configuration directory. A set's id is the name of its folder.
     */
    public static Map<Application, TestCases> loadTestCaseSets(ConfigLocator configLocator) {
        Map<Application, TestCases> testCaseSets = new EnumMap<>(Application.class);
        for (Application application : Application.values()) {
            File file = configLocator.getConfigFile(configLocator.getConfigDirectory(), application);
            TestCases testCaseSet = configLocator.readConfig(TestCases.class, TestCases.VERSION, file);
            if (testCaseSet != null) {
                testCaseSet.setId(application.getFoldername());
                testCaseSets.put(application, testCaseSet);
            }
        }
        return testCaseSets;
    }

    /* ---[ Test-case sets and results ]--- */

    public List<TestCases> getTestCaseSets() {
        return controller.getConfiguration().getTestCasesList();
    }

    public TestCases getTestCaseSet(String setId) {
        return getTestCaseSets().stream().filter(testCaseSet -> testCaseSet.getId().equals(setId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Der Testfallkatalog [" + setId + "] existiert nicht."));
    }

    public List<TestCaseDefinition> getTestCases(String setId) {
        return getTestCaseSet(setId).getTestCases();
    }

    public TestCaseDefinition getTestCase(String setId, String testCaseId) {
        return getTestCases(setId).stream().filter(testCase -> testCase.getId().equals(testCaseId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        Formatter.format("Der Testfall [{}] existiert nicht im Testfallkatalog [{}].", testCaseId, setId)));
    }

    public TestCasesSummary getTestCasesSummary(String setId) {
        TestCases testCaseSet = getTestCaseSet(setId);
        TestCasesSummary summary = new TestCasesSummary(controller.getSystemInfo(), testCaseSet.getContentVersion(),
                testCaseSet.getBasedOnSpec());
        for (TestCaseDefinition testCase : testCaseSet.getTestCases()) {
            summary.add(testCase, getMetaData(setId, testCase));
        }
        return summary;
    }

    /**
     * The last run of the test case; a test case never run has no execution time.
     */
    public MetaData getMetaData(String setId, TestCaseDefinition testCase) {
        MetaData metaData = ConfigLocator.getInstance().readConfig(MetaData.class, null, new File(runFolder(setId, testCase), METADATA_FILE));
        return metaData != null ? metaData : new MetaData(null, false, false, setId, null, null, null);
    }

    /**
     * Marks the test case unsupported or not; its last run stays.
     */
    public void setMetaData(String setId, String testCaseId, MetaData metaData) {
        MetaData stored = getMetaData(setId, getTestCase(setId, testCaseId));
        stored.setUnsupportedFlag(metaData.isUnsupportedFlag());
        saveMetaData(setId, testCaseId, stored);
    }

    private void saveMetaData(String setId, String testCaseId, MetaData metaData) {
        File file = new File(runFolder(setId, getTestCase(setId, testCaseId)), METADATA_FILE);
        try {
            file.getParentFile().mkdirs();
            ConfigXmlUtils.marshalToFile(metaData, file);
        } catch (JAXBException e) {
            throw new IllegalStateException("Das Ergebnis des Testfalls [" + testCaseId + "] kann nicht gespeichert werden.", e);
        }
    }

    public void resetTestCases(String setId) {
        for (TestCaseDefinition testCase : getTestCases(setId)) {
            resetTestCase(setId, testCase.getId());
        }
    }

    /**
     * Forgets the last run of the test case: its result, logs, evidence and report.
     */
    public void resetTestCase(String setId, String testCaseId) {
        TestCaseDefinition testCase = getTestCase(setId, testCaseId);
        FileUtils.deleteQuietly(runFolder(setId, testCase));
        FileUtils.deleteQuietly(getTestCaseReportDirectory(setId, testCase));
    }

    /* ---[ Files ]--- */

    /**
     * The folder of the reports; each set has a folder in it, and each test case a folder in that.
     */
    public File getOutputRoot() {
        return new File(ConfigLocator.getInstance().getDataDirectory(), REPORT_FOLDER);
    }

    /**
     * The folder of the test case, of the set that holds it, under the given root.
     */
    public File resolveFolder(File root, TestCaseDefinition testCase) {
        String setId = getTestCaseSets().stream().filter(testCaseSet -> testCaseSet.getTestCases().contains(testCase))
                .map(TestCases::getId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Der Testfall [" + testCase.getId() + "] gehört zu keinem Testfallkatalog."));
        return new File(new File(root, setId), testCase.getId());
    }

    public File getReportDirectory(String setId) {
        return new File(getOutputRoot(), setId);
    }

    public File getTestCaseReportDirectory(String setId, TestCaseDefinition testCase) {
        return new File(getReportDirectory(setId), testCase.getId());
    }

    /**
     * The report of the test case's last run; null for a test case never run.
     */
    public File getReportFile(MetaData metaData, TestCaseDefinition testCase) {
        if (metaData.getExecutionTime() == null) {
            return null;
        }
        return new File(getTestCaseReportDirectory(metaData.getTestCaseSetId(), testCase), "Testergebnis_" + testCase.getId() + ".pdf");
    }

    public File getLogFile(String setId, TestCaseDefinition testCase) {
        return logFile(setId, testCase, LogFile.BASE);
    }

    public File getSoapLogFile(String setId, TestCaseDefinition testCase) {
        return logFile(setId, testCase, LogFile.SOAP);
    }

    public File getInterfaceLogFile(String setId, TestCaseDefinition testCase) {
        return logFile(setId, testCase, LogFile.INTERFACE);
    }

    public File getLdapLogFile(String setId, TestCaseDefinition testCase) {
        return logFile(setId, testCase, LogFile.LDAP);
    }

    public File getMailLogFile(String setId, TestCaseDefinition testCase) {
        return logFile(setId, testCase, LogFile.MAIL);
    }

    /**
     * The start of the names of the files uploaded in a step, e.g. "VSDM-01_Schritt2_".
     */
    public String stepLogPrefix(TestCaseDefinition testCase, int stepNo) {
        return testCase.getId() + "_Schritt" + stepNo + "_";
    }

    /**
     * The report of the set with a cover page, made anew.
     */
    public File getPDFReportFile(String setId, UserProfile profile) {
        File file = new File(getReportDirectory(setId), "Testbericht_" + setId + ".pdf");
        new TestCaseSummaryReport(getTestCasesSummary(setId), profile, true).generate(file);
        return file;
    }

    /**
     * The overview of the set's test cases, made anew.
     */
    public File getPDFSummaryFile(String setId, UserProfile profile) {
        File file = new File(getReportDirectory(setId), "Testuebersicht_" + setId + ".pdf");
        new TestCaseSummaryReport(getTestCasesSummary(setId), profile, false).generate(file);
        return file;
    }

    /**
     * The overview of the set's test cases as a spreadsheet, one row a test case, made anew.
     */
    public File getXLSSummaryFile(String setId) {
        TestCasesSummary summary = getTestCasesSummary(setId);
        File file = new File(getReportDirectory(setId), "Testuebersicht_" + setId + ".xls");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
        try (HSSFWorkbook workbook = new HSSFWorkbook()) {
            Sheet sheet = workbook.createSheet("Testübersicht");
            addRow(sheet, "Testfall", "Testergebnis", "Ausgeführt", "Optional", "Testfallbeschreibung");
            summary.getTestCases().forEach((testCase, metaData) -> addRow(sheet, testCase.getName(), resultText(metaData),
                    metaData.getExecutionTime() != null ? dateFormat.format(metaData.getExecutionTime()) + " Uhr" : "",
                    testCase.isOptional() ? "X" : "", testCase.getShortDescription()));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Die Testübersicht kann nicht geschrieben werden: " + e.getMessage(), e);
        }
        return file;
    }

    private static void addRow(Sheet sheet, String... cells) {
        Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
        for (int index = 0; index < cells.length; index++) {
            row.createCell(index).setCellValue(cells[index]);
        }
    }

    /**
     * As the PDF overview names the result.
     */
    private static String resultText(MetaData metaData) {
        if (metaData.isUnsupportedFlag()) {
            return "nicht umgesetzt";
        } else if (metaData.getExecutionTime() == null) {
            return "nicht ausgeführt";
        }
        return metaData.isResult() ? "bestanden" : "nicht bestanden";
    }

    private File runFolder(String setId, TestCaseDefinition testCase) {
        return new File(new File(new File(ConfigLocator.getInstance().getDataDirectory(), RUN_FOLDER), setId), testCase.getId());
    }

    private File logFile(String setId, TestCaseDefinition testCase, LogFile type) {
        return new File(new File(runFolder(setId, testCase), type.folder), testCase.getName() + ".log");
    }

    /* ---[ The run ]--- */

    /**
     * The running test case, or null.
     */
    public TestCase getActiveTestCase() {
        return activeTestCase;
    }

    /**
     * The state the simulated connector is in now.
     */
    public TestCaseState getActiveTestCaseState() {
        return captureState();
    }

    public synchronized TestCase startTestCase(String setId, String testCaseId) throws ConfigurationException {
        if (activeTestCase != null) {
            throw new IllegalStateException(Formatter.format(
                    "Der Testfall [{}] läuft bereits. Er muss erst abgeschlossen oder abgebrochen werden.", activeTestCase.getId()));
        }
        TestCaseDefinition definition = getTestCase(setId, testCaseId);
        for (TestCaseStepDefinition step : definition.getSteps()) {
            step.resolve(controller.getConfiguration());
        }
        TestCase testCase = new TestCase(setId, definition, captureState());
        connectorBackup = copyOf(controller.getConnectorConfigService().getConnector());
        runStart = new Date();
        for (LogFile type : LogFile.values()) {
            logOffsets.put(type, type.source.length());
        }
        if (definition.getInitialState() != null) {
            try {
                applyState(definition.getInitialState());
            } catch (RuntimeException | ConfigurationException e) {
                restore(testCase);
                throw e;
            }
        }
        activeTestCase = testCase;
        journal("Der Testfall [{}] wurde gestartet.", testCase.getId());
        return testCase;
    }

    public synchronized TestCase nextTestCaseStep() {
        TestCase testCase = requireActive();
        Optional<TestCaseStep> activeStep = testCase.getActiveStep();
        if (activeStep.isPresent() && !activeStep.get().isDone()) {
            throw new IllegalStateException(Formatter.format("Der Schritt {} ist noch nicht ausgeführt und geprüft.",
                    activeStep.get().getStepNo()));
        }
        TestCaseStep step = testCase.nextStep()
                .orElseThrow(() -> new IllegalStateException("Der Testfall hat keine weiteren Schritte."));
        journal("Schritt {} des Testfalls [{}]: {}", step.getStepNo(), testCase.getId(),
                step.getDefinition().getShortDescription());
        return testCase;
    }

    /**
     * Makes the step's change of the simulated connector; the step's checks look at what happened
     * from then on.
     */
    public synchronized TestCase executeTestCaseStep() throws ConfigurationException {
        TestCase testCase = requireActive();
        TestCaseStep step = requireStep(testCase);
        if (step.getExecutionTime() != null) {
            throw new IllegalStateException(Formatter.format("Der Schritt {} ist bereits ausgeführt.", step.getStepNo()));
        }
        Date executionTime = new Date();
        execute(step.getDefinition());
        step.setExecutionTime(executionTime);
        journal("Der Schritt {} des Testfalls [{}] wurde ausgeführt.", step.getStepNo(), testCase.getId());
        return testCase;
    }

    /**
     * Runs the checks of the step, each over what happened since the step was executed, and keeps
     * their results.
     */
    public synchronized TestCase validateTestCaseStep() {
        TestCase testCase = requireActive();
        TestCaseStep step = requireStep(testCase);
        if (step.getExecutionTime() == null) {
            throw new IllegalStateException(Formatter.format("Der Schritt {} muss vor seiner Prüfung ausgeführt werden.", step.getStepNo()));
        }
        if (step.getDefinition().getValidation() == null || step.isValidated()) {
            throw new IllegalStateException(Formatter.format("Der Schritt {} hat keine offene Prüfung.", step.getStepNo()));
        }
        for (ValidatorDefinition validatorDefinition : step.getDefinition().getValidation()) {
            TestCaseStepValidator validator = createValidator(validatorDefinition.getType());
            Map<String, Object> parameters = validatorDefinition.getParameters();
            parameters.put("RESTART", step.getExecutionTime());
            validator.setController(controller);
            validator.setParameters(parameters);
            ValidationResult result = validator.validate();
            if (result != null) {
                step.addValidationResult(result);
                journal("Prüfung des Schritts {}: {}", step.getStepNo(), result.getMessage());
            }
        }
        step.setValidated(true);
        return testCase;
    }

    /**
     * Adds the tester's verdict or comment to the step's results.
     */
    public synchronized TestCase commentTestCaseStep(ValidationResult validationResult) {
        TestCase testCase = requireActive();
        requireStep(testCase).addValidationResult(validationResult);
        return testCase;
    }

    /**
     * Keeps a file the tester uploaded as evidence of the step the run is at.
     */
    public synchronized void uploadFile(String fileName, InputStream data) throws IOException {
        TestCase testCase = requireActive();
        TestCaseStep step = requireStep(testCase);
        File folder = getTestCaseReportDirectory(testCase.getTestCaseSetId(), testCase.getDefinition());
        folder.mkdirs();
        File file = new File(folder, stepLogPrefix(testCase.getDefinition(), step.getStepNo()) + fileName);
        uploads.add(file);
        Files.copy(data, file.toPath());
    }

    /**
     * Deletes the files uploaded in the run.
     */
    public synchronized void cleanUpUploads() {
        uploads.forEach(FileUtils::deleteQuietly);
        uploads.clear();
    }

    /**
     * Ends the run: the test case passed if every step is done and every result is a success. Its
     * logs, result and report replace those of its last run, and the simulated connector gets its
     * state back.
     */
    public synchronized void completeTestCase(UserProfile profile) throws ConfigurationException {
        TestCase testCase = requireActive();
        TestCaseDefinition definition = testCase.getDefinition();
        String setId = testCase.getTestCaseSetId();
        try {
            // A step not done fails with a result that says so, as its report shows it.
            testCase.getSteps().stream().filter(step -> !step.isDone()).forEach(step -> step.addValidationResult(new ValidationResult(false,
                    Formatter.format("Der Schritt {} wurde vor dem Abschluss des Testfalls nicht ausgeführt und geprüft.", step.getStepNo()))));
            boolean result = testCase.getSteps().stream().allMatch(step -> step.isDone()
                    && (step.getValidationResultList() == null || step.getValidationResultList().stream().allMatch(ValidationResult::isSuccess)));
            journal("Der Testfall [{}] wurde {} abgeschlossen.", testCase.getId(), result ? "erfolgreich" : "mit Fehlern");
            copyLogs(setId, definition);
            restore(testCase);

            MetaData metaData = new MetaData(new Date(), result, false, setId, profile.getPsName(), profile.getPsVersion(), profile.getTesterName());
            saveMetaData(setId, definition.getId(), metaData);
            // What an earlier run left in the report folder goes; this run's evidence stays.
            File[] earlierFiles = getTestCaseReportDirectory(setId, definition)
                    .listFiles(file -> file.lastModified() < runStart.getTime() / 1000 * 1000);
            for (File file : earlierFiles != null ? earlierFiles : new File[0]) {
                FileUtils.deleteQuietly(file);
            }
            TestCases testCaseSet = getTestCaseSet(setId);
            TestCaseSummary summary = new TestCaseSummary(controller.getSystemInfo(), testCaseSet.getContentVersion(),
                    testCaseSet.getBasedOnSpec(), testCase, metaData);
            new TestCaseReportGenerator(summary, controller, this, profile).generate(getReportFile(metaData, definition));
        } finally {
            activeTestCase = null;
            uploads.clear();
        }
    }

    /**
     * Ends the run without result; its uploads go, and the simulated connector gets its state back.
     * Without a run nothing happens.
     */
    public synchronized void cancelTestCase() {
        TestCase testCase = activeTestCase;
        if (testCase == null) {
            return;
        }
        try {
            journal("Der Testfall [{}] wurde abgebrochen.", testCase.getId());
            restore(testCase);
        } catch (ConfigurationException e) {
            throw new IllegalStateException("Der Zustand vor dem Testfall kann nicht wiederhergestellt werden: " + e.getMessage(), e);
        } finally {
            cleanUpUploads();
            activeTestCase = null;
        }
    }

    private TestCase requireActive() {
        TestCase testCase = activeTestCase;
        if (testCase == null) {
            throw new IllegalStateException("Es läuft kein Testfall.");
        }
        return testCase;
    }

    private static TestCaseStep requireStep(TestCase testCase) {
        return testCase.getActiveStep()
                .orElseThrow(() -> new IllegalStateException("Der Testfall steht vor seinem ersten Schritt."));
    }

    private void journal(String format, Object... arguments) {
        String message = Formatter.format(format, arguments);
        // the base log; the interface log and the live journal take it from logTestcase
        logger.info(message);
        controller.getCallJournal().logTestcase(message);
    }

    private static TestCaseStepValidator createValidator(String type) {
        switch (type) {
            case "CallRecognizer":
                return new CallRecognizer();
            case "LDAPCommandValidator":
                return new LDAPCommandValidator();
            case "MailCommandValidator":
                return new MailCommandValidator();
            case "PinStatusValidator":
                return new PinStatusValidator();
            case "EventSubscriptionRecognizer":
                return new EventSubscriptionRecognizer();
            default:
                throw new IllegalArgumentException("Der Testfall nennt die unbekannte Prüfung [" + type + "].");
        }
    }

    /**
     * Makes the change of the step; a plain step and an upload step change nothing, there the
     * tester acts.
     */
    private void execute(TestCaseStepDefinition definition) throws ConfigurationException {
        TerminalController terminals = controller.getTerminalController();
        if (definition instanceof InsertCardStepDefinition) {
            InsertCardStepDefinition step = (InsertCardStepDefinition) definition;
            terminals.insertCard(step.getClient().getId(), step.getTerminal().getId(), step.getSlot(), step.getCard().getId());
        } else if (definition instanceof EjectCardStepDefinition) {
            EjectCardStepDefinition step = (EjectCardStepDefinition) definition;
            String clientId = step.getClient().getId();
            String terminalId = step.getTerminal().getId();
            int slot = runtimeTerminal(clientId, terminalId).getRuntimeConfig().getCardBySlot().entrySet().stream()
                    .filter(entry -> entry.getValue().equals(step.getCard().getId())).map(Map.Entry::getKey).findFirst()
                    .orElseThrow(() -> new IllegalStateException("Die Karte [" + step.getCard().getLabel() + "] steckt nicht im Kartenterminal."));
            terminals.ejectCard(clientId, terminalId, slot);
        } else if (definition instanceof ConnectTerminalStepDefinition) {
            ConnectTerminalStepDefinition step = (ConnectTerminalStepDefinition) definition;
            terminals.changeConnection(step.getClient().getId(), step.getTerminal().getId(), step.isState());
        } else if (definition instanceof FireEventStepDefinition) {
            FireEventStepDefinition step = (FireEventStepDefinition) definition;
            EventDefinition event = controller.getSubscriptionManager().findEventDefinition(step.getTopic())
                    .orElseThrow(() -> new IllegalArgumentException("Das Ereignis [" + step.getTopic() + "] ist unbekannt."));
            controller.getEventNotifier().publish(event, Optional.ofNullable(step.getClient()), step.getValues());
        } else if (definition instanceof RaiseServiceHookStepDefinition) {
            RaiseServiceHookStepDefinition step = (RaiseServiceHookStepDefinition) definition;
            controller.getServiceHookController().addServiceHook(step.getClient().getId(), step.getServiceHook());
        } else if (definition instanceof AuthenticationMechanismStepDefinition) {
            AuthenticationMechanismStepDefinition step = (AuthenticationMechanismStepDefinition) definition;
            updateConnector(connector -> {
                if (step.getAuthenticationMechanism() != null) {
                    connector.setAuthenticationMechanism(step.getAuthenticationMechanism());
                }
                if (step.getCetpAuthenticationMechanism() != null) {
                    connector.setCetpAuthenticationMechanism(step.getCetpAuthenticationMechanism());
                }
            });
        } else if (definition instanceof OnStatusStepDefinition) {
            updateConnector(connector -> connector.setOn(((OnStatusStepDefinition) definition).isOn()));
        } else if (definition instanceof OnlineStatusStepDefinition) {
            updateConnector(connector -> connector.setOnline(((OnlineStatusStepDefinition) definition).isOnline()));
        } else if (definition instanceof SuppressEventsStepDefinition) {
            updateConnector(connector -> connector.setSuppressEvents(((SuppressEventsStepDefinition) definition).isSuppressEvents()));
        } else if (definition instanceof SdsStatusStepDefinition) {
            updateConnector(connector -> connector.setSDSStatus(((SdsStatusStepDefinition) definition).getSdsStatus()));
        }
    }

    /* ---[ State of the simulated connector ]--- */

    private TestCaseState captureState() {
        Connector connector = controller.getConnectorConfigService().getConnector();
        TestCaseState state = new TestCaseState();
        state.setOn(connector.isOn());
        state.setOnline(connector.isOnline());
        state.setAuthenticationMechanism(connector.getAuthenticationMechanism());
        state.setServiceOpen(connector.isServiceOpen());
        state.setCetpAuthenticationMechanism(connector.getCetpAuthenticationMechanism());
        state.setSdsStatus(connector.getSDSStatus());
        state.setSdsOpen(connector.isSDSOpen());
        state.setSubscriptionTerminationTime(connector.getSubscriptionTerminationTime());
        for (RuntimeClient client : controller.getRuntimeRegistry().getClients()) {
            ClientState clientState = new ClientState(client.getClientConfig().getId());
            clientState.setActive(client.getRuntimeConfig().isActive());
            client.getRuntimeConfig().getServiceHooks().forEach(clientState::addServiceHook);
            for (RuntimeTerminal terminal : client.getTerminals()) {
                TerminalState terminalState = new TerminalState(terminal.getTerminalConfig().getId());
                terminalState.setConnected(terminal.getRuntimeConfig().isConnected());
                terminal.getRuntimeConfig().getCardBySlot().forEach(terminalState::addCard);
                clientState.addTerminalState(terminalState);
            }
            state.getClientStates().add(clientState);
        }
        return state;
    }

    /**
     * Sets the connector's settings the state names and the state of its clients: active or not,
     * their service hooks, and of the terminals it names the connection and the cards by slot.
     */
    private void applyState(TestCaseState state) throws ConfigurationException {
        updateConnector(connector -> {
            connector.setOn(state.isOn());
            connector.setOnline(state.isOnline());
            Optional.ofNullable(state.getAuthenticationMechanism()).ifPresent(connector::setAuthenticationMechanism);
            Optional.ofNullable(state.getServiceOpen()).ifPresent(connector::setServiceOpen);
            Optional.ofNullable(state.getCetpAuthenticationMechanism()).ifPresent(connector::setCetpAuthenticationMechanism);
            Optional.ofNullable(state.getSdsStatus()).ifPresent(connector::setSDSStatus);
            Optional.ofNullable(state.getSdsOpen()).ifPresent(connector::setSDSOpen);
            Optional.ofNullable(state.getSubscriptionTerminationTime()).ifPresent(connector::setSubscriptionTerminationTime);
        });
        TerminalController terminals = controller.getTerminalController();
        for (ClientState clientState : state.getClientStates()) {
            String clientId = clientState.getClientId();
            RuntimeClient client = controller.getClientController().changeClientState(clientId, clientState.isActive());
            client.getRuntimeConfig().setServiceHooks(new ArrayList<>(clientState.getServiceHooks()));
            for (TerminalState terminalState : clientState.getTerminalStates()) {
                String terminalId = terminalState.getTerminalId();
                terminals.changeConnection(clientId, terminalId, terminalState.isConnected());
                Map<Integer, String> plugged = new HashMap<>(runtimeTerminal(clientId, terminalId).getRuntimeConfig().getCardBySlot());
                for (Map.Entry<Integer, String> card : plugged.entrySet()) {
                    if (!card.getValue().equals(terminalState.getCardBySlotId(card.getKey()))) {
                        terminals.ejectCard(clientId, terminalId, card.getKey());
                    }
                }
                for (Map.Entry<Integer, String> card : terminalState.getCardsBySlot().entrySet()) {
                    if (!card.getValue().equals(plugged.get(card.getKey()))) {
                        terminals.insertCard(clientId, terminalId, card.getKey(), card.getValue());
                    }
                }
            }
        }
    }

    /**
     * Gives the connector the settings and the clients the state they had before the run.
     */
    private void restore(TestCase testCase) throws ConfigurationException {
        controller.getConnectorConfigService().updateConnector(copyOf(connectorBackup));
        applyState(testCase.getBackupState());
    }

    private RuntimeTerminal runtimeTerminal(String clientId, String terminalId) {
        return controller.getRuntimeRegistry().findTerminalById(clientId, terminalId)
                .orElseThrow(() -> new IllegalArgumentException("Das Kartenterminal [" + terminalId + "] ist nicht konfiguriert."));
    }

    /**
     * Changes a copy of the connector's settings and hands it to the connector configuration, which
     * saves it and switches the connector when its on flag changes.
     */
    private void updateConnector(Consumer<Connector> change) throws ConfigurationException {
        Connector connector = copyOf(controller.getConnectorConfigService().getConnector());
        change.accept(connector);
        controller.getConnectorConfigService().updateConnector(connector);
    }

    private static Connector copyOf(Connector connector) {
        try {
            return ConfigXmlUtils.unmarshalBytes(Connector.class, ConfigXmlUtils.marshalToBytes(connector));
        } catch (JAXBException e) {
            throw new IllegalStateException("Die Einstellungen des Konnektors können nicht kopiert werden.", e);
        }
    }

    /**
     * Keeps of each log file what was written to it since the run started.
     */
    private void copyLogs(String setId, TestCaseDefinition testCase) {
        for (LogFile type : LogFile.values()) {
            File target = logFile(setId, testCase, type);
            FileUtils.deleteQuietly(target);
            if (!type.source.exists()) {
                continue;
            }
            target.getParentFile().mkdirs();
            try (FileChannel in = FileChannel.open(type.source.toPath());
                 FileChannel out = FileChannel.open(target.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
                long offset = in.size() < logOffsets.get(type) ? 0 : logOffsets.get(type);
                in.transferTo(offset, in.size() - offset, out);
            } catch (IOException e) {
                logger.error("Unable to keep log file {} of the test case. Reason: {}", type.source, e.getMessage(), e);
            }
        }
    }
}
