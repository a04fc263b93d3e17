/*
 * Builds a PDF report of test case results with PDFBox and writes it to a file. generate wraps a
 * fresh PDDocument in a PdfWriter and registers a header renderer that calls the inherited
 * drawHeader. It then writes an optional cover page, the result counts and the per-test-case
 * table, closes the content stream, adds the footer and saves. The report's PS name and version
 * come from the user profile and from each test case's metadata. Missing values become "k.A."; the
 * header shows one value or "ungleich", and the cover page lists them all. The inherited
 * dateFormat, summary and result images are used along the way.
 */
package de.prinotor.puppetry.controller.testcase.pdf;

import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;
import de.prinotor.puppetry.domain.helper.test.TestCasesSummary;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generate a PDF report with all testcases specified.
 */
public class TestCaseSummaryReport extends AbstractReportHeader
{
    private static final Logger log = LoggerFactory.getLogger(TestCaseSummaryReport.class);
    /**
     * Kept here as well as passed to the superclass, because the counts, metadata and timestamp
     * used below are read through this typed reference.
     */
    private final TestCasesSummary testCasesSummary;
    private final UserProfile userProfile;
    /**
     * When true, a cover page is written first and the header title is "Testbericht"; otherwise
     * the title is "Testübersicht".
     */
    private final boolean detailed;

    public TestCaseSummaryReport(final TestCasesSummary testCasesSummary,
            final UserProfile userProfile, final boolean detailed)
    {
        super(testCasesSummary, userProfile);
        this.testCasesSummary = testCasesSummary;
        this.userProfile = userProfile;
        this.detailed = detailed;
    }

    /**
     * SneakyThrows lets the IOException created from a COSVisitorException, and any checked
     * exception from the writer, leave this method without a throws clause.
     */
    @SneakyThrows
    @SuppressWarnings("resource")
    public void generate(final File reportFile)
    {
        log.debug("generate() - Generating test cases summary report ...");
        
        // try-with-resources closes the PDDocument whether or not saving succeeds.
        try (PDDocument pdf = new PDDocument())
        {
            final PdfWriter writer = new PdfWriter(pdf);

            // add header
            writer.setHeaderRenderer((document, page, contentStream) ->
            {
                // The last argument is true for every page of the overview report; for a detailed
                // report it is false only while the document has a single page.
                return drawHeader(document, writer, (detailed ? "Testbericht" : "Testübersicht"), (!detailed || document.getNumberOfPages() > 1) );
            });

            // create new page
            writer.newPage();

            // The inner finally closes the content stream even if writing fails, so the footer and
            // save steps never run against an open stream.
            try
            {
                // write content
                if (detailed)
                {
                    writeHeader(writer);
                }
                writeSummary(writer);
                writeTestCaseTable(writer);
            } finally
            {
                // close content stream
                writer.closeStream();
            }

            // add footer
            writer.addFooter(reportFile.getName());

            log.debug("save PDF to outputStream");
            // Missing parent directories are created first so that save can open the target file.
            reportFile.getParentFile().mkdirs();
            pdf.save(reportFile);
        } catch (final COSVisitorException ex)
        {
            // convert to general IO exception
            throw new IOException(ex);
        } finally 
        {
            log.debug("generate() - Generating test cases summary report ... DONE");        
        }
    }

    /**
     * Gathers the profile's PS name plus each test case's report PS name, mapping null or empty
     * values to "k.A."; the HashSet drops duplicates. For example, a profile "A" with cases "A"
     * and "" gives {"A", "k.A."}.
     */
    private Set<String> collectPsNames()
    {
        final  Set<String> names = new HashSet<>();

        if (userProfile.getPsName() != null && !userProfile.getPsName().isEmpty())
        {
            names.add(userProfile.getPsName());
        } else
        {
            names.add("k.A.");
        }

        for (MetaData testcase : testCasesSummary.getTestCases().values())
        {
            if (testcase.getReportPSName() != null && !testcase.getReportPSName().isEmpty())
            {
                names.add(testcase.getReportPSName());
            } else
            {
                names.add("k.A.");
            }
        }
        
        return names;
    }

    @Override
    protected String getPsName()
    {
        // The profile entry is always added, so the set is never empty and next() always has an
        // element. Two or more distinct values, such as {"A", "k.A."}, give "ungleich".
        Set<String> names = collectPsNames();
        return names.size()>1?"ungleich":names.iterator().next();
    }

    private String joinPsNames()
    {
        // Order follows HashSet iteration, not the order in which names were added.
        return String.join(", ", collectPsNames());
    }

    /**
     * Same rule as collectPsNames, applied to the profile's PS version and each test case's report
     * PS version.
     */
    private Set<String> collectPsVersions()
    {
        Set<String> versions = new HashSet<>();
        if (userProfile.getPsVersion() != null && !userProfile.getPsVersion().isEmpty())
        {
            versions.add(userProfile.getPsVersion());
        } else
        {
            versions.add("k.A.");
        }
        for (MetaData testcase : testCasesSummary.getTestCases().values())
        {
            if (testcase.getReportPSVersion() != null && !testcase.getReportPSVersion().isEmpty())
            {
                versions.add(testcase.getReportPSVersion());
            } else
            {
                versions.add("k.A.");
            }
        }
        return versions;
    }

    @Override
    protected String getPsVersion()
    {
        Set<String> versions = collectPsVersions();
        // A single distinct version is shown as is; more than one gives "ungleich".
        return versions.size()>1?"ungleich":versions.iterator().next();
    }

    private String joinPsVersions()
    {
        return String.join(", ", collectPsVersions());
    }

    /**
     * Write report cover page
     *
     * @param writer
     */
    private void writeHeader(final PdfWriter writer)
    {
        // headline
        writer.writeHeading("Testbericht");
        // Blank lines after the titles push the key/value block down the cover page.
        writer.advanceLine();
        writer.writeSubHeading("für die Konformität des Primärsystems");
        writer.advanceLine();
        writer.writeSubHeading("zur Konnektorschnittstelle");
        writer.advanceLine();
        writer.advanceLine();
        writer.advanceLine();
        writer.advanceLine();

        // The timestamp is formatted with the inherited dateFormat, with " Uhr" appended.
        writer.writeKeyValue("Erstellt am", dateFormat.format(testCasesSummary.getNow()) + " Uhr").getHeight();

        writer.advanceLine();
        writer.writeKeyValue("PVS-Hersteller", testCasesSummary.getSystemInfo().getPsManufacturer());
        writer.advanceLine();
        writer.advanceLine();
        writer.writeKeyValue("KoPS 2.1 Version", testCasesSummary.getSystemInfo().getProductVersion());
        writer.advanceLine();
        // Test set and specification versions come from the inherited summary object, not from
        // testCasesSummary.
        writer.writeKeyValue("Testfallkatalog Version", summary.getTestSetVersion());
        writer.advanceLine();
        writer.writeKeyValue("Konfigurationsversion", testCasesSummary.getSystemInfo().getConfigurationVersion());
        writer.advanceLine();
        writer.advanceLine();
        writer.writeKeyValue("Lizenznummer", testCasesSummary.getSystemInfo().getPsReferencenumber());
        writer.advanceLine();
        writer.advanceLine();
        writer.writeKeyValue("Spezifikationsversion", summary.getSpecVersion());
        writer.advanceLine();
        writer.advanceLine();
        // Unlike the header, the cover page lists every distinct name and version,
        // comma-separated.
        writer.writeKeyValue("PVS Name", joinPsNames());
        writer.advanceLine();
        writer.writeKeyValue("PVS Version", joinPsVersions());
        writer.advanceLine();
        // The LEO and ZLS lines are written only when the profile holds a non-empty reference
        // number, so neither appears as a blank entry.
        if (userProfile.getReferenceNumberLEO() != null && !userProfile.getReferenceNumberLEO().isEmpty())
        {
            writer.writeKeyValue("LEO", userProfile.getReferenceNumberLEO());
            writer.advanceLine();
        }
        if (userProfile.getReferenceNumberZLS() != null && !userProfile.getReferenceNumberZLS().isEmpty())
        {
            writer.writeKeyValue("ZLS", userProfile.getReferenceNumberZLS());
            writer.advanceLine();
        }
        writer.advanceLine();
        writer.writeKeyValue("Tester", userProfile.getTesterName());
        writer.advanceLine();
        writer.advanceLine();
        // An empty value leaves only the label, giving room for a handwritten signature.
        writer.writeKeyValue("Unterschrift", "");

        // next section starts on a new page
        writer.newPage();
    }

    /**
     * Write test summary
     *
     * @param writer
     */
    @SneakyThrows
    private void writeSummary(final PdfWriter writer)
    {
        // first line
        writer.writeSubHeading("Zusammenfassung der Testfälle");
        // Each count below is one 14-point row with a label on the left and a number in a 75-point
        // column at the right edge. The label column spans the content width minus 80, leaving a
        // 5-point gap. Text sits 10 points below the row top (8-point font plus 2).
        writer.advanceLine();

        // The first row is shaded with the panel color; the "successful" row that follows has no
        // fill, giving alternating bands.
        PdfDrawer.fillRect(writer.contentArea.getLowerLeftX(), writer.getCursorY(), writer.contentArea.getUpperRightX() - writer.contentArea.getLowerLeftX() - 80,
            14, PdfWriter.panelColor, writer.getContentStream());
        PdfDrawer.fillRect(writer.contentArea.getUpperRightX() - 75, writer.getCursorY(), 75, 14, PdfWriter.panelColor, writer.getContentStream());
        // The fill colour is set back to black before drawing text, because fillRect may leave its
        // own colour active.
        writer.getContentStream().setNonStrokingColor(Color.BLACK);
        PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getLowerLeftX() + 5, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, "Testfälle insgesamt");
        PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getUpperRightX() - 70, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8,
                testCasesSummary.getTestCases().size()+"");
        writer.advanceCursor(14);


        writer.getContentStream().setNonStrokingColor(Color.BLACK);
        PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getLowerLeftX() + 5, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, "Testfälle erfolgreich getestet");
        PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getUpperRightX() - 70, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, testCasesSummary.getSuccessful()+"");
        writer.advanceCursor(14);

        // The error row turns the error colour with red text only when at least one test case
        // failed; with zero errors it stays a normal shaded row.
        final Color bgColor = testCasesSummary.getError() > 0 ? PdfWriter.errorColor : PdfWriter.panelColor;
        PdfDrawer.fillRect(writer.contentArea.getLowerLeftX(), writer.getCursorY(), writer.contentArea.getUpperRightX() - writer.contentArea.getLowerLeftX() - 80, 14, bgColor, writer.getContentStream());
        PdfDrawer.fillRect(writer.contentArea.getUpperRightX() - 75, writer.getCursorY(), 75, 14, bgColor, writer.getContentStream());
        writer.getContentStream().setNonStrokingColor(testCasesSummary.getError() > 0 ? Color.RED : Color.black);
        PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getLowerLeftX() + 5, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, "Testfälle mit Fehlern getestet");
        PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getUpperRightX() - 70, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, testCasesSummary.getError()+"");
        writer.advanceCursor(14);


        // The unshaded "not tested" row appears only when untested > 0. Its cursor advance is
        // skipped when unsupported rows follow, because the unsupported block advances first.
        if (testCasesSummary.getUntested() > 0)
        {
            writer.getContentStream().setNonStrokingColor(Color.BLACK);
            PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getLowerLeftX() + 5, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, "Testfälle nicht getestet");
            PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getUpperRightX() - 70, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, testCasesSummary.getUntested()+"");
            if (testCasesSummary.getUnsupported() == 0)
            {
                writer.advanceCursor(14);
            }
        }

        // Because this block always advances before drawing, the shaded unsupported row sits two
        // rows below the error row whether or not the untested row was drawn. For example, with
        // untested 0 and unsupported 2, a blank 14-point band separates them.
        if (testCasesSummary.getUnsupported() > 0)
        {
            writer.advanceCursor(14);
            PdfDrawer.fillRect(writer.contentArea.getLowerLeftX(), writer.getCursorY(), writer.contentArea.getUpperRightX() - writer.contentArea.getLowerLeftX() - 80, 14, PdfWriter.panelColor, writer.getContentStream());
            PdfDrawer.fillRect(writer.contentArea.getUpperRightX() - 75, writer.getCursorY(), 75, 14, PdfWriter.panelColor, writer.getContentStream());
            writer.getContentStream().setNonStrokingColor(Color.BLACK);
            PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getLowerLeftX() + 5, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, "Testfälle nicht unterstützt");
            PdfDrawer.drawLabel(writer.getContentStream(), writer.contentArea.getUpperRightX() - 70, writer.getCursorY() - 8 - 2, null, PdfWriter.regularFont, 8, testCasesSummary.getUnsupported()+"");
            writer.advanceCursor(14);
        }


        writer.advanceLine();
        writer.advanceLine();
        writer.advanceLine();
        writer.advanceLine();

        // Resets the fill colour so the table heading is not drawn in red after an error row.
        writer.getContentStream().setNonStrokingColor(Color.BLACK);
    }

    /**
     * Write test case summary table
     *
     * @param writer
     */
    private void writeTestCaseTable(final PdfWriter writer)
    {
        // overview headline
        writer.writeSubHeading("Übersicht Testfälle");
        writer.advanceLine();

        // retrieve test cases to consider
        final Map<TestCaseDefinition, MetaData> testCases = testCasesSummary.getTestCases();

        // find out whether any test case is optional
        boolean hasOptionalTestCases = false;
        // One optional test case is enough to add the "Optional" column, so the scan stops at the
        // first hit.
        for (TestCaseDefinition definition : testCases.keySet())
        {
            if (definition.isOptional())
            {
                hasOptionalTestCases = true;
                break;
            }
        }

        // setup table columns
        final TableLayout tableLayout = writer.drawTable(
                new ColumnSpec(15, "", Alignment.CENTER, Alignment.LEFT),
                new ColumnSpec(100, "Testfall", Alignment.CENTER, Alignment.LEFT),
                new ColumnSpec(80, "Testergebnis", Alignment.CENTER, Alignment.LEFT),
                new ColumnSpec(85, "Ausgeführt", Alignment.CENTER, Alignment.LEFT),
                hasOptionalTestCases ? new ColumnSpec(42, "Optional", Alignment.CENTER, Alignment.CENTER) : null,
                new ColumnSpec(hasOptionalTestCases ? 180 : 222, "Testfallbeschreibung", Alignment.CENTER, Alignment.LEFT)
        );

        // render table rows
        final SimpleDateFormat testCaseDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
        int testCaseCounter = 0;
        for (TestCaseDefinition testCaseDefinition : testCases.keySet())
        {
            final MetaData metaData = testCases.get(testCaseDefinition);
            Color rowBgColor;
            boolean showLongText;

            // result image
            BufferedImage img = null;
            // Five or six cells to match the columns; the description moves from index 4 to 5 when
            // the Optional column exists.
            final String cells[] = new String[hasOptionalTestCases ? 6 : 5];

            // first column stays empty
            cells[0] = "";

            // test case name
            cells[1] = testCaseDefinition.getName();

            // execution time and date
            cells[3] = metaData.getExecutionTime() != null ? testCaseDateFormat.format(metaData.getExecutionTime()) + " Uhr" : "";

            // optional test case
            if (hasOptionalTestCases)
            {
                cells[4] = testCaseDefinition.isOptional() ? "X" : "";
            }

            // description
            cells[(hasOptionalTestCases ? 5 : 4)] = testCaseDefinition.getShortDescription();

            // alternating row background color and bottom border
            rowBgColor = testCaseCounter % 2 == 0 ? null : PdfWriter.panelColor;
            // True for every row except the last; with 4 test cases, counters 0 to 2 give true and
            // counter 3 gives false.
            showLongText = testCaseCounter < testCases.size() - 1;

            // check result
            Color textColor;
            // Results are checked in this order: an unsupported flag wins over everything, then a
            // missing execution time means "not executed". Only executed, supported cases are
            // judged by isResult.
            if (metaData.isUnsupportedFlag())
            {
                textColor = Color.BLACK;
                cells[2] = "nicht umgesetzt";
            } else if (metaData.getExecutionTime() == null)
            {
                textColor = Color.BLACK;
                cells[2] = "nicht ausgeführt";
            } else if (!metaData.isResult())
            {
                // A failed case overrides the alternating background with the error colour and
                // uses red text and the error icon.
                rowBgColor = PdfWriter.errorColor;
                textColor = Color.RED;
                cells[2] = "nicht bestanden";
                img = errorImage;
            } else
            {
                textColor = Color.BLACK;
                cells[2] = "bestanden";
                // The success icon is picked to match the row background: the white variant for
                // even rows and the grey one for odd rows.
                img = testCaseCounter % 2 == 0 ? successWhiteImage : successGreyImage;
            }

            // draw row
            writer.drawTableRow(tableLayout, Color.WHITE, textColor, 1f, false, showLongText, rowBgColor, img, cells);

            // next test case
            testCaseCounter++;
        }
    }
}
