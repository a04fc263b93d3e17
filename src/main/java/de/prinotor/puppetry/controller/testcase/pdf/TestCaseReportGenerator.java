/*
 * Builds the PDF result report for one executed test case. generate opens a PDFBox document and
 * wraps it in a PdfWriter with a header renderer. It then writes, in fixed order, a summary table,
 * an overall pass/fail panel and a list of embedded protocol files, and on a fresh page one
 * section per executed step with its parameters and validation results. Step log files found in
 * the test case report directory are attached while the steps are written. After the content
 * stream is closed, the whole-run logs are attached and the shared, inherited attachment
 * collection is registered in the document catalog; footer and save come last.
 */
package de.prinotor.puppetry.controller.testcase.pdf;

import static de.prinotor.puppetry.controller.testcase.pdf.Alignment.LEFT;
import static de.prinotor.puppetry.controller.testcase.pdf.PdfWriter.contentArea;
import static de.prinotor.puppetry.controller.testcase.pdf.PdfWriter.errorColor;
import static de.prinotor.puppetry.controller.testcase.pdf.PdfWriter.panelColor;
import static de.prinotor.puppetry.controller.testcase.pdf.PdfWriter.regularFont;
import static java.awt.Color.black;
import static java.awt.Color.white;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.TestCaseController;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.config.testcase.ClientState;
import de.prinotor.puppetry.domain.config.testcase.TerminalState;
import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;
import de.prinotor.puppetry.domain.config.testcase.TestCaseState;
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
import de.prinotor.puppetry.domain.config.testcase.step.UploadDataStepDefinition;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.helper.test.TestCaseSummary;
import de.prinotor.puppetry.domain.runtime.testcase.step.TestCaseStep;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Combines the executed test case summary with two controllers: one resolves client, terminal and
 * card ids into labels, the other locates log files. The pdfAttachments collection and the success
 * and error images are inherited from AbstractReportHeader.
 */
public class TestCaseReportGenerator
    extends AbstractReportHeader
{
    private static final Logger logger = LoggerFactory.getLogger(TestCaseReportGenerator.class);

    private final TestCaseSummary testCaseSummary;
    /**
     * Used only by describeInitialState to turn client, terminal and card ids of the initial state
     * into readable labels.
     */
    private final PuppetryController context;
    /**
     * Supplies the whole-run Base, SOAP and Interface log files, the report directory of the test
     * case and the per-step file prefix used when attaching step logs.
     */
    private final TestCaseController logFiles;


    /**
     * Passes the summary and profile to the superclass and keeps the summary here as well for the
     * report body; nothing is rendered until generate is called.
     */
    public TestCaseReportGenerator(TestCaseSummary testCaseSummary, PuppetryController context, TestCaseController logFiles,
                                   UserProfile profile)
    {
        super(testCaseSummary, profile);

        this.testCaseSummary = testCaseSummary;
        this.context = context;
        this.logFiles = logFiles;

    }


    @SneakyThrows
    public void generate(File file)
    {
        logger.debug("generate() - Generating report for test case '{}'...", testCaseSummary.getTestCase().getName());
        
        // try-with-resources closes the PDDocument after saving and also when any step below
        // throws.
        try
            (PDDocument document = new PDDocument())
        {
            PdfWriter writer = new PdfWriter(document);
            // The lambda ignores the page and stream it is given and draws through the captured
            // writer, with the report title and the flag true.
            writer.setHeaderRenderer((headerDocument, page, stream) -> drawHeader(headerDocument, writer, "Testergebnis", true));
            // A first page must exist before any content is written; the step section later starts
            // on its own page through the second newPage call.
            writer.newPage();
            
            // The finally block closes the writer's content stream even when writing throws,
            // before the outer block closes the document.
            try
            {
                writeTestCaseSummary(writer);
                writeResultPage(writer);
                writeProtocolSection(writer);
                writer.newPage();
                writeTestSteps(document, writer);
            }
            finally
            {
                writer.closeStream();
            }
            
            // Must run after writeTestSteps, because step logs are attached during step rendering,
            // and the catalog entry set here registers the whole shared attachment collection.
            attachEmbeddedFiles(document);
            // The footer is added after all content pages exist and shows the output file's name.
            writer.addFooter(file.getName());

            // Creates any missing parent directories so save can write the file; the boolean
            // result of mkdirs is not checked.
            file.getParentFile().mkdirs();
            document.save(file);
        }
        catch (COSVisitorException e)
        {
            // PDFBox signals save failures with the checked COSVisitorException; wrapping it gives
            // callers a single IOException type.
            throw new IOException(e);
        }
        finally
        {
            // Runs in finally, so the DONE message is also logged when generation failed.
            logger.debug("generate() - Generating report for test case '{}'... DONE", testCaseSummary.getTestCase().getName());
        }
        
    }


    /**
     * Writes a heading and a two-column label/value table (125 + 377 = 502 points wide), with the
     * section colour alternating between panelColor and null.
     */
    private void writeTestCaseSummary(PdfWriter writer)
    {
        // heading
        writer.writeSubHeading(testCaseSummary.getTestCase().getName() + " (Testfall)");
        writer.advanceLine();

        // presentation
        TableLayout table = new TableLayout(contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                                            Color.black, regularFont, 8, Color.black, regularFont, 8, 14,
                                            Color.white, 1, Color.white, 1, 5);

        table.addColumn(new ColumnSpec(125, "Label", LEFT, LEFT));
        table.addColumn(new ColumnSpec(377, "Value", LEFT, LEFT));

        writeTableRow(writer, table, panelColor, "Name", testCaseSummary.getTestCase().getName());
        writeTableRow(writer, table, null, "Kurzbeschreibung", testCaseSummary.getTestCase().getShortDescription());

        // The description row is written only when the description is non-empty; the initial-state
        // row follows in both branches with a null section colour.
        String description = testCaseSummary.getTestCase().getDescription();
        if (description != null && ! description.isEmpty()) {
            writeTableRow(writer, table, panelColor, "Beschreibung", description);
            writeTableRow(writer, table, null, "Eingangsdaten", describeInitialState());
        }
        else {
            writeTableRow(writer, table, null, "Eingangsdaten", describeInitialState());
        }

        writer.advanceLine();
        
    }
    
    
    /**
     * Builds a newline-separated description of the initial state, or returns the empty string
     * when the test case has no initial state. Unset values fall back to the backup state. For
     * example, a null subscription termination time with a backup value of 60000 prints the line
     * ending in "60000 ms".
     */
    private String describeInitialState()
    {
        String initialState = "";

        TestCaseState state = testCaseSummary.getTestCase().getInitialState();
        TestCaseState defaultState = testCaseSummary.getTestCase().getBackupState();
        // The on/off and online status are read from the state itself without a fallback; each
        // later entry uses the backup state only when the state's value is null.
        if (state != null) {

            // konnektor status
            initialState += "Konnektor-Status: " + (state.isOn() ? "eingeschaltet" : "ausgeschaltet") + "\n";
            
            // runtime status
            initialState += "Verbindungsstatus: " + (state.isOnline() ? "online" : "offline") + "\n";

            // authentication mechanism
            initialState += "Authentifizierung: " +
                    (state.getAuthenticationMechanism() != null 
                    ? state.getAuthenticationMechanism().getLabel()
                    : defaultState.getAuthenticationMechanism().getLabel()) + "\n";

            // connector service unsecured service
            Boolean connectorServiceUnsecuredService =
                    (state.getServiceOpen() != null ? state.getServiceOpen() : defaultState.getServiceOpen());
            // The same label is used again for the SDS channel further down; only its position
            // after the connector lines tells the two apart.
            initialState += "Ungesicherter HTTP-Kanal: " + (connectorServiceUnsecuredService ? "aktiv" : "inaktiv") + "\n";

            // cetp authentication mechanism
            initialState += "CETP Authentifizierung: " +
                    (state.getCetpAuthenticationMechanism() != null 
                    ? state.getCetpAuthenticationMechanism().getLabel()
                    : defaultState.getCetpAuthenticationMechanism().getLabel()) + "\n";

            // sds status
            initialState += "Dienstverzeichnisdienst: " +
                    (state.getSdsStatus() != null 
                    ? state.getSdsStatus().getLabel()
                    : defaultState.getSdsStatus().getLabel()) + "\n";

            // sds unsecured service
            Boolean sdsUnsecuredService =
                    (state.getSdsOpen() != null ? state.getSdsOpen() : defaultState.getSdsOpen());
            initialState += "Ungesicherter HTTP-Kanal: " + (sdsUnsecuredService ? "aktiv" : "inaktiv") + "\n";

            // termination time
            initialState += "G\u00fcltigkeitsdauer der Subscriptions: " +
                    (state.getSubscriptionTerminationTime() != null
                    ? state.getSubscriptionTerminationTime()
                    : defaultState.getSubscriptionTerminationTime()) + " ms\n";
            
            // Collects one "client > terminal > card" label per plugged card. Card ids not found
            // in the configuration are skipped; client and terminal lookups are used as returned.
            List<String> cards = new ArrayList<>();
            
            for (ClientState cs : state.getClientStates()) {
                Client client = context.getClientController().getClient(cs.getClientId());
                for (TerminalState ts : cs.getTerminalStates()) {
                    // Terminals are looked up by the pair of client id and terminal id, so the
                    // same terminal id can resolve differently per client.
                    Terminal terminal = context.getTerminalController().getTerminal(client.getId(), ts.getTerminalId());
                    for (String cardId : ts.getCards()) {
                        Card card = context.getConfiguration().getCardById(cardId);
                        
                        if (card != null) {
                            String label = client.getLabel() + " > " + terminal.getName() + " > " + card.getLabel();
                            cards.add(label);
                        }
                    }
                }
            }
            
            // The cards heading is written only when at least one card id resolved to a card.
            if (cards.size() > 0) {
            
                initialState += "Gesteckte Karten (Kontext > Terminal > Karte): \n";
    
                for (String text : cards) {
                    initialState += text + "\n";
                }
            }
        }
        
        return initialState;
    }


    /**
     * Marks the test case as failed if any validation result of any step is unsuccessful. Steps
     * with a null result list are ignored, so a test case without any results counts as
     * successful. Writes one large row with the verdict text and draws the matching status image
     * next to it.
     */
    private void writeResultPage(PdfWriter writer)
    {
        // derive result
        boolean success = true;

        for (TestCaseStep step : testCaseSummary.getTestCase().getSteps()) {

            List<ValidationResult> results = step.getValidationResultList();
            if (results == null) {
                continue;
            }

            for (ValidationResult result : results) {
                if (! result.isSuccess()) {
                    success = false;
                    // break leaves only the inner loop; the outer loop keeps running, but success
                    // can no longer become true.
                    break;
                }
            }
        }

        TableLayout resultTable =
            new TableLayout(contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                            Color.black, regularFont, 11, Color.black, regularFont, 11, 17,
                            white, 1, white, 1, 5);

        // A 462-point label column plus a 40-point result column make 502 points, the same width
        // as the other tables. The result cell is passed as an empty string, and the status image
        // is drawn separately.
        resultTable.addColumn(new ColumnSpec(422 + 40, "Label", LEFT, LEFT));
        resultTable.addColumn(new ColumnSpec(40, "Result", LEFT, LEFT));

        String resultText = success ? "Der Testfall wurde erfolgreich ausgef\u00fchrt." : "Der Testfall wurde mit Fehlern ausgef\u00fchrt.";
        resultText += "\nDetails zu den Einzelschritten entnehmen Sie bitte den folgenden Seiten.";
        
        // The cursor is read before the row is written so the image is placed at the row's own
        // vertical position rather than below it.
        float cursor = writer.getCursorY();

        writeTableRow(writer, resultTable, (success ? panelColor : errorColor), resultText, "");

        BufferedImage image = (success ? successGreyImage : errorImage);
        // The image sits at a fixed x of 375 + 158 = 533 points, 2 points below the captured
        // cursor, at 35 by 35 points.
        PdfDrawer.drawBufferedImage(writer.getDocument(), writer.getPage(), writer.getContentStream(),
                                    image, 375 + 158, cursor - 2, 35, 35);

        // Three line advances leave space between the verdict panel and the protocol section.
        writer.advanceLine();
        writer.advanceLine();
        writer.advanceLine();
        
        
    }
    
    
    /**
     * Lists the names of the three whole-run logs as "<kind>-<test case name>.log"; for a test
     * case named TC01 the SOAP row reads " - SOAP-TC01.log". These names are composed here from
     * the test case name and are not read back from the attachments.
     */
    private void writeProtocolSection(PdfWriter writer)
    {
        String id = testCaseSummary.getTestCase().getName();

        // heading
        writer.writeSubHeading(id + " (Protokoll)");
        writer.advanceLine();

        // presentation
        writer.writeParagraph("Folgende technische Protokolle wurden als Anhang in das vorliegende Dokument eingebettet:");
        writer.advanceHalfLine();
        
        TableLayout table = new TableLayout(contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                                            Color.black, regularFont, 8, Color.black, regularFont, 8, 14,
                                            Color.white, 1, Color.white, 1, 5);

        // A single 502-point column, so each row is one line of text.
        table.addColumn(new ColumnSpec(502, "file", LEFT, LEFT));

        writeTableRow(writer, table, panelColor, " - Interface-" + id + ".log");
        writeTableRow(writer, table, null, " - SOAP-" + id + ".log");
        writeTableRow(writer, table, panelColor, " - Base-" + id + ".log");
        writeTableRow(writer, table, null, "Bitte benutzen Sie einen geeigneten PDF-Viewer um auf den Anhang zuzugreifen");
        
    }
    
    
    /**
     * Keeps the row styling passed to drawTableRow in one place. section is the row's section
     * colour and may be null. args supplies the cells in column order, so callers pass an empty
     * string first for tables that start with the 10-point indent column.
     */
    private void writeTableRow(PdfWriter writer, TableLayout presentationTable, Color section, String...args)
    {
        writer.drawTableRow(presentationTable, white, black, 1, false, true, section, null, args);
    }
    

    /**
     * For each step writes a heading, then a parameter row chosen by the definition's concrete
     * type, then its validation results. Dispatch is an instanceof chain, so a definition type not
     * listed gets only the heading and validation output.
     */
    private void writeTestSteps(PDDocument document, PdfWriter writer)
    {
        // heading
        writer.writeSubHeading(testCaseSummary.getTestCase().getName() + " (Testschritte)");
        writer.advanceLine();

        // presentation
        List<TestCaseStep> steps = testCaseSummary.getTestCase().getSteps();

        for (TestCaseStep step : steps) {

            // write step definition
            TestCaseStepDefinition def = step.getDefinition();
            writeStepHeading(writer, step, def);

            // A new table is built for each step: a 10-point indent column plus a 492-point text
            // column, 502 points in total.
            TableLayout table = new TableLayout(contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                                                black, regularFont, 8, black, regularFont, 8, 14,
                                                white, 1, white, 1, 5);

            table.addColumn(new ColumnSpec(10));
            table.addColumn(new ColumnSpec(462 + 30, "Text", LEFT, LEFT));

            if (def instanceof ConnectTerminalStepDefinition) {

                writeConnectTerminalStep(writer, def, table);
            }
            else if (def instanceof InsertCardStepDefinition) {

                writeInsertCardStep(writer, def, table);
            }
            else if (def instanceof EjectCardStepDefinition) {

                writeEjectCardStep(writer, def, table);
            }
            else if (def instanceof UploadDataStepDefinition) {

                // Upload-data steps have no parameter row; their matching step log files and
                // images are attached at this point instead.
                attachStepLogs(step.getStepNo(), document, writer);
            }
            else if (def instanceof FireEventStepDefinition) {

                writeFireEventStep(writer, def, table);
            }
            else if (def instanceof RaiseServiceHookStepDefinition) {
                
                writeServiceHookStep(writer, def, table);
            }
            else if (def instanceof AuthenticationMechanismStepDefinition) {

                writeAuthenticationMechanismStep(writer, def, table);
            }
            else if (def instanceof OnStatusStepDefinition) {

                writeOnStatusStep(writer, def, table);
            }
            else if (def instanceof OnlineStatusStepDefinition) {

                writeOnlineStatusStep(writer, def, table);
            }
            else if (def instanceof SuppressEventsStepDefinition) {

                writeSuppressEventsStep(writer, def, table);
            }
            else if (def instanceof SdsStatusStepDefinition) {

                writeSdsStatusStep(writer, def, table);
            }

            // Validation output and spacing follow every step, whatever its definition type.
            writeValidationResults(step, document, writer);
            writer.advanceLine();
        }

        writer.advanceLine();
        
    }


    /**
     * The title reads "Schritt <n>: <short description>", so step 3 with the short description
     * "Karte stecken" gives "Schritt 3: Karte stecken". The text wrapped for the space check
     * mirrors what is written next: the title, a blank line and the description.
     */
    private void writeStepHeading(PdfWriter writer, TestCaseStep step, TestCaseStepDefinition def)
    {
        String text = def.getDescription();
        if (text != null && ! text.isEmpty()) {

            // Room for the heading with the description, so both stay on one page.
            writer.ensureSpaceForLines(writer.wrapText("Schritt " + step.getStepNo() + ": " + def.getShortDescription()
                                                   + "\n\n"
                                                   + text
                                                   + "\n"));
            
            writer.writeSectionTitle("Schritt " + step.getStepNo() + ": " + def.getShortDescription());

            writer.advanceLine();

            writer.writeSmallText(text);

        }
        else {

            // Without a description, only the wrapped title lines are reserved before the title is
            // written.
            writer.ensureSpaceForLines(writer.wrapText("Schritt " + step.getStepNo() + ": " + def.getShortDescription()));
            writer.writeSectionTitle("Schritt " + step.getStepNo() + ": " + def.getShortDescription());

        }
        
        // A half line separates the heading from the step's parameter row in both branches.
        writer.advanceHalfLine();
        
    }
    
    
    /**
     * Writes one row "client > terminal > verbunden" or "... > getrennt", depending on the step's
     * target state flag. The empty first cell fills the indent column.
     */
    private void writeConnectTerminalStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        ConnectTerminalStepDefinition d = (ConnectTerminalStepDefinition) def;
        String state = d.isState() ? "verbunden" : "getrennt";
        String dynamic = "Gesteckte Karte (Kontext > Terminal > Verbindungsstatus): \n" +
                d.getClient().getLabel() + " > " + d.getTerminal().getName() + " > " + state;

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }


    /**
     * Writes one row naming the client, terminal and card that the step inserts.
     */
    private void writeInsertCardStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        InsertCardStepDefinition d = (InsertCardStepDefinition) def;
        String dynamic = "Gesteckte Karte (Kontext > Terminal > Karte): \n" +
                d.getClient().getLabel() + " > " + d.getTerminal().getName() + " > " + d.getCard().getLabel();

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }

    
    /**
     * Writes one row naming the client, terminal and card that the step ejects.
     */
    private void writeEjectCardStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        EjectCardStepDefinition d = (EjectCardStepDefinition) def;
        String dynamic = "Ausgeworfene Karte (Kontext > Terminal > Karte): \n" +
                d.getClient().getLabel() + " > " + d.getTerminal().getName() + " > " + d.getCard().getLabel();

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }

    
    /**
     * Writes one row with the topic of the event the step fires.
     */
    private void writeFireEventStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        FireEventStepDefinition d = (FireEventStepDefinition) def;
        String dynamic = "Ausgel\u00f6stes Ereignis:  \n" + d.getTopic();

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }

    
    /**
     * Writes up to three rows sharing the prefix "client > service > method > ": one for a
     * configured error as "code: text", one for an interception, and one for delays when either
     * delay is positive. For delays of 100 before and 0 after, the last row ends in "100 / 0". A
     * hook with none of these adds nothing below the heading.
     */
    private void writeServiceHookStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        RaiseServiceHookStepDefinition d = (RaiseServiceHookStepDefinition) def;
        Client client = d.getClient();
        ServiceHook hook = d.getServiceHook();
        
        String context = client.getLabel() + " > " + hook.getService().getName() + " > " + hook.getServiceMethod().getName()
                + " > ";
        
        if (hook.getServiceError() != null) {
        
            String setError = "Eingestellter Fehler (Kontext > Dienst > Methode > Fehler): \n" +
                    context +
                    hook.getServiceError().getCode() + ": " + hook.getServiceError().getErrorText();

            writeTableRow(writer, table, panelColor, "", setError);
            writer.advanceLine();
            
        }
        
        if (hook.getInterception() != null) {
        
            String interception = "Eingestellte Manipulation (Kontext > Dienst > Methode > Manipulation): \n" +
                    context + hook.getInterception().getName();

            writeTableRow(writer, table, panelColor, "", interception);
            writer.advanceLine();
            
        }
        
        if (hook.getDelayBefore() > 0 || hook.getDelayAfter() > 0) {
        
            String delay = "Eingestellte Verz\u00f6gerung (Kontext > Dienst > Methode > Verz\u00f6gerung vor / nach der Verarbeitung): \n" +
                    context + hook.getDelayBefore() + " / " + hook.getDelayAfter();

            writeTableRow(writer, table, panelColor, "", delay);
            writer.advanceLine();
            
        }
        
    }

    
    /**
     * The regular and the CETP mechanism are each optional; each non-null one gets its own row, so
     * a step may show zero, one or two rows.
     */
    private void writeAuthenticationMechanismStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        AuthenticationMechanismStepDefinition d = (AuthenticationMechanismStepDefinition) def;
        
        AuthenticationMechanism authenticationMechanism = d.getAuthenticationMechanism();
        if (authenticationMechanism != null) {
        
            String dynamic = "Authentifizierungsmethode:  \n" + authenticationMechanism.getLabel();

            writeTableRow(writer, table, panelColor, "", dynamic);
            writer.advanceLine();
            
        }

        AuthenticationMechanism cetpAuthenticationMechanism = d.getCetpAuthenticationMechanism();
        if (cetpAuthenticationMechanism != null) {
        
            String dynamic = "CETP Authentifizierungsmethode:  \n" + cetpAuthenticationMechanism.getLabel();

            writeTableRow(writer, table, panelColor, "", dynamic);
            writer.advanceLine();
            
        }
        
    }

    
    /**
     * Writes one row with the target on/off state of the connector.
     */
    private void writeOnStatusStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        OnStatusStepDefinition d = (OnStatusStepDefinition) def;
        String dynamic = "Konnektor-Status:  \n" + (d.isOn() ? "eingeschaltet" : "ausgeschaltet");

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }

    /**
     * Writes one row with the target online or offline status.
     */
    private void writeOnlineStatusStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        OnlineStatusStepDefinition d = (OnlineStatusStepDefinition) def;
        String dynamic = "Verbindungsstatus:  \n" + (d.isOnline() ? "online" : "offline");

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }


    /**
     * Writes one row showing whether events are suppressed or allowed.
     */
    private void writeSuppressEventsStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        SuppressEventsStepDefinition d = (SuppressEventsStepDefinition) def;
        String dynamic = "Eventunterdr\u00fcckung:  \n" + (d.isSuppressEvents() ? "unterdr\u00fcckt" : "zugelassen");

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }
    

    /**
     * Writes one row with the label of the target SDS status.
     */
    private void writeSdsStatusStep(PdfWriter writer, TestCaseStepDefinition def, TableLayout table)
    {
        SdsStatusStepDefinition d = (SdsStatusStepDefinition) def;
        String dynamic = "Dienstverzeichnisdienst:  \n" + d.getSdsStatus().getLabel();

        writeTableRow(writer, table, panelColor, "", dynamic);
        writer.advanceLine();
        
    }
    

    /**
     * When the step definition has no validation, only a line is advanced. Otherwise a result
     * block is written only if results exist: each result with a non-empty message gets a row with
     * a status image, and each non-empty comment gets its own row. Step logs are attached in
     * either case.
     */
    private void writeValidationResults(TestCaseStep step, PDDocument document, PdfWriter writer)
    {
        if (step.getDefinition().getValidation() != null) {
            
            writer.advanceHalfLine();

            // presentation
            TableLayout table = new TableLayout(contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                                                black, regularFont, 8, black, regularFont, 8, 14,
                                                white, 1, white, 1, 5);

            final int col1 = 10;
            final int col3 = 40;

            // Three columns of 10 + 452 + 40 = 502 points: an indent, the message and room for the
            // status image.
            table.addColumn(new ColumnSpec(col1));
            table.addColumn(new ColumnSpec(452, "Label", LEFT, LEFT));
            table.addColumn(new ColumnSpec(col3, "Result", LEFT, LEFT));
            
            List<ValidationResult> results = step.getValidationResultList();
            if (results != null && results.size() > 0) {

                writer.advanceHalfLine();
                writer.writeParagraph("Pr\u00fcfergebnis zur Schritt " + step.getStepNo());
                writer.advanceHalfLine();

                for (ValidationResult result : results) {

                    if (! StringUtils.isEmpty(result.getMessage())) {

                        String text = result.getMessage();
                        boolean success = result.isSuccess();

                        // The cursor is captured before the row so the image aligns with this
                        // result's row.
                        float cursor = writer.getCursorY();

                        writeTableRow(writer, table, success ? panelColor : errorColor, "", text, "\n");

                        BufferedImage image = success ? successGreyImage : errorImage;
                        // At x 375 + 162 = 537 and 30 by 30 points, this image is slightly further
                        // right and smaller than the verdict image on the result page.
                        PdfDrawer.drawBufferedImage(writer.getDocument(), writer.getPage(), writer.getContentStream(),
                                                    image, 375 + 162, cursor - 2, 30, 30);

                        writer.advanceHalfLine();

                    }
                    
                    // A comment is shown even when the result's message is empty, in its own
                    // two-column table with the same 10 + 492 split.
                    if (! StringUtils.isEmpty(result.getComment())) {
                    
                        TableLayout commentTable = new TableLayout(contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                                                    black, regularFont, 8, black, regularFont, 8, 14,
                                                    white, 1, white, 1, 5);

                        commentTable.addColumn(new ColumnSpec(10));
                        commentTable.addColumn(new ColumnSpec(492, "Text", LEFT, LEFT));
                        
                        writeTableRow(writer, commentTable, panelColor, "", "Kommentar: \n" + result.getComment());
                        writer.advanceHalfLine();
                        
                    }
                    
                }

            }
            
            // Step logs are attached whenever the step has a validation, even if no results were
            // recorded.
            attachStepLogs(step.getStepNo(), document, writer);
            
        }
        
        writer.advanceLine();
        
    }


    /**
     * Passes the Base, SOAP and Interface logs of the whole run to attachFile along with the
     * inherited collection that step logs were also passed to. It then registers that collection
     * as the catalog's embedded-files name tree; with an empty collection the catalog is not
     * changed.
     */
    private void attachEmbeddedFiles(PDDocument document)
    {
        String folder = testCaseSummary.getMetaData().getTestCaseSetId();
        TestCaseDefinition def = testCaseSummary.getTestCase().getDefinition();

        attachFile(document, logFiles.getLogFile(folder, def), "Base", pdfAttachments);
        attachFile(document, logFiles.getSoapLogFile(folder, def), "SOAP", pdfAttachments);
        attachFile(document, logFiles.getInterfaceLogFile(folder, def), "Interface", pdfAttachments);

        if (pdfAttachments.size() > 0) {

            PDEmbeddedFilesNameTreeNode efTree = new PDEmbeddedFilesNameTreeNode();
            efTree.setNames(pdfAttachments);

            // A fresh name dictionary is built and set on the catalog, so it carries only the
            // embedded-files tree created here.
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(document.getDocumentCatalog());
            names.setEmbeddedFiles(efTree);

            document.getDocumentCatalog().setNames(names);
        }
        
    }


    /**
     * Looks up the test case's report directory and the prefix for this step, then attaches
     * matching log files and images; both use the same prefix.
     */
    private void attachStepLogs(int stepNo, PDDocument document, PdfWriter writer)
    {
        TestCaseDefinition def = testCaseSummary.getTestCase().getDefinition();
        
        String folder = testCaseSummary.getMetaData().getTestCaseSetId();
        File directory = logFiles.getTestCaseReportDirectory(folder, def);
        String prefix = logFiles.stepLogPrefix(def, stepNo);
        
        attachMatchingLogs(directory, prefix, document, writer);
        attachImages(directory, prefix, writer);
        
    }


    /**
     * Matching ignores case: a file is taken when its name starts with the prefix and ends in .log
     * or .txt. With prefix "Step_3", the file "step_3_soap.LOG" matches and "step_3.png" does not.
     * A row listing the attached names is written after the files are attached.
     */
    private void attachMatchingLogs(File directory, String prefix, PDDocument document, PdfWriter writer)
    {
        // A missing directory means no files are attached and no row is written.
        if (directory.exists()) {
            
            // list files directly in directory
            
            File[] files = directory.listFiles((File candidate) -> {

                String name = candidate.getName().toLowerCase();
    
                if (name.startsWith(prefix.toLowerCase())) {
                    return name.endsWith(".log") || name.endsWith(".txt");
                }
    
                return false;
    
            });
            
            if (files != null && files.length > 0) {

                // File order follows listFiles, which does not guarantee any order.
                String text = "Zus\u00e4tzlich angeh\u00e4ngte Log-Dateien: \n";
    
                for (File file : files) {
                    // Names for which attachFile returns null are left out of the list, but the
                    // heading row is still written.
                    String name = attachFile(document, file, prefix, pdfAttachments);
                    if (name != null) {
                        text += "- " + name + "\n";
                    }
                }

                TableLayout table = new TableLayout(contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                                                    black, regularFont, 8, black, regularFont, 8, 14,
                                                    white, 1, white, 1, 5);

                table.addColumn(new ColumnSpec(10));
                table.addColumn(new ColumnSpec(492, "Text", LEFT, LEFT));

                writeTableRow(writer, table, panelColor, "", text);
                writer.advanceHalfLine();

            }
            
        }
        
    }

    
}
